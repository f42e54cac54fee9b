package com.rennolix.efw.controller;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.ui.Component;

import javax.microedition.lcdui.Graphics;

/**
 * Steps a target through a list of values on world time (AnimationHolder.animate): a component
 * through positions (the params are x, y pairs), a sprite through frame indices, or the canvas
 * Graphics through colours. While world time is inside [start, end] (end 0 means no end) it takes
 * one step per frame interval, the first on the first frame it is inside. One loop is one pass
 * over the values; repeat mode 0 starts each loop from the first value again, 1 turns back
 * (ping-pong). Between loops it waits the loop delay. After loop count loops (0 means forever) it
 * disables itself, the last value staying applied, and calls onAnimationFinished().
 */
public class Animation {

	private static final int REPEAT_RESTART = 0;
	private static final int REPEAT_PINGPONG = 1;

	private String id;
	private EFLiteSprite sprite;
	private Component component;
	private Graphics graphics;
	private int frameInterval;
	private int[] params;
	private int start;
	private int end;
	private int loopCount;
	private int loopDelay;
	private int repeatMode = REPEAT_RESTART;
	private boolean enabled = true;

	private int index;
	private int direction;
	private int loopsDone;
	/** World time of the next step; -1 until the animation has entered its interval. */
	private int nextStepTime;
	private int lastTime;

	public Animation(String id, EFLiteSprite sprite, int frameInterval, int[] params) {
		this(id, frameInterval, params);
		this.sprite = sprite;
	}

	public Animation(String id, Component component, int frameInterval, int[] params) {
		this(id, frameInterval, params);
		this.component = component;
	}

	public Animation(String id, Graphics graphics, int frameInterval, int[] params) {
		this(id, frameInterval, params);
		this.graphics = graphics;
	}

	private Animation(String id, int frameInterval, int[] params) {
		this.id = id;
		// Kept at 1 or more, so each pass of the catch-up loop in animate moves nextStepTime
		// forward.
		this.frameInterval = Math.max(1, frameInterval);
		this.params = params == null ? new int[0] : params;
		rewind();
	}

	/**
	 * Overridden by whoever must act when the last loop ends.
	 */
	public void onAnimationFinished() {
	}

	String getId() {
		return id;
	}

	public void setInterval(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	public void setLoopDelay(int loopDelay) {
		this.loopDelay = loopDelay;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * Enabling a disabled animation starts it again from its first value and first loop.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled && !this.enabled) {
			rewind();
		}
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return enabled;
	}

	private void rewind() {
		index = 0;
		direction = 1;
		loopsDone = 0;
		nextStepTime = -1;
	}

	private int valueCount() {
		// A component takes x, y pairs, so an odd last param is never used.
		return component != null ? params.length / 2 : params.length;
	}

	/**
	 * World time running backwards (it wrapped at the holder's limit, or was set back) starts the
	 * animation again.
	 */
	void animate(int worldTime) {
		// Outside the interval the state is left as it is, and stepping goes on from there on
		// coming back in.
		if (!enabled || valueCount() == 0 || worldTime < start || (end != 0 && worldTime > end)) {
			return;
		}
		if (nextStepTime < 0 || worldTime < lastTime) {
			rewind();
			nextStepTime = worldTime;
		}
		lastTime = worldTime;
		// Catches up: a call that comes several intervals late takes that many steps. With
		// interval 100, the next step due at 1000 and time 1250, steps run for 1000, 1100 and
		// 1200. The enabled test stops the loop as soon as the last loop ends.
		while (enabled && worldTime >= nextStepTime) {
			nextStepTime += frameInterval;
			step();
		}
	}

	private void step() {
		// The value is applied before the index moves, so the first step shows the first value.
		apply(index);
		int count = valueCount();
		int next = index + direction;
		if (next >= 0 && next < count) {
			index = next;
			return;
		}
		loopsDone++;
		if (loopCount > 0 && loopsDone >= loopCount) {
			enabled = false;
			onAnimationFinished();
			return;
		}
		// nextStepTime already holds the following interval, so with interval 100 and delay 500,
		// the step due at 1200 puts the next one at 1800.
		nextStepTime += loopDelay;
		// Ping-pong needs two values or more; with one it restarts. Turning steps once in the new
		// direction, so an end value is not shown twice: values 0, 1, 2 play 0, 1, 2, 1, 0, 1, 2.
		if (repeatMode == REPEAT_PINGPONG && count > 1) {
			direction = -direction;
			index += direction;
		} else {
			index = 0;
		}
	}

	private void apply(int i) {
		if (component != null) {
			component.setPosition(params[2 * i], params[2 * i + 1]);
			if (component.getActionListener() != null) {
				component.getActionListener().onAnimationTimeChange();
			}
		} else if (sprite != null) {
			sprite.setFrame(params[i]);
		} else if (graphics != null) {
			graphics.setColor(params[i]);
		}
	}
}
