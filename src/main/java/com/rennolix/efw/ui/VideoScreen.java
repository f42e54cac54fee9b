package com.rennolix.efw.ui;

import com.rennolix.efw.manager.ActionAdapter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class VideoScreen implements IScreen {
	private ActionAdapter actionListener;
	public VideoScreen(String id, String videoPath, Canvas canvas) { }
	public void setFullScreen(boolean fullScreen) { }
	public void show() { }
	public void close() { }
	public void setActionListener(ActionAdapter listener) { actionListener = listener; }
	public ActionAdapter getActionListener() { return actionListener; }
	public void keyPressed(int keyCode) { }
	public void keyRepeated(int keyCode) { }
	public void keyReleased(int keyCode) { }
	public void pointerPressed(int x, int y) { }
	public void pointerDragged(int x, int y) { }
	public void pointerReleased(int x, int y) { }
	public void paint(Graphics g) { }
}
