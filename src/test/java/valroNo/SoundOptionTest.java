/*
 * Runs the options flow in MicroEmulator using Phone's key presses. The test goes from the intro
 * to the main menu, where the menu tune plays, toggles the sound option with RIGHT, leaves and
 * reopens the options, and reads the selected value key each time. The screen holder and sound
 * handler are singletons that the test reads directly, and each step relies on the screen the step
 * before it left active.
 */
package valroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import org.junit.Test;

/** Sound: the options screen switches sound off and on, and shows the state when opened again. */
public class SoundOptionTest {

    private static final ScreenHolder screens = ScreenHolder.getInstance();
    private static final SoundHandler sound = SoundHandler.getInstance();

    private static void waitForScreen(String id) throws Exception {
        Phone.waitFor(id, 5000, () -> id.equals(screens.getActiveScreenId()));
    }

    /** From the main menu (focus on play) to the options, whose first child, the sound option, has the focus. */
    private static OptionButton openOptions() throws Exception {
        // Phone.press holds each key for 120 ms and then waits 60 ms, so the menu sees DOWN and
        // FIRE as two separate presses.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        waitForScreen("optionsscreen");
        return (OptionButton) ((Screen) screens.getScreen("optionsscreen")).getChild("sound");
    }

    private static void back() throws Exception {
        // Three DOWN presses move the focus from the sound option to the item that FIRE uses to
        // leave; waitForScreen fails after 5 s if the main menu does not return.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        waitForScreen("mainmenuscreen");
    }

    @Test
    public void soundOffAndOn() throws Exception {
        Phone.start();
        waitForScreen("intro");
        Phone.press(Phone.FIRE);
        waitForScreen("mainmenuscreen");
        assertEquals("/res/sounds/menu.wav", sound.getActiveFile());
        assertTrue(sound.isPlaying());

        OptionButton option = openOptions();
        assertEquals("on", option.getValuesKeys()[option.getSelectedValueIndex()]);
        // The assertion comes straight after the press with no waiting, so the sound must stop
        // within the press's own 180 ms.
        Phone.press(Phone.RIGHT);
        assertFalse(sound.isPlaying());
        back();
        // Returning to the main menu would start its tune, but with sound off it must stay silent.
        assertFalse("the menu's sound does not start while sound is off", sound.isPlaying());
        option = openOptions();
        assertEquals("off", option.getValuesKeys()[option.getSelectedValueIndex()]);

        // Switching back on must resume the same menu file, not just set the flag.
        Phone.press(Phone.RIGHT);
        assertTrue(sound.isPlaying());
        assertEquals("/res/sounds/menu.wav", sound.getActiveFile());
        back();
        option = openOptions();
        assertEquals("on", option.getValuesKeys()[option.getSelectedValueIndex()]);
    }
}
