package com.rennolix.efw.game;

/** SKELETON: behaviour to be written. */
public class LevelHolder {
	private static final LevelHolder instance = new LevelHolder();
	public static LevelHolder getInstance() { return instance; }
	public void addLevel(Level level) { }
	public Level getLevel(int number) { return null; }
	public int getCurrentLevel() { return 0; }
	public void setCurrentLevel(int number, boolean clearImages) { }
	public void nextLevel() { }
	public int getBestTotalScore() { return 0; }
	public int getCurrentTotalScore() { return 0; }
	public void resetAllLevels() { }
}
