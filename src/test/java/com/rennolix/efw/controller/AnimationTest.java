package com.rennolix.efw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.ActionAdapter;
import com.rennolix.efw.ui.Component;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class AnimationTest {

    private final AnimationHolder holder = AnimationHolder.getInstance();
    private int finished;

    @Before
    public void emptyHolder() {
        // The holder is a shared singleton, so each test starts with no animations and with the
        // limit set by componentTargetAndWrap undone.
        holder.removeAllAnimations();
        holder.setWorldTimeLimit(0);
    }

    private EFLiteSprite sprite() {
        return new EFLiteSprite("/none.png", 10, 10, 30, 10, false);
    }

    private Animation add(String id, EFLiteSprite sprite, int... frames) {
        // JUnit makes a new test object for each test, so finished counts only this test's ends.
        Animation animation = new Animation(id, sprite, 100, frames) {
            public void onAnimationFinished() {
                finished++;
            }
        };
        holder.addAnimation(animation);
        return animation;
    }

    private static int frame(EFLiteSprite sprite) {
        try {
            // The sprite's private frame field is read directly to see which frame is showing.
            java.lang.reflect.Field frame = EFLiteSprite.class.getDeclaredField("frame");
            frame.setAccessible(true);
            return frame.getInt(sprite);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Steps at world times t (ms), giving the sprite's frame after each. */
    private String run(EFLiteSprite sprite, int... times) {
        StringBuilder frames = new StringBuilder();
        for (int t : times) {
            holder.animate(t);
            frames.append(frame(sprite));
        }
        return frames.toString();
    }

    /** One step per interval from the first frame inside [start, end]; after the loops it stops on the last value. */
    @Test
    public void restartLoopsThenFinishes() {
        EFLiteSprite sprite = sprite();
        Animation animation = add("a", sprite, 0, 1, 2);
        animation.setInterval(1000, 0);
        animation.setLoopCount(2);
        assertEquals("000", run(sprite, 0, 500, 900));
        // At 1000 the first value shows, and 1050 is less than one interval of 100 later. After
        // that there is a step every 100: 1, 2, then the second loop 0, 1, 2, ending at 1500.
        assertEquals("0012012", run(sprite, 1000, 1050, 1100, 1200, 1300, 1400, 1500));
        assertEquals(1, finished);
        // A finished animation holds its last value and does not report finishing again.
        assertEquals("22", run(sprite, 1600, 5000));
        assertEquals(1, finished);
        // enabling it again starts from the first value
        animation.setEnabled(true);
        assertEquals("01", run(sprite, 5100, 5200));
    }

    /** Ping-pong turns back at each end, the loop delay holding the turn; an end time stops it. */
    @Test
    public void pingPongWithDelayAndEnd() {
        EFLiteSprite sprite = sprite();
        Animation animation = add("p", sprite, 0, 1, 2);
        animation.setRepeatMode(1);
        animation.setLoopDelay(50);
        animation.setInterval(0, 700);
        // After reaching 2 at 200, the next step waits the interval of 100 plus the delay of 50,
        // until 350. After reaching 0 at 450, the next step comes at 600. At 800, past the end of
        // 700, it holds 1.
        assertEquals("0122210011", run(sprite, 0, 100, 200, 300, 349, 350, 450, 550, 600, 800));
        assertEquals(0, finished);
    }

    /** A component moves through x,y pairs and its listener hears each step; world time past the limit wraps and restarts. */
    @Test
    public void componentTargetAndWrap() {
        final int[] calls = new int[1];
        final StringBuilder moves = new StringBuilder();
        Component component = new Component("c") {
            public void paint(Graphics g) {
            }

            public void setPosition(int x, int y) {
                moves.append(x).append(',').append(y).append(' ');
            }
        };
        component.setActionListener(new ActionAdapter() {
            public void onAnimationTimeChange() {
                calls[0]++;
            }
        });
        holder.addAnimation(new Animation("m", component, 100, new int[] {10, 20, 30, 40}));
        holder.setWorldTimeLimit(1000);
        holder.animate(0);
        holder.animate(250);
        holder.animate(1020);
        // 1020 is past the limit of 1000 and wraps to 20.
        assertEquals(20, holder.getLastWorldTime());
        assertEquals("10,20 30,40 10,20 10,20 ", moves.toString());
        // The listener is called once per setPosition, four times in all.
        assertEquals(4, calls[0]);
    }

    /** Suspending remembers the enabled ones; restoring brings them back even after removeAllAnimations. */
    @Test
    public void suspendAndRestore() {
        EFLiteSprite running = sprite();
        EFLiteSprite stopped = sprite();
        add("run", running, 1, 2);
        add("off", stopped, 1, 2).setEnabled(false);
        holder.suspendAnimations();
        assertEquals("0", run(running, 0));
        holder.removeAllAnimations();
        assertNull(holder.getAnimation("run"));
        holder.restoreSuspended();
        assertEquals("12", run(running, 100, 200));
        // The disabled animation was not remembered when suspending, so restoring leaves it out
        // and its sprite stays on frame 0.
        assertNull(holder.getAnimation("off"));
        assertEquals(0, frame(stopped));
    }
}
