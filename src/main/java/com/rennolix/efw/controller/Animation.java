package com.rennolix.efw.controller;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.ui.Component;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class Animation {
	public Animation(String id, EFLiteSprite sprite, int frameInterval, int[] params) { }
	public Animation(String id, Component component, int frameInterval, int[] params) { }
	public Animation(String id, Graphics graphics, int frameInterval, int[] params) { }
	public void onAnimationFinished() { }
	public void setInterval(int start, int end) { }
	public void setLoopCount(int loopCount) { }
	public void setLoopDelay(int loopDelay) { }
	public void setRepeatMode(int repeatMode) { }
	public void setEnabled(boolean enabled) { }
}
