package com.rennolix.efw.util;

/** SKELETON: behaviour to be written. */
public class TEA {
	public TEA(byte[] key) { }
	public byte[] encrypt(byte[] text) { return text; }
}
