package com.rennolix.efw.controller;

/** SKELETON: behaviour to be written. */
public class SoundHandler {
	private static final SoundHandler instance = new SoundHandler();
	public static SoundHandler getInstance() { return instance; }
	public void load(String[] files) { }
	public void play(String file) { }
	public void pause(String file) { }
	public String getActiveFile() { return null; }
	public boolean isPlaying() { return false; }
	public void setEnabled(boolean enabled) { }
	public void setVolume(int volume) { }
	public void clear() { }
}
