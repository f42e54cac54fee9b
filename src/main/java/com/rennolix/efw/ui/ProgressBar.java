package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class ProgressBar extends Component {
	public ProgressBar(String id) { super(id); }
	public void paint(Graphics g) { }
	public void setValue(int value) { }
	public void setType(int type) { }
	public void setColorMode(int mode) { }
	public void setMargin(int margin) { }
	public void setFillOffset(int x, int y) { }
	public int getFillOffsetX() { return 0; }
	public int getFillOffsetY() { return 0; }
	public void setTransColor(int color) { }
}
