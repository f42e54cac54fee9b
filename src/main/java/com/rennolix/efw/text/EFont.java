package com.rennolix.efw.text;

import com.rennolix.efw.util.StringEx;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A bitmap font: a glyph sheet (png) and an index file that gives, for each text, its region in
 * the sheet. The index file is UTF-8, one entry a line: the text, then x, y, width and height
 * separated by spaces, e.g. "A 8 13 8 13". The numbers are read from the end of the line, so a
 * WEX entry may be a text with spaces inside ("New Game 0 0 60 13"); a single space is written as
 * the word "space". Empty lines are skipped, and so is a line that does not end in four numbers.
 * The index must hold "?", which the writers draw for any text it lacks.
 */
public class EFont {

    private String name;
    private String imagePath;
    private int type;
    private Hashtable mapping = new Hashtable();

    /**
     * A missing index file leaves the mapping empty.
     */
    public EFont(String name, String pngPath, String indexPath, int type) {
        this.name = name;
        this.imagePath = pngPath;
        this.type = type;
        try {
            readIndex(indexPath);
        } catch (IOException e) {
            System.out.println("Font index not read: " + indexPath);
        }
    }

    private void readIndex(String indexPath) throws IOException {
        String[] lines = StringEx.split(LocalizationSupport.readText(indexPath), "\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() > 0) {
                try {
                    readEntry(line);
                } catch (RuntimeException e) {
                    System.out.println("Font index line skipped: " + line);
                }
            }
        }
    }

    /**
     * Takes the four numbers off the end of the line; what is left, trimmed, is the text.
     */
    private void readEntry(String line) {
        int[] region = new int[4];
        int end = line.length();
        for (int i = 3; i >= 0; i--) {
            // For "New Game 0 0 60 13" the loop takes 13, 60, 0, 0 from the right and leaves "New
            // Game". When no space is left, the search gives -1 and the rest of the line is parsed
            // as one number.
            int space = line.lastIndexOf(' ', end - 1);
            region[i] = Integer.parseInt(line.substring(space + 1, end));
            end = space;
            // Runs of spaces between fields are skipped, so "A  8 13 8 13" with two spaces still
            // parses.
            while (end > 0 && line.charAt(end - 1) == ' ') {
                end--;
            }
        }
        String key = line.substring(0, end);
        // Only an exact "space" becomes a single space. A later line with the same text replaces
        // the earlier entry.
        if (key.equals("space")) {
            key = " ";
        }
        mapping.put(key, region);
    }

    public String getFontName() {
        return name;
    }

    public String getFontImagePath() {
        return imagePath;
    }

    public int getFontType() {
        return type;
    }

    /**
     * Text to int[]{x, y, width, height} in the glyph sheet.
     */
    public Hashtable getMappingHash() {
        return mapping;
    }
}
