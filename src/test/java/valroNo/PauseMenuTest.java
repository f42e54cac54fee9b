/*
 * Drives the pause menu and free look of a running level through keys. It checks that pause stops
 * the walkers, that resume, restart level, restart game and main menu lead where they should, that
 * the camera pans to the map's edges, and that a changed game option survives leaving the game.
 * The phone starts once. Each test first uses inLevelOne to reach a freshly begun level 1 from
 * whatever the last test left, and works the menus through choose and press.
 */
package valroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The pause menu and free look in a running level, by the phone's keys. */
public class PauseMenuTest {

    @BeforeClass
    public static void startThePhone() throws Exception {
        Phone.start();
    }

    /** Level 1 freshly begun from the level select, whatever the game showed before. */
    private static void inLevelOne() throws Exception {
        // Outside the game the level select is reached from the menus; inside a running level,
        // restart game leads back to it.
        if (EMidlet.getInstance().getSettings() == null || !EMidlet.getInstance().getSettings().open) {
            Play.toLevelSelect();
        } else if (LevelHolder.getInstance().getCurrentLevel() != 0) {
            choose("restartgame");
            Phone.waitFor("the level select", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 0
                    && !EMidlet.getInstance().isGamePaused());
        }
        // The pause lets the level select settle before its cursor is read; UP then steps it back
        // until level 1 is chosen.
        Thread.sleep(300);
        while (LevelSelect.iCurentLevel > 1) {
            Play.key(Phone.UP);
        }
        Play.key(Phone.FIRE);
        Phone.waitFor("level 1", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 1
                && !EMidlet.getInstance().isGamePaused() && !((Boolean) Play.field("startRequested")).booleanValue());
    }

    /** Pauses the game if it runs (or goes back from the game options), then presses the button. */
    private static void choose(String button) throws Exception {
        // SOFT_RIGHT opens the pause menu only while the game runs, and back returns to it from
        // the game options; in any other case the pause menu must already show, or the wait fails.
        if (!EMidlet.getInstance().isGamePaused()) {
            Play.key(Phone.SOFT_RIGHT);
        } else if ("gameoptionsscreen".equals(Play.screen())) {
            press("gameoptionsscreen", "back");
        }
        Phone.waitFor("the pause menu", 3000, () -> "pausemenuscreen".equals(Play.screen()));
        press("pausemenuscreen", button);
    }

    private static void press(String screen, String button) throws Exception {
        // SETSELECTED with screen|button gives the named button the focus, so the fire key then
        // activates exactly that button.
        new Action(null, "SETSELECTED", screen + "|" + button).doAction();
        Play.key(Phone.FIRE);
    }

    @Test
    public void pauseStopsTheGameAndResumeGoesOn() throws Exception {
        inLevelOne();
        assertTrue(Play.place(Play.DOWN, 5, 2));
        Play.start();
        Thread.sleep(300);
        Play.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the pause menu", 3000, () -> "pausemenuscreen".equals(Play.screen()));
        assertTrue(EMidlet.getInstance().isGamePaused());
        int x = Play.grandmother(0).getX();
        Thread.sleep(300);
        assertEquals("she stands while paused", x, Play.grandmother(0).getX());

        choose("resume");
        Phone.waitFor("the game to go on", 3000, () -> MIDPCanvas.vecGrandMam.isEmpty() || Play.grandmother(0).getY() > 54);

        // the platform pauses and resumes the MIDlet: the same canvas, the game in the pause menu
        Displayable canvas = Display.getDisplay(EMidlet.getInstance()).getCurrent();
        // pauseApp then startApp act as the platform suspending the MIDlet. Afterwards the same
        // canvas must be current and the pause menu shown, so the game does not go on by itself.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, Display.getDisplay(EMidlet.getInstance()).getCurrent());
        assertEquals("pausemenuscreen", Play.screen());
        choose("resume");
        // After resume, the down arrow at (5, 2) wins level 1, so level 2 follows.
        Phone.waitFor("level 2", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 2);
    }

