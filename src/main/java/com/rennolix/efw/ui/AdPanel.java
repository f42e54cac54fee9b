package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class AdPanel extends Component {
	public AdPanel(String id) { super(id); }
	public void paint(Graphics g) { }
}
