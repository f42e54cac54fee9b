package com.rennolix.efw.input;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Turns the phone's key codes into the engine's, so screens and games see the same codes on
 * every phone: direction and fire keys 221 up, 222 down, 223 left, 224 right, 225 fire; digit keys
 * '0'..'9' 200..209 (2, 4, 5, 6, 8 act as up, left, fire, right, down); '#' 212; left soft key
 * -201, right soft key -202. Other codes pass unchanged. The canvas set here is the one whose key
 * states the game reads.
 */
public class KeyCodeAdapter {

	private static final KeyCodeAdapter instance = new KeyCodeAdapter();

	private GameCanvas canvas;

	private KeyCodeAdapter() {
	}

	public static KeyCodeAdapter getInstance() {
		return instance;
	}

	public void setCanvas(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public GameCanvas getAdaptorCanvas() {
		return canvas;
	}

	public int adaptKeyCode(int keyCode) {
		// Digits are handled first, so '0'..'9' never reach the switch; e.g. '7' is 55, which
		// gives 200 + 55 - 48 = 207.
		if (keyCode >= '0' && keyCode <= '9') {
			return 200 + keyCode - '0';
		}
		switch (keyCode) {
			case -1:
				return 221;
			case -2:
				return 222;
			case -3:
				return 223;
			case -4:
				return 224;
			case -5:
				return 225;
			// Soft keys stay negative, which keeps them apart from the positive game codes.
			case -6:
				return -201;
			case -7:
				return -202;
			case '#':
				return 212;
			default:
				return keyCode;
		}
	}
}
