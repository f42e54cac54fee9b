package com.rennolix.efw.controller;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the menu and level sounds (WAV resources) through MMAPI players, one at a time, looping.
 * Its state - which file is active, whether it plays, whether sound is on, the volume - is kept
 * apart from the players: where the phone (or the host of an emulator) cannot make or start a
 * player, the state still follows every call and the game goes on without sound.
 */
public class SoundHandler {

	private static final SoundHandler instance = new SoundHandler();

	private Hashtable players = new Hashtable();
	/** Every file listed by load, also those whose player could not be made. */
	private Vector files = new Vector();
	private String activeFile;
	private boolean playing;
	private boolean enabled = true;
	private int volume = 100;

	private SoundHandler() {
	}

	public static SoundHandler getInstance() {
		return instance;
	}

	/**
	 * Makes a realized and prefetched player for each file not loaded yet.
	 */
	public synchronized void load(String[] files) {
		for (int i = 0; files != null && i < files.length; i++) {
			// A file already listed is skipped, even when its player could not be made; play tries
			// to make that one again.
			if (files[i] != null && !this.files.contains(files[i])) {
				this.files.addElement(files[i]);
				Player player = createPlayer(files[i]);
				if (player != null) {
					players.put(files[i], player);
				}
			}
		}
	}

	/**
	 * Null where the player cannot be made, e.g. when no audio line can be opened.
	 */
	private Player createPlayer(String file) {
		Player player = null;
		try {
			InputStream in = getClass().getResourceAsStream(file);
			if (in == null) {
				throw new IOException("no such resource");
			}
			player = Manager.createPlayer(in, "audio/x-wav");
			if (player != null) {
				// Realized and prefetched now, so a later start does not wait for the sound to
				// load.
				player.realize();
				player.prefetch();
			}
			return player;
		} catch (Throwable e) {
			System.out.println("No player for " + file + ": " + e);
			// A player that failed halfway is closed so that it holds nothing.
			close(player);
			return null;
		}
	}

	private static void close(Player player) {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Throwable e) {
			// the player is dropped either way
		}
	}

	private static void stop(Player player) {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Throwable e) {
			// a player that cannot stop is silent or will be closed
		}
	}

	/**
	 * Makes the file the active one and plays it in a loop, stopping the one that played before.
	 * Playing the active file again resumes it. Nothing happens while sound is off. A player the
	 * system has closed (some players close themselves when stopped) is made anew.
	 */
	public synchronized void play(String file) {
		if (!enabled || file == null) {
			return;
		}
		// Only a different file is stopped; the same file keeps its player and resumes.
		if (activeFile != null && !activeFile.equals(file)) {
			stop((Player) players.get(activeFile));
		}
		activeFile = file;
		// Set before the player is looked up, so the state says playing even where there is no
		// player.
		playing = true;
		Player player = (Player) players.get(file);
		if (player == null || player.getState() == Player.CLOSED) {
			close(player);
			players.remove(file);
			// Only files given to load are made again; any other file stays active with no player.
			player = files.contains(file) ? createPlayer(file) : null;
			if (player == null) {
				return;
			}
			players.put(file, player);
		}
		try {
			applyVolume(player);
			// -1 loops until stopped.
			player.setLoopCount(-1);
			player.start();
		} catch (Throwable e) {
			System.out.println("Sound not started: " + file + ": " + e);
		}
	}

	/**
	 * Stops the file if it is the active one; it stays active, so play resumes it.
	 */
	public synchronized void pause(String file) {
		if (file != null && file.equals(activeFile)) {
			playing = false;
			stop((Player) players.get(file));
		}
	}

	public synchronized String getActiveFile() {
		return activeFile;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	/**
	 * Off stops the active sound and blocks play; on plays the active file again.
	 */
	public synchronized void setEnabled(boolean enabled) {
		if (!enabled) {
			if (activeFile != null) {
				// The file stays active, so turning sound on again plays it.
				pause(activeFile);
			}
			this.enabled = false;
		} else if (!this.enabled) {
			// Set before play, which does nothing while sound is off.
			this.enabled = true;
			if (activeFile != null) {
				// Plays the active file even when it had been paused before sound went off.
				play(activeFile);
			}
		}
	}

	/**
	 * Level 0 to 100, for the playing sound and those played later.
	 */
	public synchronized void setVolume(int volume) {
		// Not clamped; the level goes to VolumeControl as given, and play applies it to each later
		// player.
		this.volume = volume;
		if (activeFile != null && players.get(activeFile) != null) {
			applyVolume((Player) players.get(activeFile));
		}
	}

	private void applyVolume(Player player) {
		try {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
		} catch (Throwable e) {
			// the sound keeps its volume
		}
	}

	/**
	 * Closes every player and forgets the files; sound stays on or off as it was.
	 */
	public synchronized void clear() {
		Enumeration all = players.elements();
		while (all.hasMoreElements()) {
			close((Player) all.nextElement());
		}
		players.clear();
		files.removeAllElements();
		// Whether sound is on, and the volume, are kept.
		activeFile = null;
		playing = false;
	}
}
