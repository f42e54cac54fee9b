package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class Label extends Component {
	public Label(String id, String textKey) { super(id); }
	public void paint(Graphics g) { }
	public void setText(String text) { }
	public void setText(String text, boolean isKey) { }
	public String getTextKey() { return null; }
	public void setAlignment(int alignment) { }
	public void setVerticalOffset(int offset) { }
	public void setHorizontalOffset(int offset) { }
	public void setSelectedBorderColor(int color) { }
	public void setSelectedBorderSize(int size) { }
	public void setAutomaticShift(boolean shift) { }
	public void setScrollBarVisibility(boolean visible) { }
	public void setShiftVelocity(int velocity) { }
}
