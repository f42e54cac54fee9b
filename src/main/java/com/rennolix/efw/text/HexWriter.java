/*
 * Draws and measures text in a bitmap font one character at a time. Each character is looked up in
 * the font's mapping hash to get an int[] region {x, y, width, height} inside the font image, with
 * the "?" entry used for unmapped characters. draw advances each glyph along x or y according to
 * TextWriter's global orientation and blits its region with Graphics.drawRegion, using the
 * orientation as the transform. measure sums glyph widths along the text direction and takes the
 * largest glyph height across it, swapping the two for 90 and 270 degree rotations.
 */
package com.rennolix.efw.text;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;

class HexWriter {
    
    private static final HexWriter instance;
    
    static {
        instance = new HexWriter();
    }
    
    public static HexWriter getInstance() {
        return instance;
    }
    
    final void draw(final Graphics g, final String text, int x, int y, int anchor, EFont font) {
        final String[] toks = splitChars(text);
        // Running offset of the glyphs drawn so far along the text direction.
        int orientationTranslation = 0;
        for (int i = 0; i < toks.length; ++i) {
            int[] fontRegion = (int[])font.getMappingHash().get(toks[i]);
            if (fontRegion == null) {
                fontRegion = (int[])font.getMappingHash().get("?");
            }
            int xCoordinateOverride = x;
            int yCoordinateOverride = y;
            switch (TextWriter.getInstance().getOrientation()) {
                case TextWriter.WRITER_ORIENTATION_NONE:
                    xCoordinateOverride += orientationTranslation;
                    orientationTranslation += fontRegion[2];
                    break;
                // The offset grows before use and is subtracted from the total width, so glyphs
                // run right to left; for widths 5 and 7 (total 12) the first glyph lands at x+7
                // and the second at x+0.
                case TextWriter.WRITER_ORIENTATION_ROT180:
                    orientationTranslation += fontRegion[2];
                    xCoordinateOverride += TextWriter.getInstance().getTextWidth(text) - orientationTranslation;
                    break;
                // Same advance as unrotated text, but down the y axis.
                case TextWriter.WRITER_ORIENTATION_ROT90:
                    yCoordinateOverride = y + orientationTranslation;
                    orientationTranslation = orientationTranslation + fontRegion[2];
                    break;
                // Mirrors the 180 case on the y axis: for hex text the height at this orientation
                // is the sum of glyph widths, so glyphs run bottom to top.
                case TextWriter.WRITER_ORIENTATION_ROT270:
                    orientationTranslation += fontRegion[2];
                    yCoordinateOverride += TextWriter.getInstance().getTextHeight(text) - orientationTranslation;
                    break;
            }
            // Reloads the font image when it is not cached, for instance after ImageHandler has
            // cleared it.
            if (null == ImageHandler.getInstance().getImage(font.getFontImagePath())) {
                ImageHandler.getInstance().load(font.getFontImagePath());
            }
            g.drawRegion(ImageHandler.getInstance().getImage(font.getFontImagePath()), fontRegion[0], fontRegion[1], fontRegion[2], fontRegion[3],
                	TextWriter.getInstance().getOrientation(), xCoordinateOverride, yCoordinateOverride, Graphics.TOP & Graphics.LEFT);
        }
    }
    /**
     * One-character strings are produced so each token matches a key of the font's mapping hash;
     * empty text yields an empty array, so nothing is drawn and measure returns 0.
     */
    private static String[] splitChars(final String text) {
        final String[] toks = new String[text.length()];
        for (int i = 0; i < text.length(); ++i) {
            toks[i] = text.substring(i, i + 1);
        }
        return toks;
    }
    
    /**
     * For "ab" with glyph widths 5 and 7 and heights 9 and 8, unrotated width is 12 and height 9;
     * at 90 or 270 degrees width is 9 and height 12. An orientation outside the four cases leaves
     * total at 0.
     */
    private int measure(final String text, EFont font, boolean measureTotalWidth) {
        int total = 0;
        final String[] toks = splitChars(text);
        for (int i = 0; i < toks.length; ++i) {
            int[] fontRegion = (int[])font.getMappingHash().get(toks[i]);
            if (fontRegion == null) {
                fontRegion = (int[])font.getMappingHash().get("?");
            }
            switch (TextWriter.getInstance().getOrientation()) {
                case TextWriter.WRITER_ORIENTATION_NONE:
                case TextWriter.WRITER_ORIENTATION_ROT180: {
                    if (!measureTotalWidth) {
                        if (fontRegion[3] > total) {
                            total = fontRegion[3];
                        }
                        continue;
                    }
                    total += fontRegion[2];
                    continue;
                }
                case TextWriter.WRITER_ORIENTATION_ROT90:
                case TextWriter.WRITER_ORIENTATION_ROT270: {
                    if (!measureTotalWidth) {
                        total += fontRegion[2];
                        continue;
                    }
                    if (fontRegion[3] > total) {
                        total = fontRegion[3];
                        continue;
                    }
                    continue;
                }
            }
        }
        return total;
    }
    final int getWidth(final String text, EFont font) {
        return measure(text, font, true);
    }
    final int getHeight(final String text, EFont font) {
        return measure(text, font, false);
    }
}
