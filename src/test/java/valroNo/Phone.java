package valroNo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs valroNo.Midlet inside MicroEmulator, headless and in this JVM, and presses
 * the phone's keys. The JAD is the one the build writes, with the attributes a test gives.
 */
public final class Phone {

    /** MicroEmulator's key codes for the default device. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, POUND = 35;

    private Phone() {
    }

    /** Starts the MIDlet with the shipped JAD; each name/value pair replaces or adds an attribute. */
    public static void start(String... attributes) throws Exception {
        startSized(240, 320, attributes);
    }

    /** Starts the MIDlet on a screen of the given size. */
    public static void startSized(int width, int height, String... attributes) throws Exception {
        Map<String, String> jad = readJad();
        // Name/value pairs. A null value removes the attribute, and a last name left without a
        // value is ignored.
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] == null) {
                jad.remove(attributes[i]);
            } else {
                jad.put(attributes[i], attributes[i + 1]);
            }
        }
        // The emulator reads the attributes from a file, so the merged JAD is written to a
        // temporary one that is removed when the JVM exits.
        File file = File.createTempFile("valroNo", ".jad");
        file.deleteOnExit();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (Map.Entry<String, String> e : jad.entrySet()) {
                // These are the same "name: value" lines that readJad parses.
                out.write(e.getKey() + ": " + e.getValue() + "\n");
            }
        }
        // The MIDlet runs from the system class loader, so the test shares its classes and
        // statics; the instanceof Midlet check below needs that. Record stores live in memory, so
        // no saved state carries over between runs.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", String.valueOf(width), String.valueOf(height),
                "--propertiesjad", file.getAbsolutePath(), "--rms", "memory", "valroNo.Midlet"});
        waitFor("the MIDlet to start", 20000, () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
    }

    private static Map<String, String> readJad() throws Exception {
        // Keeps the JAD's attribute order. A repeated name keeps its first place and takes the
        // last value.
        Map<String, String> jad = new LinkedHashMap<>();
        StringBuilder text = new StringBuilder();
        // The jad.path system property picks the JAD, and target/valroNo.jad is used otherwise.
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("jad.path", "target/valroNo.jad")), "UTF-8")) {
            char[] buf = new char[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                text.append(buf, 0, n);
            }
        }
        for (String line : text.toString().split("\n")) {
            // Splits at the first ": ", so a value may itself hold ": ". Lines without one, or
            // starting with it, are skipped, and trim drops the "\r" of CRLF lines.
            int colon = line.indexOf(": ");
            if (colon > 0) {
                jad.put(line.substring(0, colon), line.substring(colon + 2).trim());
            }
        }
        return jad;
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and holds a key for the given time, then lets it go. */
    public static void hold(int keyCode, long millis) throws InterruptedException {
        display().keyPressed(keyCode);
        Thread.sleep(millis);
        display().keyReleased(keyCode);
        Thread.sleep(60);
    }

    /** A short press, long enough for a 35 ms game tick to read the key state. */
    public static void press(int keyCode) throws InterruptedException {
        hold(keyCode, 120);
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(60);
        display().pointerReleased(x, y);
        Thread.sleep(60);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds; fails the test with the description when time runs out. */
    public static void waitFor(String what, long millis, Condition condition) throws Exception {
        // The condition is checked at least once, even with millis 0. A RuntimeException counts as
        // "not yet", while other exceptions fail at once. It polls every 25 ms.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(25);
        }
    }
}
