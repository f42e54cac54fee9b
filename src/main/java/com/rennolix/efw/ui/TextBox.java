package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class TextBox extends Component {
	public TextBox(String id) { super(id); }
	public void paint(Graphics g) { }
	public void setText(String text) { }
	public String getText() { return ""; }
	public void setCharOffsetX(int offset) { }
	public void setCharOffsetY(int offset) { }
	public void setTextCharSetOffsetY(int offset) { }
	public void setMaxTextSize(int size) { }
	public void initializePositions() { }
}
