package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.ActionAdapter;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public abstract class Component {
	private String id;
	private ActionAdapter actionListener;
	public Component(String id) { this.id = id; }
	public String getId() { return id; }
	public abstract void paint(Graphics g);
	public int getX() { return 0; }
	public int getY() { return 0; }
	public int getWidth() { return 0; }
	public int getHeight() { return 0; }
	public void setPosition(int x, int y) { }
	public void setSize(int width, int height) { }
	public void setEnabled(boolean enabled) { }
	public void setVisible(boolean visible) { }
	public void setAutoResize(boolean autoResize) { }
	public void setAutoPos(boolean autoPos) { }
	public void setBgColor(int color) { }
	public void setFgColor(int color) { }
	public void setBorderColor(int color) { }
	public void setBorderSize(int size) { }
	public void setBg(EFLiteSprite sprite) { }
	public EFLiteSprite getBg() { return null; }
	public void setFg(EFLiteSprite sprite) { }
	public EFLiteSprite getFg() { return null; }
	public void setActionListener(ActionAdapter listener) { actionListener = listener; }
	public ActionAdapter getActionListener() { return actionListener; }
}
