package com.rennolix.efw.ui;

import com.rennolix.efw.util.Ellipse;

/** SKELETON: behaviour to be written. */
public class Layout {
	public void setType(int type) { }
	public void setArea(int x, int y, int width, int height) { }
	public int getAreaX() { return 0; }
	public int getAreaY() { return 0; }
	public int getAreaWidth() { return 0; }
	public int getAreaHeigth() { return 0; }
	public void setEllipse(Ellipse ellipse) { }
	public void setAngleBetween(int start, int end) { }
}
