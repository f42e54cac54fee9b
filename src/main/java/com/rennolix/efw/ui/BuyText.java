package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class BuyText extends Component {
	public BuyText(String id) { super(id); }
	public void paint(Graphics g) { }
	public void setText(String text) { }
}
