package com.rennolix.efw.controller;

import javax.microedition.lcdui.Image;

/** SKELETON: behaviour to be written. */
public class ImageHandler {
	private static final ImageHandler instance = new ImageHandler();
	public static ImageHandler getInstance() { return instance; }
	public void load(String[] paths) { }
	public void load(String path) { }
	public Image getImage(String path) { return null; }
	public void clear() { }
	public void clear(String path) { }
	public void setListener(IMemoryListener listener) { }
	public IMemoryListener getListener() { return null; }
	public int getLoadedCount() { return 0; }
	public int getTotalCount() { return 0; }
}
