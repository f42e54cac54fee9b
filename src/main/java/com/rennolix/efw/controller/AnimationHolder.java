package com.rennolix.efw.controller;

import java.util.Vector;

/**
 * Every animation of the menus and the game, stepped together on one world time. The canvas (in
 * menus and while the game is paused) and the game processor advance world time; with a world
 * time limit set, world time wraps to 0 there, so the animations play again.
 */
public class AnimationHolder {

	private static final AnimationHolder instance = new AnimationHolder();

	private Vector animations = new Vector();
	private Vector suspended = new Vector();
	private int lastWorldTime;
	private int worldTimeLimit;

	private AnimationHolder() {
	}

	public static AnimationHolder getInstance() {
		return instance;
	}

	public synchronized void addAnimation(Animation animation) {
		animations.addElement(animation);
	}

	/**
	 * The first animation added under the id; null when there is none.
	 */
	public synchronized Animation getAnimation(String id) {
		for (int i = 0; i < animations.size(); i++) {
			Animation animation = (Animation) animations.elementAt(i);
			if (animation.getId() != null && animation.getId().equals(id)) {
				return animation;
			}
		}
		return null;
	}

	/**
	 * The animations are stepped outside the lock: a finishing animation runs actions, which may
	 * switch screens or enable other animations.
	 */
	public void animate(int worldTime) {
		Animation[] current;
		synchronized (this) {
			// Wraps only from the limit on: with limit 1000, time 2350 becomes 350. The drop in
			// time makes each animation rewind.
			if (worldTimeLimit > 0 && worldTime >= worldTimeLimit) {
				worldTime %= worldTimeLimit;
			}
			lastWorldTime = worldTime;
			// Copied under the lock, so animations added or removed while stepping count from the
			// next call on.
			current = new Animation[animations.size()];
			animations.copyInto(current);
		}
		for (int i = 0; i < current.length; i++) {
			current[i].animate(worldTime);
		}
	}

	public synchronized int getLastWorldTime() {
		return lastWorldTime;
	}

	/**
	 * 0 means world time does not wrap.
	 */
	public synchronized void setWorldTimeLimit(int limit) {
		worldTimeLimit = limit;
	}

	/**
	 * Disables every enabled animation and remembers it for restoreSuspended (the game starts
	 * with the menu's animations stopped).
	 */
	public synchronized void suspendAnimations() {
		for (int i = 0; i < animations.size(); i++) {
			Animation animation = (Animation) animations.elementAt(i);
			if (animation.isEnabled()) {
				animation.setEnabled(false);
				// Kept once only, so a second suspend does not list an animation twice.
				if (!suspended.contains(animation)) {
					suspended.addElement(animation);
				}
			}
		}
	}

	/**
	 * Enables the suspended animations again, putting back any that removeAllAnimations took out
	 * meanwhile (returning to the menu drops the game's animations and restores the menu's).
	 */
	public synchronized void restoreSuspended() {
		for (int i = 0; i < suspended.size(); i++) {
			Animation animation = (Animation) suspended.elementAt(i);
			// An animation still listed is not added again, so it is not stepped twice per call.
			if (!animations.contains(animation)) {
				animations.addElement(animation);
			}
			// Enabling a disabled animation rewinds it, so every restored animation starts from
			// its first value.
			animation.setEnabled(true);
		}
		suspended.removeAllElements();
	}

	/**
	 * The suspended animations stay remembered.
	 */
	public synchronized void removeAllAnimations() {
		animations.removeAllElements();
	}
}
