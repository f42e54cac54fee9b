package com.rennolix.efw.game;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;

/**
 * One level of the game XML: its number (the XML id), the images and sounds it needs, and the
 * score of the current run. The best score of a level is kept in the settings under
 * "scorelevel" + number, so it is saved to the record store with the other settings.
 */
public class Level {

	int number;
	String[] images;
	String[] sounds;
	int currentScore;

	public Level(String id, String[] images, String[] sounds) {
		// The id must be a decimal number; anything else throws NumberFormatException here.
		this.number = Integer.parseInt(id);
		this.images = images;
		this.sounds = sounds;
	}

	public void setCurrentScore(int score) {
		currentScore = score;
	}

	/**
	 * Keeps the current score as the level's best when it is higher than the kept one; a missing
	 * or unparsable kept score counts as 0. Does nothing while no settings are open.
	 */
	public void saveLevelInfo() {
		Settings settings = EMidlet.getInstance().getSettings();
		if (settings == null || !settings.open) {
			return;
		}
		String key = "scorelevel" + number;
		int best = 0;
		try {
			// A missing or unparsable kept score leaves best at 0, so any positive current score
			// is saved.
			best = Integer.parseInt(settings.get(key));
		} catch (Exception e) {
		}
		// Only a strictly higher score is written; an equal one changes nothing.
		if (currentScore > best) {
			settings.add(new KeyValuePair(key, Integer.toString(currentScore)));
		}
	}
}
