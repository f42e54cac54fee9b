/*
 * Checks the text resources. EFont reads a glyph sheet and a mapping text into a map from an entry
 * to a rectangle {x, y, width, height}. LocalizationSupport looks up messages in a bundle whose
 * path sits in a static field.
 */
package com.rennolix.efw.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class TextResourcesTest {

    /** The shipped "space" font has a glyph, inside the sheet and not blank, for every printable ASCII character. */
    @Test
    public void spaceFontCoversAscii() throws Exception {
        EFont font = new EFont("space", "/res/fonts/space.png", "/res/fonts/space.txt", 0);
        BufferedImage sheet = ImageIO.read(getClass().getResource("/res/fonts/space.png"));
        // 95 is the number of codes from 32 to 126 inclusive, one entry per printable ASCII
        // character.
        assertEquals(95, font.getMappingHash().size());
        for (char c = 32; c <= 126; c++) {
            // Entries are keyed by the character as a one-character string.
            int[] r = (int[]) font.getMappingHash().get(String.valueOf(c));
            assertNotNull("glyph " + c, r);
            // x plus width and y plus height must both stay within the sheet's size.
            assertTrue(r[0] + r[2] <= sheet.getWidth() && r[1] + r[3] <= sheet.getHeight());
            boolean inked = false;
            for (int x = r[0]; x < r[0] + r[2]; x++) {
                for (int y = r[1]; y < r[1] + r[3]; y++) {
                    // A pixel counts as ink when its alpha, the top 8 bits of the ARGB value, is
                    // not zero.
                    inked |= (sheet.getRGB(x, y) >>> 24) != 0;
                }
            }
            // Only the space may be fully transparent; every other glyph needs at least one inked
            // pixel.
            assertEquals("ink of " + c, c != ' ', inked);
        }
    }

    /** Numbers are read off the end, so a word entry may hold spaces; "space" is the blank; bad lines are skipped. */
    @Test
    public void readsWordEntries() {
        EFont font = new EFont("words", "/words.png", "/test/words.txt", 1);
        assertEquals(3, font.getMappingHash().size());
        // The blank entry starts at x 60, right where the 60-wide "New Game" entry ends.
        assertArrayEquals(new int[] {0, 0, 60, 13}, (int[]) font.getMappingHash().get("New Game"));
        assertArrayEquals(new int[] {60, 0, 4, 13}, (int[]) font.getMappingHash().get(" "));
        // A mapping that yields nothing gives an empty map and does not throw.
        assertEquals(0, new EFont("none", "/none.png", "/test/none.txt", 0).getMappingHash().size());
    }

    @Test
    public void messagesOrUnknown() {
        // Under the bundle in place before this test runs, "hello" is unknown, so the placeholder
        // comes back.
        assertEquals("???", LocalizationSupport.getMessage("hello"));
        // initLocalizationSupport reads the static bundle path, so the path has to be set before
        // that call.
        LocalizationSupport._MESSAGES_BUNDLE = "/test/messages.txt";
        LocalizationSupport.initLocalizationSupport();
        assertEquals("Hallo Welt", LocalizationSupport.getMessage("hello"));
        // A value may itself hold an '=' and is returned whole.
        assertEquals("a=b", LocalizationSupport.getMessage("formula"));
        assertEquals("", LocalizationSupport.getMessage("empty"));
        assertEquals("Gr\u00fc\u00dfe", LocalizationSupport.getMessage("umlaut"));
        // A key written as "# greeting" finds nothing: such lines are not entries.
        assertEquals("???", LocalizationSupport.getMessage("# greeting"));
        assertEquals("???", LocalizationSupport.getMessage("missing"));
        LocalizationSupport._MESSAGES_BUNDLE = "/test/none.txt";
        // Loading another bundle replaces the earlier messages, so "hello" is unknown again.
        LocalizationSupport.initLocalizationSupport();
        assertEquals("???", LocalizationSupport.getMessage("hello"));
    }
}
