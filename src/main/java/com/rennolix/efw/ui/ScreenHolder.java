package com.rennolix.efw.ui;

import com.rennolix.efw.manager.ActionAdapter;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every screen by its id, and which one is active. Making a screen active runs the on_close
 * actions of the screen it replaces and then the new screen's on_shown actions, whichever way it
 * was called (actions, the reader, the purchase screens, the canvas). A video screen is shown
 * (its video started) before its on_shown and, when replaced, closed through VideoScreen.close(),
 * which runs its on_close only if the video has not already ended the showing.
 */
public class ScreenHolder {

	private static final ScreenHolder instance = new ScreenHolder();

	private Hashtable screens = new Hashtable();
	/** Ids of the screens whose focus goes back to its first place each time they are shown. */
	private Hashtable resetFocus = new Hashtable();
	/**
	 * volatile so that a read from another thread sees the latest switch.
	 */
	private volatile String activeScreenId;
	/** The active id while its showing has not begun (the old screen's on_close is running). */
	private String pendingId;

	private ScreenHolder() {
	}

	public static ScreenHolder getInstance() {
		return instance;
	}

	/**
	 * A screen added under an id already held replaces the one held.
	 */
	public void addScreen(IScreen screen, boolean resetFocus) {
		// Any IScreen other than a VideoScreen must be a Screen, or the cast throws.
		String id = screen instanceof VideoScreen ? ((VideoScreen) screen).getId() : ((Screen) screen).id;
		screens.put(id, screen);
		if (resetFocus) {
			// Used as a set; the value is the id again.
			this.resetFocus.put(id, id);
		} else {
			this.resetFocus.remove(id);
		}
	}

	public IScreen getScreen(String id) {
		return id == null ? null : (IScreen) screens.get(id);
	}

	public void removeScreen(String id) {
		screens.remove(id);
		resetFocus.remove(id);
	}

	public Enumeration getScreens() {
		return screens.elements();
	}

	public String getActiveScreenId() {
		return activeScreenId;
	}

	/**
	 * Showing the active screen again runs its on_shown again, but not its on_close. When an
	 * action of the old screen's on_close, or the start of a video, switches to yet another
	 * screen, that switch shows its screen and this one stops; a screen that was never shown is
	 * not closed.
	 */
	public void setActiveScreenId(String id) {
		String previousId = activeScreenId;
		// A screen still pending was never shown, so it is not closed when a switch replaces it.
		boolean previousShown = previousId != null && !previousId.equals(pendingId);
		activeScreenId = id;
		pendingId = id;
		// Showing the same id again skips the close.
		if (previousShown && !previousId.equals(id)) {
			IScreen previous = getScreen(previousId);
			if (previous instanceof VideoScreen) {
				((VideoScreen) previous).close();
			} else if (previous instanceof Screen && ((Screen) previous).getActionListener() != null) {
				((Screen) previous).getActionListener().onClose();
			}
		}
		// A close action switched again; that inner call has already shown its screen.
		if (id == null || !id.equals(activeScreenId)) {
			return;
		}
		// Cleared before showing, so a switch made from the video start or on_shown closes this
		// screen as shown.
		pendingId = null;
		IScreen screen = getScreen(id);
		ActionAdapter listener = null;
		if (screen instanceof VideoScreen) {
			((VideoScreen) screen).show();
			// Starting the video switched to another screen, which has shown itself; this one's
			// on_shown is dropped.
			if (!id.equals(activeScreenId)) {
				return;
			}
			listener = ((VideoScreen) screen).getActionListener();
		} else if (screen instanceof Screen) {
			((Screen) screen).shown(resetFocus.containsKey(id));
			listener = ((Screen) screen).getActionListener();
		}
		if (listener != null) {
			listener.onShown();
		}
	}
}
