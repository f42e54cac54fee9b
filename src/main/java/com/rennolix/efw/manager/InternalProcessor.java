/*
 * Runs the game's fixed-step tick loop on its own thread. Each tick, unless paused, it advances
 * AnimationHolder's world time by the user canvas's tickDuration, calls its tick, then sleeps the
 * rest of the tick. The flags are volatile so changes made from other threads are seen by the
 * loop.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.AnimationHolder;

class InternalProcessor implements Runnable {

    private EMidlet midlet;
    private volatile boolean running;
    private volatile boolean paused;

    public InternalProcessor(EMidlet midlet) {
        this.midlet = midlet;
        this.running = true;
        this.paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void kill() {
        running = false;
    }

    /**
     * kill ends the loop only after the current sleep. While paused, the loop keeps waking every
     * tickDuration without ticking.
     */
    public void run() {
        while (running) {
            long tickStart = System.currentTimeMillis();
            if (!paused) {
                int worldTime = AnimationHolder.getInstance().getLastWorldTime();
                int newWorldTime = worldTime + midlet.userCanvas.tickDuration;
                AnimationHolder.getInstance().animate(newWorldTime);
                midlet.userCanvas.tick();
            }
            long tickEnd = System.currentTimeMillis();
            try {
                // For example, a tickDuration of 40 and a 15 ms tick give a 25 ms sleep; the sleep
                // never drops below 1 ms.
                Thread.sleep(Math.max(1, midlet.userCanvas.tickDuration - tickEnd + tickStart));
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
