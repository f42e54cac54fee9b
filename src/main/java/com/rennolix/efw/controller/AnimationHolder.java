package com.rennolix.efw.controller;

/** SKELETON: behaviour to be written. */
public class AnimationHolder {
	private static final AnimationHolder instance = new AnimationHolder();
	public static AnimationHolder getInstance() { return instance; }
	public void addAnimation(Animation animation) { }
	public Animation getAnimation(String id) { return null; }
	public void animate(int worldTime) { }
	public int getLastWorldTime() { return 0; }
	public void setWorldTimeLimit(int limit) { }
	public void suspendAnimations() { }
	public void restoreSuspended() { }
	public void removeAllAnimations() { }
}
