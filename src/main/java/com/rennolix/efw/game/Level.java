package com.rennolix.efw.game;

/** SKELETON: behaviour to be written. */
public class Level {
	public Level(String id, String[] images, String[] sounds) { }
	public void setCurrentScore(int score) { }
	public void saveLevelInfo() { }
}
