package com.rennolix.efw.ui;

import com.rennolix.efw.manager.ActionAdapter;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class Screen implements IScreen {
	private ActionAdapter actionListener;
	public Screen(String id) { }
	public Screen(String id, int selectedIndex) { }
	public static void setTouchSupported(boolean supported) { }
	public void setWriterType(int type) { }
	public void setFontName(String name) { }
	public void setTextOrientation(int orientation) { }
	public void setLayout(Layout layout) { }
	public void addChild(Component child) { }
	public Component getChild(String id) { return null; }
	public Component getChild(int index) { return null; }
	public int getChildrenCount() { return 0; }
	public void selectNext() { }
	public void setSelectedIndex(int index) { }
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
