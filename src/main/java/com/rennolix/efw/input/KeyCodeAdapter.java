package com.rennolix.efw.input;

import javax.microedition.lcdui.game.GameCanvas;

/** SKELETON: behaviour to be written. */
public class KeyCodeAdapter {
	private static final KeyCodeAdapter instance = new KeyCodeAdapter();
	private GameCanvas canvas;
	public static KeyCodeAdapter getInstance() { return instance; }
	public void setCanvas(GameCanvas canvas) { this.canvas = canvas; }
	public GameCanvas getAdaptorCanvas() { return canvas; }
	public int adaptKeyCode(int keyCode) { return keyCode; }
}
