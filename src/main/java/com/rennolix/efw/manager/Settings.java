package com.rennolix.efw.manager;

import com.rennolix.efw.io.KeyValuePair;

import java.util.Hashtable;

/**
 * The game's key/value settings. START fills values from the record store, EMidlet.shutdown
 * writes them back and closes the settings.
 */
public class Settings {

	public Hashtable values;
	public boolean loaded;
	public boolean open;

	public Settings() {
		values = new Hashtable();
		loaded = false;
		open = true;
	}

	/**
	 * Null when no value is kept under the key.
	 */
	public String get(String key) {
		return (String) values.get(key);
	}

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	public void add(KeyValuePair pair) {
		// Hashtable rejects null, so a pair with a null key or value throws NullPointerException
		// here.
		values.put(pair.getKey(), pair.getValue());
	}

	public void remove(String key) {
		values.remove(key);
	}
}
