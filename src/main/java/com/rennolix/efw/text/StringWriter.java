/*
 * Draws and measures text with a MIDP system Font; width comes from Font.stringWidth, height is
 * the font's line height whatever the text, and TextWriter's orientation is not applied.
 */
package com.rennolix.efw.text;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class StringWriter {
    
    private static final StringWriter instance;
    
    static {
        instance = new StringWriter();
    }
    
    public static StringWriter getInstance() {
        return instance;
    }
    
    static void draw(final Graphics g, final String text, int x, int y, int anchor, Font systemFont) {
        g.setFont(systemFont);
        g.drawString(text, x, y, Graphics.TOP & Graphics.LEFT);
    }
    
    static int getWidth(final String text, Font systemFont) {
        return systemFont.stringWidth(text);
    }
    
    /**
     * Takes no text because the system font's line height is the same for any string.
     */
    static int getHeight(Font systemFont) {
        return systemFont.getHeight();
    }
}
