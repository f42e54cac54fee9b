/*
 * Drives the menus of the running game through the emulated phone's keys and pointer. Tests run in
 * name order, a_ to z_, and each one starts on the screen the previous one left. A daemon thread,
 * started before the phone, samples the intro screen's logo y and hint x about every 5 ms. This
 * lets the intro animation be checked afterwards instead of being raced.
 */
package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.text.TextWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import valroNo.Midlet;
import valroNo.Phone;

/** The menus of /res/menu.xml driven by the phone's keys and pointer, in one run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Shared by the test thread and the sampler thread.
     */
    private static final ScreenHolder holder = ScreenHolder.getInstance();
    /** Samples of the intro, taken from before the start: logo y and hint x. */
    private static final List<int[]> intro = new ArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        // Starting the sampler before Phone.start catches the intro's first frames. It stops after
        // 20000 samples, at least 100 seconds at 5 ms each, or when interrupted.
        Thread sampler = new Thread(() -> {
            while (intro.size() < 20000) {
                Screen s = (Screen) holder.getScreen("intro");
                // Samples only once the intro screen exists and is the active one.
                if (s != null && "intro".equals(holder.getActiveScreenId())) {
                    intro.add(new int[] {s.getChild("logo").getY(), s.getChild("hint").getX()});
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests end.
        sampler.setDaemon(true);
        sampler.start();
        Phone.start();
        Phone.waitFor("the intro", 20000, () -> "intro".equals(holder.getActiveScreenId()));
    }

    /**
     * Looks the active screen up by id on each call, so it follows screen changes.
     */
    private static Screen active() {
        return (Screen) holder.getScreen(holder.getActiveScreenId());
    }

    private static boolean selected(String id) {
        // Throws ClassCastException if the id names a child that is not IFocusable.
        return ((IFocusable) active().getChild(id)).isSelected();
    }

    private static void waitForScreen(String id) throws Exception {
        Phone.waitFor(id, 5000, () -> id.equals(holder.getActiveScreenId()));
    }

    /** The logo drops in; only once it has landed does its finish action switch the hint's animation on. */
    @Test
    public void a_introAnimationMovesAndSwitchesTheOtherOn() throws Exception {
        // Waits until the latest sample shows the hint away from its starting x of 20.
        Phone.waitFor("the hint to move", 5000, () -> intro.get(intro.size() - 1)[1] != 20);
        int landed = -1;
        int hintMoved = -1;
        List<Integer> logoYs = new ArrayList<>();
        // One pass collects the distinct logo y values in order of first sight, the first sample
        // with the logo at 110 and the first sample with the hint moved.
        for (int i = 0; i < intro.size(); i++) {
            int[] sample = intro.get(i);
            if (!logoYs.contains(sample[0])) {
                logoYs.add(sample[0]);
            }
            if (landed < 0 && sample[0] == 110) {
                landed = i;
            }
            if (hintMoved < 0 && sample[1] != 20) {
                hintMoved = i;
            }
        }
        // At least three distinct y values shows the logo passed through positions in between; the
        // last new value must be the landing y, 110.
        assertTrue("logo went " + logoYs, logoYs.size() >= 3 && logoYs.get(logoYs.size() - 1) == 110);
        // The hint must first move strictly after the landing sample, which shows the landing is
        // what switched it on.
        assertTrue("landed at " + landed + ", hint moved at " + hintMoved, landed >= 0 && hintMoved > landed);
    }

    @Test
    public void b_fireLeavesTheIntroThroughTheVideoForTheMainMenu() throws Exception {
        // Fire leaves the intro; the main menu may take up to 5 s to appear.
        Phone.press(Phone.FIRE);
        waitForScreen("mainmenuscreen");
    }

    /** The focus starts on play (selected="2"); down and up move it; fire opens the focused button's screen. */
    @Test
    public void c_upDownMoveTheFocusAndFireOpensTheScreen() throws Exception {
        // Two downs from play land on scores, so the single up lands on options, the button
        // between them.
        assertTrue(selected("play"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertTrue(selected("scores"));
        Phone.press(Phone.UP);
        assertTrue(selected("options"));
        assertFalse(selected("play") || selected("scores"));
        Phone.press(Phone.FIRE);
        waitForScreen("optionsscreen");
    }

    @Test
    public void d_leftAndRightChangeAnOption() throws Exception {
        assertTrue(selected("sound"));
        // '8' acts as down here, moving the focus from sound to volume.
        Phone.press('8');
        OptionButton volume = (OptionButton) active().getChild("volume");
        Phone.press(Phone.RIGHT);
        // RIGHT steps from index 0 to 1. LEFT returns to 0, and '4', also a left, wraps to the
        // last value, index 2, "Low".
        assertEquals(1, volume.getSelectedValueIndex());
        Phone.press(Phone.LEFT);
        Phone.press('4');
        assertEquals(2, volume.getSelectedValueIndex());
        assertEquals("Volume: Low", volume.shownText());
    }

    /** The language option switches every screen's texts and the writer at once, and back. */
    @Test
    public void e_languageChangesTheMenuTexts() throws Exception {
        // The main menu is fetched by id so that texts on a screen that is not shown can be
        // checked too.
        Screen main = (Screen) holder.getScreen("mainmenuscreen");
        Phone.press(Phone.DOWN);
        // Down moves from volume to language, and RIGHT picks German; every screen's texts change
        // and the writer switches to string output.
        Phone.press(Phone.RIGHT);
        assertEquals("Spielen", ((Button) main.getChild("play")).text);
        assertEquals("Sprache: Deutsch", ((OptionButton) active().getChild("language")).shownText());
        assertEquals("Optionen", ((Label) active().getChild("title")).text);
        assertEquals("Hilfe", ((Label) ((Screen) holder.getScreen("helpscreen")).getChild("title")).text);
        assertEquals(TextWriter.WRITER_TYPE_STRING, TextWriter.getInstance().getWriterType());
        // LEFT returns to the first language, which restores the English texts and the hex writer.
        Phone.press(Phone.LEFT);
        assertEquals("Play", ((Button) main.getChild("play")).text);
        assertEquals(TextWriter.WRITER_TYPE_HEX, TextWriter.getInstance().getWriterType());
    }

    @Test
    public void f_aTapOnAButtonFiresIt() throws Exception {
        Component back = active().getChild("back");
        // Taps the centre of the back button: its x plus half its width, its y plus half its
        // height.
        Phone.tap(back.getX() + back.getWidth() / 2, back.getY() + back.getHeight() / 2);
        waitForScreen("mainmenuscreen");
    }

    /** "next" sets the tip label (SETLABELTEXT), routes an action to "done" (ROUTEACTION) and focuses it (SETSELECTED). */
    @Test
    public void g_helpScreenChangesItsLabelAndRoutesAnAction() throws Exception {
        // Three downs reach the help button.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        waitForScreen("helpscreen");
        Label tip = (Label) active().getChild("helptext");
        assertTrue(tip.text.startsWith("Place arrows"));
        // The first fire presses the focused "next". That sets the tip text, routes an action to
        // "done" and moves the focus there.
        Phone.press(Phone.FIRE);
        assertTrue(tip.text.startsWith("Keep them away"));
        assertTrue(selected("done"));
        assertEquals("Back", ((Button) active().getChild("done")).text);
        // Fire on "done" leads back to the main menu.
        Phone.press(Phone.FIRE);
        waitForScreen("mainmenuscreen");
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        // Seven presses of '8', acting as down, bring the focus to exit, and '5' fires it.
        for (int i = 0; i < 7; i++) {
            Phone.press('8');
        }
        assertTrue(selected("exit"));
        Phone.press('5');
        // The MIDlet counts as ended once Phone.midlet() is no longer a Midlet.
        Phone.waitFor("the MIDlet to end", 5000, () -> !(Phone.midlet() instanceof Midlet));
    }
}
