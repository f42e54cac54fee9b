/*
 * Starts the MIDlet once for the whole class and checks the state at the intro. That covers the
 * 240×320 screen that Phone.start asks for, the font, localized text, image loading, levels 0 to
 * 15, and a pause and resume. A sampler thread records ImageHandler's loaded counts while startup
 * runs, so the test can prove the count rose step by step. imageBatches swaps the ImageHandler
 * listener for the test's own and restores it afterwards, then checks how held and unheld batches
 * report completion.
 */
package valroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.ScreenHolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MIDlet starts in the emulator to its intro screen. */
public class StartTest {

    private static final ImageHandler images = ImageHandler.getInstance();
    /** The loaded counts seen while the menu images loaded. */
    private static final Set<Integer> loadedSeen = new TreeSet<>();

    @BeforeClass
    public static void start() throws Exception {
        // Spins with no sleep so that it catches as many intermediate counts as it can. The
        // total-count filter of more than four ignores smaller batches.
        Thread sampler = new Thread(() -> {
            while (!"intro".equals(ScreenHolder.getInstance().getActiveScreenId())) {
                if (images.getTotalCount() > 4) {
                    loadedSeen.add(images.getLoadedCount());
                }
            }
        });
        // As a daemon it cannot keep the JVM alive if the intro never appears.
        sampler.setDaemon(true);
        sampler.start();
        Phone.start();
        Phone.waitFor("the intro", 20000, () -> "intro".equals(ScreenHolder.getInstance().getActiveScreenId()));
        // Joining ends the sampler's writes before the tests read the TreeSet, which is not
        // thread-safe, and makes its contents visible to them.
        sampler.join();
    }

    @Test
    public void startsToTheIntro() throws Exception {
        // These are the default sizes that Phone.start passes to startSized.
        assertEquals(240, ResolutionHandler.getInstance().getCurrentWidth());
        assertEquals(320, ResolutionHandler.getInstance().getCurrentHeight());
        assertNotNull(TextWriter.getInstance().getFont("space").getMappingHash().get("?"));
        assertNotEquals("???", LocalizationSupport.getMessage("start"));

        int total = images.getTotalCount();
        assertEquals(total, images.getLoadedCount());
        // A size above 2 with both ends present proves at least one count strictly in between; for
        // example, a total of 6 might give {0, 3, 6}.
        assertTrue("the count rose while loading: " + loadedSeen,
                loadedSeen.contains(0) && loadedSeen.contains(total) && loadedSeen.size() > 2);
        for (int level = 0; level <= 15; level++) {
            assertNotNull("level " + level, LevelHolder.getInstance().getLevel(level));
        }

        // the platform pauses and resumes the MIDlet before any game has begun
        MIDletBridge.getMIDletAccess().pauseApp();
        // A pause followed by startApp must leave the intro active rather than jump to another
        // screen.
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals("intro", ScreenHolder.getInstance().getActiveScreenId());
    }

    /** A batch of images already held calls the listener at once, in the caller's thread; otherwise a worker loads and calls it once. */
    @Test
    public void imageBatches() throws Exception {
        final List<Thread> calls = new CopyOnWriteArrayList<>();
        // The previous listener is kept so the finally block can put it back for later code that
        // relies on it.
        IMemoryListener before = images.getListener();
        images.setListener(() -> calls.add(Thread.currentThread()));
        try {
            // Both images were loaded during startup, so this batch is complete at once.
            images.load(new String[] {"/res/rennolix.png", "/res/vk.png"});
            assertEquals(1, calls.size());
            assertEquals(Thread.currentThread(), calls.get(0));
            assertEquals(2, images.getLoadedCount());

            // With one image dropped, the next batch needs the worker.
            images.clear("/res/vk.png");
            assertNull(images.getImage("/res/vk.png"));
            // "/res/none.png" is never found, yet it is still counted as loaded (3 of 3), and its
            // image stays null.
            images.load(new String[] {"/res/rennolix.png", "/res/vk.png", "/res/none.png"});
            Phone.waitFor("the batch", 5000, () -> calls.size() == 2);
            assertNotEquals(Thread.currentThread(), calls.get(1));
            assertEquals(3, images.getTotalCount());
            assertEquals(3, images.getLoadedCount());
            assertNotNull(images.getImage("/res/vk.png"));
            assertNull(images.getImage("/res/none.png"));
            // The 100 ms wait gives any second listener call time to show up.
            Thread.sleep(100);
            assertEquals("the listener runs once a batch", 2, calls.size());
        } finally {
            images.setListener(before);
        }
    }
}
