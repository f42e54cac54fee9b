/*
 * Singleton holding global text state (writer type, orientation, a table of loaded EFonts keyed by
 * name, the current font name and a system Font) and routing draw and measure calls to HexWriter,
 * WexWriter or StringWriter by writer type. loadFont and loadFonts also load each font's image
 * through ImageHandler, and the first font added through loadFont becomes current and selects the
 * hex or wex writer. Because every caller shares this state, code that changes type or orientation
 * can bracket its work with saveState and restoreState. An unrecognised writer type draws nothing
 * and measures 0.
 */
package com.rennolix.efw.text;

import com.rennolix.efw.controller.ImageHandler;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * generic text writer dispatching to HexWriter, WexWriter and StringWriter
 **/

public class TextWriter {
    
    public static final int WRITER_TYPE_HEX = 0;
    public static final int WRITER_TYPE_WEX = 1;
    public static final int WRITER_TYPE_STRING = 2;
    public static final int WRITER_ORIENTATION_NONE = 0;
    /**
     * The orientation values are passed straight to drawRegion as its transform, so they match
     * MIDP's Sprite transform constants.
     */
    public static final int WRITER_ORIENTATION_ROT90 = 5;
    public static final int WRITER_ORIENTATION_ROT180 = 3;
    public static final int WRITER_ORIENTATION_ROT270 = 6;
    private static final TextWriter instance;
    /**
     * Starts on the system font writer so text can be drawn before any bitmap font is loaded.
     */
    private int writerType = WRITER_TYPE_STRING;
    private int orientation = WRITER_ORIENTATION_NONE;
    private Hashtable fonts;
    private String fontName;
    private Font systemFont;
    private Hashtable savedState;
    
    static {
        instance = new TextWriter();
    }
    
    private TextWriter() {
        this.fonts = new Hashtable();
        this.savedState = new Hashtable();
        // Default system font: monospace, plain, small.
        this.systemFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    }
    
    public static TextWriter getInstance() {
        return instance;
    }
    
    public void drawText(final Graphics g, final String text, int x, int y) {
        switch (writerType) {
            case WRITER_TYPE_HEX: {
                // The bitmap writers get the current font by looking its name up in the table at
                // each call, with 0 as the anchor.
                HexWriter.getInstance().draw(g, text, x, y, 0, (EFont) fonts.get(fontName));
                break;
            }
            case WRITER_TYPE_WEX: {
                WexWriter.getInstance().draw(g, text, x, y, 0, (EFont) fonts.get(fontName));
                break;
            }
            case WRITER_TYPE_STRING: {
                StringWriter.getInstance().draw(g, text, x, y, 0, systemFont);
                break;
            }
        }
    }
    public int getTextWidth(final String text) {
        int textWidth = 0;
        switch (writerType) {
            case WRITER_TYPE_HEX: {
                textWidth = HexWriter.getInstance().getWidth(text, (EFont) fonts.get(fontName));
                break;
            }
            case WRITER_TYPE_WEX: {
                textWidth = WexWriter.getInstance().getWidth(text, (EFont) fonts.get(fontName));
                break;
            }
            case WRITER_TYPE_STRING: {
                textWidth = StringWriter.getInstance().getWidth(text, systemFont);
                break;
            }
        }
        return textWidth;
    }
    
    public int getTextHeight(final String text) {
        int textHeight = 0;
        switch (writerType) {
            case WRITER_TYPE_HEX: {
                textHeight = HexWriter.getInstance().getHeight(text, (EFont) fonts.get(fontName));
                break;
            }
            case WRITER_TYPE_WEX: {
                textHeight = WexWriter.getInstance().getHeight(text, (EFont) fonts.get(fontName));
                break;
            }
            case WRITER_TYPE_STRING: {
                textHeight = StringWriter.getInstance().getHeight(systemFont);
                break;
            }
        }
        return textHeight;
    }
    
    public void setWriterType(final int writerType) {
        this.writerType = writerType;
    }
    
    public int getWriterType() {
        return writerType;
    }
    
    /**
     * Only the name is kept; getFont and the draw and measure calls resolve it from the table at
     * each use.
     */
    public void setFont(final EFont font) {
        this.fontName = font.getFontName();
    }
    
    public EFont getFont()  {
        return (EFont) this.fonts.get(fontName);
    }
    
    public EFont getFont(final String fontName) {
        return (EFont) this.fonts.get(fontName);
    }
    
    /**
     * Releases the font's image and table entry but leaves the current font name as it is.
     */
    public void clearFont(final EFont font) {
        ImageHandler.getInstance().clear(font.getFontImagePath());
        fonts.remove(font.getFontName());
    }
    
    public void clearAllFonts() {
        final Enumeration elements = fonts.elements();
        while (elements.hasMoreElements()) {
            final EFont next = (EFont) elements.nextElement();
            ImageHandler.getInstance().clear(next.getFontImagePath());
        }
        this.fonts.clear();
    }
    
    /**
     * Names already in the table are skipped, so with duplicate names the first font stays; unlike
     * loadFont this never changes the current font or writer type.
     */
    public void loadFonts(final EFont[] fonts) {
        for (int i = 0; i < fonts.length; ++i) {
            if (!this.fonts.containsKey(fonts[i].getFontName())) {
                ImageHandler.getInstance().load(fonts[i].getFontImagePath());
                this.fonts.put(fonts[i].getFontName(), fonts[i]);
            }
        }
    }
    
    public void loadFont(final EFont font) {
        if (!fonts.containsKey(font.getFontName())) {
            ImageHandler.getInstance().load(font.getFontImagePath());
            fonts.put(font.getFontName(), font);
            // A size of 1 means this is the only font in the table, so after clearAllFonts the
            // next loadFont becomes current again; font type 0 selects the hex writer and any
            // other type the wex writer.
            if (fonts.size() == 1) {
                setFont(font);
                setWriterType(font.getFontType() == 0 ? WRITER_TYPE_HEX : WRITER_TYPE_WEX);
            }
        }
    }
    
    public void setSystemFont(final Font systemFont) {
        this.systemFont = systemFont;
    }
    
    public Font getSystemFont() {
        return systemFont;
    }
    
    public int getOrientation() {
        return orientation;
    }
    
    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }
    
    /**
     * Keeps a single snapshot that each call overwrites, not a stack; the font name is stored only
     * when one is set.
     */
    public void saveState() {
        savedState.put("writerType",new Integer(writerType));
        savedState.put("orientation",new Integer(orientation));
        if (fontName != null) {
            savedState.put("currentFontName",fontName);
        }
    }
    
    /**
     * Call saveState at least once before this, because orientation is read without a null check,
     * while a missing writer type falls back to the string writer.
     */
    public void restoreState() {
        final Object savedWriterType = savedState.get("writerType");
        if (savedWriterType != null)
            writerType = Integer.parseInt(savedWriterType.toString());
        else
            writerType = WRITER_TYPE_STRING;
        orientation = Integer.parseInt(savedState.get("orientation").toString());
        final Object savedFontName = savedState.get("currentFontName");
        if (savedFontName != null)
            fontName = savedFontName.toString();
        else
            fontName = null;
    }
}
