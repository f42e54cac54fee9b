package com.rennolix.efw.game;

import java.util.Vector;

/**
 * Keeps the objects of the level being played, so that they can be let go of together.
 */
public class GameObjectHolder {

	private static final GameObjectHolder instance = new GameObjectHolder();

	private Vector objects;

	private GameObjectHolder() {
		objects = new Vector();
	}

	public static GameObjectHolder getInstance() {
		return instance;
	}

	/**
	 * A null object is not kept.
	 */
	public void addGameObject(Object object) {
		if (object != null) {
			// Duplicates are kept; clearAll lets go of every reference at once.
			objects.addElement(object);
		}
	}

	public void clearAll() {
		objects.removeAllElements();
	}
}
