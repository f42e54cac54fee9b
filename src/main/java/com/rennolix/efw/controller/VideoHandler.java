package com.rennolix.efw.controller;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Makes the menu's videos ready before they are shown: one realized player per video resource,
 * handed to the video screen that plays it. A video whose player cannot be made is left out; its
 * screen tries once more when shown.
 */
public class VideoHandler {

	private static final VideoHandler instance = new VideoHandler();

	private Hashtable players = new Hashtable();

	private VideoHandler() {
	}

	public static VideoHandler getInstance() {
		return instance;
	}

	public synchronized void load(String[] videos) {
		for (int i = 0; videos != null && i < videos.length; i++) {
			// A video whose player is ready is skipped, so loading again makes no second player.
			if (videos[i] != null && players.get(videos[i]) == null) {
				Player player = createPlayer(videos[i]);
				if (player != null) {
					players.put(videos[i], player);
				}
			}
		}
	}

	/**
	 * The ready player of the video, or a new one; a player is handed out once, as it is closed
	 * when its screen closes. Null where no player can be made.
	 */
	public synchronized Player getPlayer(String path) {
		// Taken out of the map, so the same player never goes to two screens.
		Player player = (Player) players.remove(path);
		return player != null ? player : createPlayer(path);
	}

	/**
	 * The content type comes from the file's extension; MPEG where it names none known.
	 */
	private Player createPlayer(String path) {
		String type = "video/mpeg";
		// Matches the lowercase extension only; any other ending, ".3GP" included, is given to the
		// player as MPEG.
		if (path.endsWith(".3gp")) {
			type = "video/3gpp";
		} else if (path.endsWith(".mp4")) {
			type = "video/mp4";
		}
		Player player = null;
		try {
			InputStream in = getClass().getResourceAsStream(path);
			if (in == null) {
				throw new IOException("no such resource");
			}
			player = Manager.createPlayer(in, type);
			if (player != null) {
				// Realized only, not prefetched.
				player.realize();
			}
			return player;
		} catch (Throwable e) {
			System.out.println("No player for " + path + ": " + e);
			if (player != null) {
				player.close();
			}
			return null;
		}
	}
}