    @Test
    public void restartLevelRestartsTheLevelTheGameMovedOnTo() throws Exception {
        inLevelOne();
        GameFlowTest.winLevelOne();
        // This START begins level 2, the level the game moved on to, before restart level is
        // chosen.
        Play.start();
        Thread.sleep(500);
        choose("restartlevel");
        Phone.waitFor("level 2 again", 10000, () -> !EMidlet.getInstance().isGamePaused()
                && !((Boolean) Play.field("startRequested")).booleanValue());
        assertEquals(2, LevelHolder.getInstance().getCurrentLevel());
        assertEquals(2, MIDPCanvas.iLevel);
        // x = 216, column 8, shows that the level was rebuilt rather than left mid-walk.
        assertEquals("level 2's grandmother at her start", 8 * 27, Play.grandmother(0).getX());
    }

    @Test
    public void restartGameShowsTheLevelSelect() throws Exception {
        inLevelOne();
        choose("restartgame");
        Phone.waitFor("the level select", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 0
                && Play.game().LevelSelect != null && !EMidlet.getInstance().isGamePaused());
    }

    @Test
    public void mainMenuReturnsToTheMainMenu() throws Exception {
        inLevelOne();
        choose("mainmenu");
        Phone.waitFor("the main menu", 10000, () -> "mainmenuscreen".equals(Play.screen()));
    }

    @Test
    public void freeLookMovesTheCameraToTheMapsEdge() throws Exception {
        inLevelOne();
        Play.key(Phone.POUND);
        Phone.waitFor("the free-eyes sprite", 2000, () -> Play.game().sprFreeEyes.isVisible());
        // Samples LmX from another thread, because Phone.hold returns only after the whole 2.5 s;
        // the set keeps every distinct camera x seen.
        final Set<Integer> seen = new ConcurrentSkipListSet<>();
        Thread camera = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                seen.add(MIDPCanvas.LmX);
                Thread.yield();
            }
        });
        // A daemon thread cannot keep the JVM alive, and the interrupt in finally stops it even
        // when an assertion fails.
        camera.setDaemon(true);
        camera.start();
        // The rightmost camera x is the map width minus the display width.
        int edge = MIDPCanvas.efTl.getWidth() - MIDPCanvas.iDispWidth;
        try {
            Phone.hold(Phone.RIGHT, 2500);
            assertEquals("the camera stops at the map's right edge", edge, MIDPCanvas.LmX);
            assertEquals(MIDPCanvas.efTl.getWidth(), Play.game().sprFreeEyes.getX() + Play.game().sprFreeEyes.getWidth());
            Phone.hold(Phone.LEFT, 2500);
        } finally {
            camera.interrupt();
        }
        assertEquals(0, MIDPCanvas.LmX);
        assertEquals(0, Play.game().sprFreeEyes.getX());
        // Seeing x 15 and more than four distinct values shows that the camera moved in steps
        // rather than jumping between the ends.
        assertTrue("the camera followed step by step: " + seen, seen.contains(15) && seen.size() > 4);

        // A second pound key ends free look and hides the sprite.
        Play.key(Phone.POUND);
        Phone.waitFor("the game again", 2000, () -> !Play.game().sprFreeEyes.isVisible());
    }

    @Test
    public void aGameOptionIsShownAgainAfterARestart() throws Exception {
        inLevelOne();
        choose("options");
        Phone.waitFor("the game options", 3000, () -> "gameoptionsscreen".equals(Play.screen()));
        OptionButton vibra = (OptionButton) ((Screen) ScreenHolder.getInstance().getScreen("gameoptionsscreen")).getChild("vibra");
        // 1 - index picks the other of the values 0 and 1; RIGHT should move to it and store it in
        // the vibra setting.
        int chosen = 1 - vibra.getSelectedValueIndex();
        Play.key(Phone.RIGHT);
        assertEquals(chosen, vibra.getSelectedValueIndex());
        assertEquals(String.valueOf(chosen), EMidlet.getInstance().getSettings().get("vibra"));

        choose("mainmenu");
        Phone.waitFor("the main menu", 10000, () -> "mainmenuscreen".equals(Play.screen()));
        // Leaving for the main menu closes the settings.
        assertFalse(EMidlet.getInstance().getSettings().open);
        // With the button set back by hand, the later check passes only if the options screen is
        // filled again from the saved setting.
        vibra.setSelectedValueIndex(1 - chosen);
        inLevelOne();
        choose("options");
        Phone.waitFor("the game options", 3000, () -> "gameoptionsscreen".equals(Play.screen()));
        assertEquals(chosen, vibra.getSelectedValueIndex());
    }
}
