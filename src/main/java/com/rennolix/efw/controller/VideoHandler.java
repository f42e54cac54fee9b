package com.rennolix.efw.controller;

/** SKELETON: behaviour to be written. */
public class VideoHandler {
	private static final VideoHandler instance = new VideoHandler();
	public static VideoHandler getInstance() { return instance; }
	public void load(String[] videos) { }
}
