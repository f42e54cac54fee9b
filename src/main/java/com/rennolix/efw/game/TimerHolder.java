package com.rennolix.efw.game;

import java.util.Timer;
import java.util.Vector;

/**
 * Keeps the timers the game starts, so that they can all be cancelled together.
 */
public class TimerHolder {

	private static final TimerHolder instance = new TimerHolder();

	private Vector timers;

	private TimerHolder() {
		timers = new Vector();
	}

	public static TimerHolder getInstance() {
		return instance;
	}

	public void addTimer(Timer timer) {
		timers.addElement(timer);
	}

	/**
	 * Cancels every kept timer and forgets it.
	 */
	public void clearAll() {
		// Cancel stops further runs but lets a task already running finish; the list is emptied
		// only after every timer is cancelled.
		for (int i = 0; i < timers.size(); i++) {
			((Timer) timers.elementAt(i)).cancel();
		}
		timers.removeAllElements();
	}
}
