/*
 * Tests the intro video screen with and without a media player. The class setup starts the MIDlet
 * and wraps the screen's ActionAdapter so that every onShown and onClose is logged in heard before
 * being passed on. It also adds one more on_shown action, PLAYSOUND of level.wav. Each test first
 * forces the intro screen active, so the tests do not depend on which runs first.
 * showsPlaysAndSkips places a logging proxy Player into VideoHandler's private players table, then
 * ends the video once by a key and once by END_OF_MEDIA.
 */
package valroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.controller.VideoHandler;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.ActionAdapter;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.VideoScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.Test;

/** The video screen on the way from the intro to the main menu. */
public class VideoScreenTest {

    private static final ScreenHolder screens = ScreenHolder.getInstance();
    private static VideoScreen video;
    private static final List<String> heard = new ArrayList<>();

    @BeforeClass
    public static void startAtTheIntro() throws Exception {
        Phone.start();
        Phone.waitFor("the intro", 20000, () -> "intro".equals(screens.getActiveScreenId()));
        video = (VideoScreen) screens.getScreen("introvideo");
        // The original adapter is kept so that the wrapper can forward to it and the screen's own
        // actions still run.
        final ActionAdapter reader = video.getActionListener();
        video.setActionListener(new ActionAdapter() {
            public void onShown() {
                heard.add("shown");
                reader.onShown();
            }

            public void onClose() {
                heard.add("close");
                reader.onClose();
            }
        });
        // an on_shown action of the screen, besides those of the menu XML
        reader.addAction(5, new Action(video, "PLAYSOUND", "/res/sounds/level.wav"));
    }

    /** The emulator has no video player: the screen closes at once and its on_close goes on to the main menu. */
    @Test
    public void startPassesThroughTheVideo() throws Exception {
        // Resets the shared screen state that the other test or an earlier run may have left.
        screens.setActiveScreenId("intro");
        heard.clear();
        // FIRE on the intro leads into introvideo, which has no player here, so it closes straight
        // away.
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", 5000, () -> "mainmenuscreen".equals(screens.getActiveScreenId()));
        assertTrue(heard.toString(), heard.contains("close"));
    }

    /** With a player the video stays until a key skips it; the end of the video closes it as well. */
    @Test
    public void showsPlaysAndSkips() throws Exception {
        final List<String> calls = new ArrayList<>();
        final PlayerListener[] listener = new PlayerListener[1];
        // Round 0 skips the video with a key, and round 1 ends it by reporting END_OF_MEDIA.
        for (int showing = 0; showing < 2; showing++) {
            screens.setActiveScreenId("intro");
            // From the second round on, the main menu's sound is active; it is paused before the
            // video screen is shown.
            SoundHandler.getInstance().pause(SoundHandler.getInstance().getActiveFile());
            heard.clear();
            calls.clear();
            // The player has to be in place before the screen is shown, because showing the screen
            // is what looks it up.
            preparePlayer(calls, listener);
            screens.setActiveScreenId("introvideo");
            assertEquals("[shown]", heard.toString());
            // The proxy leaves realize, getControl and addPlayerListener out of the log, so only
            // the display setup and start appear, in this order.
            assertEquals("[initDisplayMode, setDisplayFullScreen, setVisible, start]", calls.toString());
            assertEquals("/res/sounds/level.wav", SoundHandler.getInstance().getActiveFile());
            // After 200 ms the screen must still be showing, since a working player keeps it open.
            Thread.sleep(200);
            assertEquals("introvideo", screens.getActiveScreenId());
            if (showing == 0) {
                // The char '7' passes as key code 55; any ordinary key should skip the video.
                Phone.press('7');
            } else {
                // Calls the listener the screen registered through addPlayerListener, with a null
                // player and null data.
                listener[0].playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
            }
            Phone.waitFor("the main menu", 5000, () -> "mainmenuscreen".equals(screens.getActiveScreenId()));
            assertEquals("[shown, close]", heard.toString());
            // Closing the screen must stop the player and then close it, as the last two calls.
            assertEquals("stop", calls.get(calls.size() - 2));
            assertEquals("close", calls.get(calls.size() - 1));
        }
    }

    /** Gives VideoHandler a ready player for the intro video, whose calls are logged. */
    @SuppressWarnings("unchecked")
    private static void preparePlayer(final List<String> calls, final PlayerListener[] listener) throws Exception {
        // Each VideoControl call is logged by name and answered with null.
        final Object control = Proxy.newProxyInstance(VideoScreenTest.class.getClassLoader(),
                new Class<?>[] {VideoControl.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        Object player = Proxy.newProxyInstance(VideoScreenTest.class.getClassLoader(),
                new Class<?>[] {Player.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getControl")) {
                        return control;
                    } else if (method.getName().equals("addPlayerListener")) {
                        listener[0] = (PlayerListener) args[0];
                    } else if (!method.getName().equals("realize")) {
                        calls.add(method.getName());
                    }
                    // Methods that return int, such as a state query, get Player.REALIZED; all
                    // other methods get null.
                    return method.getReturnType() == int.class ? Integer.valueOf(Player.REALIZED) : null;
                });
        // VideoHandler's private table maps a video path to its player, and reflection is used to
        // put the proxy in under the intro video's path.
        Field players = VideoHandler.class.getDeclaredField("players");
        players.setAccessible(true);
        ((Hashtable<String, Object>) players.get(VideoHandler.getInstance())).put("/res/video/intro.mpg", player);
    }
}
