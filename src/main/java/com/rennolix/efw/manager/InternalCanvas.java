/*
 * Hosts the full-screen canvas that sends each key and pointer event and each frame of drawing
 * either to the active menu screen from ScreenHolder or to the game's user canvas. The choice
 * depends on state (MENU or GAME) and on whether the game processor is paused. Its run loop is
 * meant for its own thread: it advances menu animations by 50 world-time units per frame, updates
 * the loading bar from ImageHandler counts, requests a repaint and sleeps out the rest of the
 * frame. The loading and sizeMismatch flags block all input, and sizeMismatch also replaces normal
 * drawing with the recorded and actual sizes. Drawing is centered by offsets fixed at
 * construction.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.ui.IScreen;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class InternalCanvas extends GameCanvas implements Runnable {

    public static final int MENU = 0;
    public static final int GAME = 1;
    private EMidlet midlet;
    /**
     * Clearing running through stop() ends the run loop after its current pass.
     */
    public boolean running;
    /**
     * paused only skips the update-and-repaint step of the run loop; the loop still sleeps and
     * keeps running.
     */
    public boolean paused;
    /**
     * While loading is true, all input is dropped and MENU painting shows the "loadingscreen"
     * instead of the active screen. It starts true and is also read elsewhere through the midlet's
     * canvas.
     */
    public boolean loading;
    /**
     * True after sizeChanged reports a canvas size differing from the one recorded in
     * ResolutionHandler; it blocks input and switches paint to a diagnostic view.
     */
    private boolean sizeMismatch;
    private int state;
    /**
     * These margins center the current-resolution area on the canvas. They are subtracted from
     * pointer coordinates and used to translate graphics.
     */
    private int offsetX;
    private int offsetY;
    Graphics canvasGraphics;
    private int bgColor;

    public InternalCanvas(EMidlet midlet) {
        // Passing false keeps key events delivered to keyPressed and its siblings instead of
        // suppressing them.
        super(false);
        Screen.setTouchSupported(hasPointerEvents());
        this.midlet = midlet;
        this.running = true;
        this.paused = false;
        this.loading = true;
        this.sizeMismatch = false;
        // Full-screen mode is set before the size is read, so getWidth and getHeight report the
        // whole display.
        this.setFullScreenMode(true);
        ResolutionHandler.getInstance().setScreenSize(getWidth(), getHeight());
        // This offset is half the spare width; for example, a 240-pixel canvas with a 176-pixel
        // current width gives (240 - 176) / 2 = 32. The offsets are not recomputed on later size
        // changes.
        this.offsetX = (this.getWidth() - ResolutionHandler.getInstance().getCurrentWidth()) / 2;
        this.offsetY = (this.getHeight() - ResolutionHandler.getInstance().getCurrentHeight()) / 2;
        state = MENU;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void stop() {
        this.running = false;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * When the canvas is hidden mid-game, the pause menu is activated, the processor is paused,
     * and the method returns before the sound branch. Otherwise only the active background sound,
     * if any, is paused.
     */
    protected void hideNotify() {
        this.paused = true;
        if (state == GAME && midlet.processor != null) {
            ScreenHolder.getInstance().setActiveScreenId("pausemenuscreen");
            midlet.processor.setPaused(true);
            midlet.pause();
            return;
        }

        String activeFile = SoundHandler.getInstance().getActiveFile();
        if (activeFile != null) {
            SoundHandler.getInstance().pause(activeFile);
        }
    }

    /**
     * Clearing paused lets the run loop resume repainting. In GAME this method only calls the
     * midlet's resume and does not itself clear the processor's paused flag; otherwise it restarts
     * the active sound.
     */
    protected void showNotify() {
        this.paused = false;
        if (state == GAME && midlet.processor != null) {
            midlet.resume();
            return;
        }
        String activeBgSoundFileName = SoundHandler.getInstance().getActiveFile();
        if (!paused && activeBgSoundFileName != null) {
            SoundHandler.getInstance().play(activeBgSoundFileName);
        }
    }

    /**
     * The flag is set only when both width and height differ from the recorded screen size, so a
     * change in just one dimension clears it.
     */
    protected void sizeChanged(int w, int h) {
        this.sizeMismatch = (w != ResolutionHandler.getInstance().getScreenWidth()
                && h != ResolutionHandler.getInstance().getScreenHeight());
    }

    protected void keyPressed(int keyCode) {
        if (loading) {
            return;
        }

        if (sizeMismatch) {
            return;
        }
        // Keys are adapted through KeyCodeAdapter before routing, so screens and the user canvas
        // receive adapted codes rather than raw ones.
        keyCode = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        switch (state) {
            case MENU:
                String screenId = ScreenHolder.getInstance().getActiveScreenId();
                IScreen screen = ScreenHolder.getInstance().getScreen(screenId);
                screen.keyPressed(keyCode);
                break;

            case GAME:
                switch (keyCode) {
                    // During a game, an adapted code of -202 pauses the processor and shows the
                    // pause menu centered. It also clears the canvas pause so the run loop keeps
                    // animating and repainting that menu.
                    case -202:
                        midlet.processor.setPaused(true);
                        midlet.pause();
                        midlet.userCanvas.setAutoCenterMenu(true);
                        midlet.canvas.setPaused(false);
                        ScreenHolder.getInstance().setActiveScreenId("pausemenuscreen");
                        return;
                    default:
                        if (EMidlet.getInstance().canvas.loading) {
                            return;
                        }
                        // While the processor is paused, keys go to the active menu screen instead
                        // of the game. The user canvas gets them only when the processor is
                        // running or absent.
                        if (null != midlet.processor && midlet.processor.isPaused()) {
                            String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                            IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                            menuScreen.keyPressed(keyCode);
                            return;
                        }
                        if (!EMidlet.getInstance().canvas.loading) {
                            midlet.userCanvas.keyPressed(keyCode);
                        }
                }
                break;

        }

    }

    /**
     * Routing matches keyPressed, but there is no -202 pause key. In GAME with no processor,
     * neither the menu nor the user canvas receives the key.
     */
    protected void keyRepeated(int keyCode) {
        if (loading) {
            return;
        }

        if (sizeMismatch) {
            return;
        }
        keyCode = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        switch (state) {
            case MENU:
                String activeScreenId = ScreenHolder.getInstance().getActiveScreenId();
                IScreen screen = ScreenHolder.getInstance().getScreen(activeScreenId);
                screen.keyRepeated(keyCode);
                break;
            case GAME:
                if ((null != midlet.processor) && midlet.processor.isPaused()) {
                    String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                    menuScreen.keyRepeated(keyCode);
                }
                // The pause flag is read again here, so if the menu call just cleared it, the same
                // key also reaches the user canvas.
                if (state == GAME && null != midlet.processor && !midlet.processor.isPaused()) {
                    midlet.userCanvas.keyRepeated(keyCode);
                }
                break;
        }

    }

    protected void keyReleased(int keyCode) {
        if (loading) {
            return;
        }
        if (sizeMismatch) {
            return;
        }
        keyCode = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        switch (state) {
            case MENU:
                String activeScreenId = ScreenHolder.getInstance().getActiveScreenId();
                IScreen screen = ScreenHolder.getInstance().getScreen(activeScreenId);
                screen.keyReleased(keyCode);
                break;
            case GAME:
                if ((null != midlet.processor) && midlet.processor.isPaused()) {
                    String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                    menuScreen.keyReleased(keyCode);
                }
                if (state == GAME && null != midlet.processor && !midlet.processor.isPaused()) {
                    midlet.userCanvas.keyReleased(keyCode);
                }
        }
    }

    /**
     * Menu screens get coordinates relative to the centered area, over a paused game when
     * autoCenterMenu centers them. The game canvas gets raw coordinates unless it asked for auto
     * centering.
     */
    protected void pointerPressed(int x, int y) {
        if (loading) {
            return;
        }
        if (sizeMismatch) {
            return;
        }
        // MENU screens always get coordinates relative to the centered area, matching the
        // translate done in paint.
        switch (state) {
            case MENU:
                String activeScreenId = ScreenHolder.getInstance().getActiveScreenId();
                IScreen screen = ScreenHolder.getInstance().getScreen(activeScreenId);
                screen.pointerPressed(x - offsetX, y - offsetY);
                break;
            case GAME:
                if (null != midlet.processor && midlet.processor.isPaused()) {
                    String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                    if (midlet.userCanvas.autoCenterMenu) {
                        menuScreen.pointerPressed(x - offsetX, y - offsetY);
                    } else {
                        menuScreen.pointerPressed(x, y);
                    }
                } else {
                    // autoCenterGame decides between offset and raw coordinates, mirroring the
                    // translate applied around the user canvas in paint.
                    if (midlet.userCanvas.autoCenterGame) {
                        midlet.userCanvas.pointerPressed(x - offsetX, y - offsetY);
                    } else {
                        midlet.userCanvas.pointerPressed(x, y);
                    }
                }
                break;
        }

    }

    protected void pointerDragged(int x, int y) {
        if (loading) {
            return;
        }
        if (sizeMismatch) {
            return;
        }
        switch (state) {
            case MENU:
                String activeScreenId = ScreenHolder.getInstance().getActiveScreenId();
                IScreen screen = ScreenHolder.getInstance().getScreen(activeScreenId);
                screen.pointerDragged(x - offsetX, y - offsetY);
                break;
            case GAME:
                if (null != midlet.processor && midlet.processor.isPaused()) {
                    String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                    // Unlike pointerPressed, which follows autoCenterMenu as paint does, menu
                    // screens shown over a paused game always get offset coordinates here.
                    menuScreen.pointerDragged(x - offsetX, y - offsetY);
                } else {
                    if (midlet.userCanvas.autoCenterGame) {
                        midlet.userCanvas.pointerDragged(x - offsetX, y - offsetY);
                    } else {
                        midlet.userCanvas.pointerDragged(x, y);
                    }
                }
        }

    }

    protected void pointerReleased(int x, int y) {
        if (loading) {
            return;
        }
        if (sizeMismatch) {
            return;
        }
        switch (state) {
            case MENU:
                String activeScreenId = ScreenHolder.getInstance().getActiveScreenId();
                IScreen screen = ScreenHolder.getInstance().getScreen(activeScreenId);
                screen.pointerReleased(x - offsetX, y - offsetY);
                break;
            case GAME:
                // As with dragging, menu screens over a paused game get offset coordinates here
                // whatever autoCenterMenu says.
                if (null != midlet.processor && midlet.processor.isPaused()) {
                    String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                    menuScreen.pointerReleased(x - offsetX, y - offsetY);
                } else {
                    if (midlet.userCanvas.autoCenterGame) {
                        midlet.userCanvas.pointerReleased(x - offsetX, y - offsetY);
                    } else {
                        midlet.userCanvas.pointerReleased(x, y);
                    }
                }
        }
    }

    public void paint(Graphics graphics) {

        if (canvasGraphics == null) {
            canvasGraphics = this.getGraphics();
        }

        // The whole canvas is cleared with bgColor first, so the margins outside the centered area
        // show that color.
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // With a size mismatch, the recorded size is drawn 30 pixels above center and the actual
        // canvas size 30 pixels below, and nothing else is painted.
        if (sizeMismatch) {
            graphics.setColor(0xffffff);
            graphics.drawString("" + ResolutionHandler.getInstance().getScreenWidth() + "x" + ResolutionHandler.getInstance().getScreenHeight(), getWidth() / 2, getHeight() / 2 - 30, Graphics.HCENTER | Graphics.BASELINE);
            graphics.drawString("" + getWidth() + "x" + getHeight(), getWidth() / 2, getHeight() / 2 + 30, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }

        switch (state) {
            case MENU:
                graphics.translate(offsetX, offsetY);
                // The clip is set after translating, so its origin is the centered area's corner
                // and it covers exactly the current resolution.
                graphics.setClip(0, 0, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());

                if (loading) {
                    Screen loadingScreen = (Screen) ScreenHolder.getInstance().getScreen("loadingscreen");
                    // When ScreenHolder has no "loadingscreen", this falls back to one built by
                    // ScreenFactory.
                    if (loadingScreen == null) {
                        loadingScreen = ScreenFactory.createLoadingScreen();
                    }
                    loadingScreen.paint(graphics);
                    return;
                }
                String activeScreenId = ScreenHolder.getInstance().getActiveScreenId();

                if (activeScreenId != null) {
                    IScreen screen = ScreenHolder.getInstance().getScreen(activeScreenId);
                    if (screen != null) {
                        screen.paint(graphics);
                    }
                }
                break;
            case GAME:
                try {
                    // The game is drawn first when paintOnPause is set, then the menu is drawn
                    // over it while the processor is paused. With paintOnPause false, only the
                    // menu is drawn, and only while paused.
                    if (midlet.userCanvas.paintOnPause) {
                        if (midlet.userCanvas.autoCenterGame) {
                            graphics.translate(offsetX, offsetY);
                        }
                        if (midlet.userCanvas.autoClipGame) {
                            graphics.setClip(0, 0, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());
                        }
                        midlet.userCanvas.paint(graphics);
                        // Undoing the game translate keeps the menu's own translate from adding to
                        // it; the clip set for the game is not reset here.
                        if (midlet.userCanvas.autoCenterGame) {
                            graphics.translate(-offsetX, -offsetY);
                        }

                    }
                    if (midlet.processor.isPaused()) {
                        if (midlet.userCanvas.autoCenterMenu) {
                            graphics.translate(offsetX, offsetY);
                        }
                        if (midlet.userCanvas.autoClipMenu) {
                            graphics.setClip(0, 0, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());
                        }

                        String menuScreenId = ScreenHolder.getInstance().getActiveScreenId();
                        // When no screen is active, this falls back to the pause menu id.
                        if (menuScreenId == null) {
                            menuScreenId = "pausemenuscreen";
                        }
                        IScreen menuScreen = ScreenHolder.getInstance().getScreen(menuScreenId);
                        menuScreen.paint(graphics);
                    }
                } catch (NullPointerException e) {
                    // skip this frame when the game canvas or processor is not available
                }
                break;
        }
    }

    /**
     * Each pass measures its own work and sleeps the remainder of the frame, at least 1 ms, so the
     * loop still yields when a frame overruns.
     */
    public void run() {
        while (running) {
            long frameStart = System.currentTimeMillis();
            if (!paused) {
                switch (state) {
                    case MENU:
                        // While sizes mismatch, animation is not updated, but repaint still runs
                        // to show the size message.
                        if (!sizeMismatch) {
                            // While loading, only the progress bar is updated. The break leaves
                            // the switch, skipping animation but not the repaint.
                            if (loading) {
                                Screen loadingScreen = (Screen) ScreenHolder.getInstance().getScreen("loadingscreen");
                                if (loadingScreen != null) {
                                    ProgressBar pBar = (ProgressBar) loadingScreen.getChild("loading_bar");
                                    if (pBar != null) {
                                        int totalCount = ImageHandler.getInstance().getTotalCount();
                                        if (totalCount > 0) {
                                            // This is the percentage of images loaded, multiplied
                                            // before dividing so integer division does not
                                            // truncate it; for example, 3 of 12 gives 300 / 12 =
                                            // 25. With no images counted, the bar is set to 0.
                                            totalCount = ImageHandler.getInstance().getLoadedCount() * 100 / totalCount;
                                        }
                                        pBar.setValue(totalCount);
                                    }
                                }
                                break;
                            }
                            // World time moves 50 units per frame, matching the 50 ms MENU frame
                            // length used for sleeping.
                            int worldTime = AnimationHolder.getInstance().getLastWorldTime();
                            int newWorldTime = worldTime + 50;
                            AnimationHolder.getInstance().animate(newWorldTime);
                        }
                        break;
                    case GAME:
                        // The canvas advances animations only while the processor is paused, and
                        // the processor advances them only while it is not. This way only one of
                        // the two loops moves world time at a time.
                        if ((null != midlet.processor) && midlet.processor.isPaused()) {
                            int worldTime = AnimationHolder.getInstance().getLastWorldTime();
                            int newWorldTime = worldTime + 50;
                            AnimationHolder.getInstance().animate(newWorldTime);
                        }
                        break;
                }
                repaint();
            }
            long frameEnd = System.currentTimeMillis();
            try {

                switch (state) {
                    case MENU:
                        // For example, a frame that took 12 ms sleeps 50 - 12 = 38 ms, and one
                        // that took 70 ms sleeps max(1, -20) = 1 ms.
                        Thread.sleep(Math.max(1, 50 - frameEnd + frameStart));
                        break;
                    case GAME:
                        // In GAME the frame length comes from the user canvas's paintDuration
                        // instead of the fixed 50.
                        Thread.sleep(Math.max(1, midlet.userCanvas.paintDuration - frameEnd + frameStart));
                        break;
                }

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

    }
}
