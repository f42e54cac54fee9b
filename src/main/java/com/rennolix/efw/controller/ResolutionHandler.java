package com.rennolix.efw.controller;

/**
 * Sizes the engine works with: the screen is the device canvas, the current size is the area the
 * game is laid out for (centred in the screen), the default size the one the art was made for.
 */
public class ResolutionHandler {

	private static final ResolutionHandler instance = new ResolutionHandler();

	/**
	 * 0 until setScreenSize is called.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * The current and default sizes are 240 x 320 until set.
	 */
	private int currentWidth = 240;
	private int currentHeight = 320;
	private int defaultWidth = 240;
	private int defaultHeight = 320;
	private int orientation;

	private ResolutionHandler() {
	}

	public static ResolutionHandler getInstance() {
		return instance;
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setCurrentSize(int width, int height) {
		currentWidth = width;
		currentHeight = height;
	}

	public int getCurrentWidth() {
		return currentWidth;
	}

	public int getCurrentHeight() {
		return currentHeight;
	}

	public void setDefaultSize(int width, int height) {
		defaultWidth = width;
		defaultHeight = height;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
