/*
 * Draws and measures a whole string as a single glyph: the entire text is the key into the font's
 * mapping hash, with "?" as fallback, so a wex font maps complete words or labels to one region
 * {x, y, width, height} of its image. Drawing blits that region with TextWriter's orientation as
 * the transform. Width and height return the region's width and height, swapped for 90 and 270
 * degree rotations.
 */
package com.rennolix.efw.text;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;

class WexWriter {
    
    private static final WexWriter instance;
    
    static {
        instance = new WexWriter();
    }
    
    public static WexWriter getInstance() {
        return instance;
    }
    
    static void draw(final Graphics g, final String text, int x, int y, int anchor, EFont font) {
        int[] fontRegion = (int[]) font.getMappingHash().get(text);
        if (null == fontRegion) {
            fontRegion = (int[]) font.getMappingHash().get("?");
        }
        // Reloads the font image when it is not cached, for instance after ImageHandler has
        // cleared it.
        if (null == ImageHandler.getInstance().getImage(font.getFontImagePath())) {
            ImageHandler.getInstance().load(font.getFontImagePath());
        }
        g.drawRegion(ImageHandler.getInstance().getImage(font.getFontImagePath()), fontRegion[0], fontRegion[1], fontRegion[2], fontRegion[3],
                TextWriter.getInstance().getOrientation(), x, y, Graphics.TOP & Graphics.LEFT);
    }
    
    /**
     * At 90 or 270 degrees the drawn width is the region's height; an orientation outside the four
     * known values returns -1.
     */
    static int getWidth(final String text, EFont font) {
        int[] fontRegion = (int[]) font.getMappingHash().get(text);
        if (fontRegion == null) {
            fontRegion = (int[]) font.getMappingHash().get("?");
        }
        switch (TextWriter.getInstance().getOrientation()) {
            case TextWriter.WRITER_ORIENTATION_NONE:
            case TextWriter.WRITER_ORIENTATION_ROT180: {
                return fontRegion[2];
            }
            case TextWriter.WRITER_ORIENTATION_ROT90:
            case TextWriter.WRITER_ORIENTATION_ROT270: {
                return fontRegion[3];
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * The mirror of getWidth: height is region height unrotated and region width when rotated,
     * with -1 for an unknown orientation.
     */
    static int getHeight(final String text, EFont font) {
        int[] fontRegion = (int[]) font.getMappingHash().get(text);
        if (fontRegion == null) {
            fontRegion = (int[]) font.getMappingHash().get("?");
        }
        switch (TextWriter.getInstance().getOrientation()) {
            case TextWriter.WRITER_ORIENTATION_NONE:
            case TextWriter.WRITER_ORIENTATION_ROT180: {
                return fontRegion[3];
            }
            case TextWriter.WRITER_ORIENTATION_ROT90:
            case TextWriter.WRITER_ORIENTATION_ROT270: {
                return fontRegion[2];
            }
            default: {
                return -1;
            }
        }
    }
}
