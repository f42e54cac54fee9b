package com.rennolix.efw.text;

import com.rennolix.efw.util.StringEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The messages of the current language. _MESSAGES_BUNDLE names a UTF-8 resource of "key=value"
 * lines (lines starting with '#' are comments; the value is everything after the first '=');
 * initLocalizationSupport reads it, replacing the messages read before.
 */
public class LocalizationSupport {

    public static String _MESSAGES_BUNDLE;

    private static Hashtable messages = new Hashtable();

    private LocalizationSupport() {
    }

    /**
     * A bundle that cannot be read leaves no messages, so every text shows "???".
     */
    public static void initLocalizationSupport() {
        Hashtable read = new Hashtable();
        try {
            String[] lines = StringEx.split(readText(_MESSAGES_BUNDLE), "\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                int equals = line.indexOf('=');
                // equals > 0 drops lines with no '=' and lines with an empty key. Both sides are
                // trimmed, so "title = Hello" keeps "Hello".
                if (line.length() > 0 && line.charAt(0) != '#' && equals > 0) {
                    read.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
        } catch (IOException e) {
            System.out.println("Messages not read: " + _MESSAGES_BUNDLE);
        }
        // The table is swapped in with one assignment after the whole bundle is read, so a
        // half-filled table is never in use.
        messages = read;
    }

    /**
     * A UTF-8 text resource (the messages, a font's index); the byte order mark some editors
     * write at the start is dropped.
     */
    static String readText(String path) throws IOException {
        InputStream in = path == null ? null : LocalizationSupport.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        try {
            byte[] buffer = new byte[512];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // read returns -1 at the end of the stream; a return of 0 also ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), "UTF-8");
            // UTF-8 decoding turns the mark's three bytes into one U+FEFF character. It is dropped
            // so the first key or entry matches.
            return text.length() > 0 && text.charAt(0) == '\uFEFF' ? text.substring(1) : text;
        } finally {
            in.close();
        }
    }

    /**
     * "???" where the key has no message, also before any bundle has been read.
     */
    public static String getMessage(String key) {
        String message = key == null ? null : (String) messages.get(key);
        return message == null ? "???" : message;
    }
}
