package com.rennolix.efw.controller;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds every image by its resource path. A batch (load(String[])) is read on a worker thread
 * while the loading screen shows getLoadedCount() of getTotalCount(); once the batch is in, the
 * listener of that moment is told, once. The listener stays set until it is replaced, so callers
 * set it before they start a batch.
 */
public class ImageHandler {

	private static final ImageHandler instance = new ImageHandler();

	private Hashtable images = new Hashtable();
	private volatile IMemoryListener listener;
	private int loadedCount;
	private int totalCount;

	private ImageHandler() {
	}

	public static ImageHandler getInstance() {
		return instance;
	}

	/**
	 * Images already held count as loaded from the start, so a batch that holds nothing new shows
	 * a full bar and calls the listener at once, in the caller's thread. An image that cannot be
	 * read is counted too, so the batch still ends; getImage gives null for it.
	 */
	public void load(String[] paths) {
		final Vector missing = new Vector();
		synchronized (this) {
			int count = paths == null ? 0 : paths.length;
			for (int i = 0; i < count; i++) {
				// Nulls and repeated paths are not loaded but stay in the total, so they count as
				// loaded from the start.
				if (paths[i] != null && !images.containsKey(paths[i]) && !missing.contains(paths[i])) {
					missing.addElement(paths[i]);
				}
			}
			totalCount = count;
			// For example, 5 paths with 2 already held and 1 null give total 5 and loaded 3.
			loadedCount = count - missing.size();
		}
		if (missing.size() == 0) {
			notifyListener();
			return;
		}
		new Thread() {
			public void run() {
				for (int i = 0; i < missing.size(); i++) {
					// Each image is read outside the lock, so the canvas can read the counts
					// meanwhile.
					load((String) missing.elementAt(i));
					synchronized (ImageHandler.this) {
						loadedCount++;
					}
					// lets the canvas thread paint the rising progress bar between images
					Thread.yield();
				}
				// Runs on this worker thread, with the listener set at this moment, not the one
				// set when the batch began.
				notifyListener();
			}
		}.start();
	}

	public void load(String path) {
		// A path already held returns at once, so its resource is not read a second time.
		if (path == null || getImage(path) != null) {
			return;
		}
		try {
			Image image = Image.createImage(path);
			synchronized (this) {
				images.put(path, image);
			}
		} catch (IOException e) {
			// Only IOException is caught; the path stays unheld and getImage gives null for it.
			System.out.println("Image not found: " + path);
		}
	}

	private void notifyListener() {
		// Read once into a local, as setListener may change the field from another thread at any
		// time.
		IMemoryListener current = listener;
		if (current != null) {
			current.onHandlerLoaded();
		}
	}

	public synchronized Image getImage(String path) {
		return path == null ? null : (Image) images.get(path);
	}

	public synchronized void clear() {
		images.clear();
	}

	public synchronized void clear(String path) {
		if (path != null) {
			images.remove(path);
		}
	}

	public void setListener(IMemoryListener listener) {
		this.listener = listener;
	}

	public IMemoryListener getListener() {
		return listener;
	}

	public synchronized int getLoadedCount() {
		return loadedCount;
	}

	public synchronized int getTotalCount() {
		return totalCount;
	}
}
