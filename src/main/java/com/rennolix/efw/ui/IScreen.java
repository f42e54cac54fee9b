package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas hands its input and painting to while a screen is active.
 */
public interface IScreen {

	public void keyPressed(int keyCode);

	public void keyRepeated(int keyCode);

	public void keyReleased(int keyCode);

	public void pointerPressed(int x, int y);

	public void pointerDragged(int x, int y);

	public void pointerReleased(int x, int y);

	/**
	 * Screen paints only its children here; the background is painted before this call.
	 */
	public void paint(Graphics g);
}
