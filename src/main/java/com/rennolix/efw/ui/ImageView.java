package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class ImageView extends Component {
	public ImageView(String id, String imagePath) { super(id); }
	public ImageView(String id, String imagePath, int width, int height) { super(id); }
	public void paint(Graphics g) { }
}
