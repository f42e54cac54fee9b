package com.rennolix.efw.util;

/** SKELETON: behaviour to be written. */
public class Ellipse {
	public void setAB(int a, int b) { }
	public void setAngle(int angle) { }
	public void setPosition(int x, int y) { }
}
