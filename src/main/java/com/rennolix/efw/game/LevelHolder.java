package com.rennolix.efw.game;

import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The levels of the game XML by number (level 0 is the level select) and the level being played.
 * Best scores live in the settings under "scorelevel" + number and progress under "lastlevel";
 * while the settings are not open (before START, after the game was left) they are read from and
 * written to the record store instead.
 */
public class LevelHolder {

	private static final LevelHolder instance = new LevelHolder();

	private Hashtable levels;
	private int currentLevel;

	private LevelHolder() {
		levels = new Hashtable();
	}

	public static LevelHolder getInstance() {
		return instance;
	}

	/**
	 * A later level with the same number replaces the earlier one.
	 */
	public void addLevel(Level level) {
		// Keyed by an Integer of the number, so getLevel finds it by value.
		levels.put(new Integer(level.number), level);
	}

	/**
	 * Null when the game XML has no such level.
	 */
	public Level getLevel(int number) {
		return (Level) levels.get(new Integer(number));
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Loads the level's sounds and images and, once the images are in, lets the user canvas build
	 * the level (levelChanged) and then runs the listener the caller had set on ImageHandler, which
	 * gets that place back. When all the images are loaded already this happens before the call
	 * returns. A number the game XML has no level for changes nothing.
	 */
	public void setCurrentLevel(int number, boolean clearImages) {
		final Level level = getLevel(number);
		if (level == null) {
			return;
		}
		if (clearImages) {
			// After the clear every image of the level is read again, and the progress bar starts
			// from the held count of 0.
			ImageHandler.getInstance().clear();
		}
		currentLevel = number;
		// Kept so the wrapper below can put it back and call it once the level is built.
		final IMemoryListener callerListener = ImageHandler.getInstance().getListener();
		ImageHandler.getInstance().setListener(new IMemoryListener() {
			public void onHandlerLoaded() {
				// Put back first, so a load started by levelChanged or by the caller's listener
				// finds the caller's listener, not this wrapper.
				ImageHandler.getInstance().setListener(callerListener);
				if (EMidlet.getInstance().getUserCanvas() != null) {
					EMidlet.getInstance().getUserCanvas().levelChanged(level.number);
				}
				if (callerListener != null) {
					callerListener.onHandlerLoaded();
				}
			}
		});
		// Sounds load on this thread, before the image batch starts.
		if (level.sounds.length > 0) {
			SoundHandler.getInstance().load(level.sounds);
		}
		ImageHandler.getInstance().load(level.images);
	}

	public void nextLevel() {
		// Past the last level, setCurrentLevel returns and nothing changes.
		setCurrentLevel(currentLevel + 1, false);
	}

	/**
	 * The sum of the kept best scores of the played levels (all but level 0).
	 */
	public int getBestTotalScore() {
		Settings settings = EMidlet.getInstance().getSettings();
		boolean fromSettings = settings != null && settings.open;
		if (!fromSettings) {
			// Opened only for this read and closed after it, so the settings are never touched
			// here.
			RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
		}
		int total = 0;
		Enumeration numbers = levels.keys();
		while (numbers.hasMoreElements()) {
			int number = ((Integer) numbers.nextElement()).intValue();
			// Level 0, the level select, keeps no score.
			if (number > 0) {
				String value;
				if (fromSettings) {
					value = settings.get("scorelevel" + number);
				} else {
					KeyValuePair record = RecordHandler.getInstance().getRecord("scorelevel" + number);
					value = record == null ? null : record.getValue();
				}
				try {
					// A missing or unparsable score adds 0.
					total += Integer.parseInt(value);
				} catch (Exception e) {
				}
			}
		}
		if (!fromSettings) {
			RecordHandler.getInstance().closeRecordStore();
		}
		return total;
	}

	/**
	 * The sum of the scores the levels were given in this run.
	 */
	public int getCurrentTotalScore() {
		int total = 0;
		Enumeration all = levels.elements();
		while (all.hasMoreElements()) {
			total += ((Level) all.nextElement()).currentScore;
		}
		return total;
	}

	/**
	 * Sets every best score to 0 and the progress back to level 1, in the open settings and in
	 * the record store (a record cannot be removed, so it is overwritten), and forgets this run's
	 * scores.
	 */
	public void resetAllLevels() {
		Settings settings = EMidlet.getInstance().getSettings();
		boolean open = settings != null && settings.open;
		// The record store is written whether or not the settings are open, so the reset is saved
		// either way.
		RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
		Enumeration all = levels.elements();
		while (all.hasMoreElements()) {
			Level level = (Level) all.nextElement();
			level.currentScore = 0;
			if (level.number > 0) {
				reset(settings, open, new KeyValuePair("scorelevel" + level.number, "0"));
			}
		}
		// Progress goes back to 1, not 0, since level 0 is the level select.
		reset(settings, open, new KeyValuePair("lastlevel", "1"));
		RecordHandler.getInstance().closeRecordStore();
	}

	private void reset(Settings settings, boolean open, KeyValuePair pair) {
		if (open) {
			// Also put into the open settings, so they agree with the store.
			settings.add(pair);
		}
		RecordHandler.getInstance().saveRecord(pair);
	}
}
