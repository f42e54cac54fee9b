package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a value from 0 to 100 inside the component's box, within the margin and moved by the fill
 * offsets. Types: 10 ANIMATION steps the foreground sprite's frames with the value (the first frame
 * at 0, the last at 100; without a sprite it fills like BOX_FILL), 11 BOX_FILL fills from the left,
 * 12 CIRCULAR_FILL fills a pie clockwise from the top, 13 CIRCULAR_LINE draws the same arc as a
 * ring. Colour modes: 100 fills in the foreground colour, 11 (box fill) in square boxes of that
 * colour, 101 FADE in a colour going from the background colour to the foreground colour as the
 * value grows, 102 GRADIENT from the background colour at the start of the fill to the foreground
 * colour at its full length. The trans colour paints the part not yet filled; -1 leaves it clear.
 */
public class ProgressBar extends Component {

	private static final int ANIMATION = 10;
	private static final int BOX_FILL = 11;
	private static final int CIRCULAR_FILL = 12;
	private static final int CIRCULAR_LINE = 13;
	/**
	 * Shares 11 with BOX_FILL; the two are kept in different fields and never compared with each
	 * other.
	 */
	private static final int COLOR_BOXES = 11;
	private static final int COLOR_PLAIN = 100;
	private static final int COLOR_FADE = 101;
	private static final int COLOR_GRADIENT = 102;

	/** Degrees of arc drawn in one colour in the gradient mode. */
	private static final int ARC_STEP = 6;
	private static final int RING_WIDTH = 3;

	private int value;
	private int type = BOX_FILL;
	private int colorMode = COLOR_PLAIN;
	private int margin = 2;
	private int fillOffsetX;
	private int fillOffsetY;
	private int transColor = -1;

	public ProgressBar(String id) {
		super(id);
		setSize(200, 12);
		bgColor = 0x202020;
		fgColor = 0x40C040;
	}

	public void paint(Graphics g) {
		paintBox(g, bgColor, bg, borderColor, borderSize);
		int fx = x + margin + fillOffsetX;
		int fy = y + margin + fillOffsetY;
		// The offsets move the start and shrink the length by the same amount, so the right and
		// bottom edges stay inside the margin.
		int fw = width - 2 * margin - fillOffsetX;
		int fh = height - 2 * margin - fillOffsetY;
		// With no room for a fill, only the box is painted.
		if (fw <= 0 || fh <= 0) {
			return;
		}
		if (type == CIRCULAR_FILL || type == CIRCULAR_LINE) {
			int d = Math.min(fw, fh);
			// The largest square that fits, centred in the fill area.
			paintArc(g, fx + (fw - d) / 2, fy + (fh - d) / 2, d);
		} else if (type == ANIMATION && fg != null) {
			// The frame follows the value: 5 frames at 50 gives 50 * 4 / 100 = frame 2.
			fg.setFrame(value * (fg.getFrameCount() - 1) / 100);
			paintSprite(g, fg);
		} else {
			paintBoxFill(g, fx, fy, fw, fh);
		}
	}

	private void paintBoxFill(Graphics g, int fx, int fy, int fw, int fh) {
		if (transColor != -1) {
			g.setColor(transColor);
			g.fillRect(fx, fy, fw, fh);
		}
		// A width of 96 at 25 fills 24 pixels.
		int filled = fw * value / 100;
		if (colorMode == COLOR_GRADIENT) {
			for (int i = 0; i < filled; i++) {
				// The colour follows the position along the whole width, so a half fill stops
				// halfway between the two colours.
				g.setColor(blend(i * 100 / fw));
				g.drawLine(fx + i, fy, fx + i, fy + fh - 1);
			}
		} else if (colorMode == COLOR_BOXES) {
			g.setColor(fgColor);
			// Square boxes one pixel apart, whole boxes only: filled 50 with fh 8 draws boxes at
			// 0, 9, 18, 27 and 36.
			for (int bx = 0; bx + fh <= filled; bx += fh + 1) {
				g.fillRect(fx + bx, fy, fh, fh);
			}
		} else {
			g.setColor(colorMode == COLOR_FADE ? blend(value) : fgColor);
			g.fillRect(fx, fy, filled, fh);
		}
	}

	private void paintArc(Graphics g, int ax, int ay, int d) {
		boolean ring = type == CIRCULAR_LINE;
		if (transColor != -1) {
			g.setColor(transColor);
			arc(g, ax, ay, d, 0, 360, ring);
		}
		// 25 gives a 90 degree sweep.
		int sweep = value * 360 / 100;
		if (colorMode == COLOR_GRADIENT) {
			for (int a = 0; a < sweep; a += ARC_STEP) {
				g.setColor(blend(a * 100 / 360));
				// MIDP angles run counterclockwise from three o'clock, so 90 is the top and a
				// negative sweep goes clockwise; the last piece is cut short to end at the sweep.
				arc(g, ax, ay, d, 90 - a, -Math.min(ARC_STEP, sweep - a), ring);
			}
		} else {
			g.setColor(colorMode == COLOR_FADE ? blend(value) : fgColor);
			arc(g, ax, ay, d, 90, -sweep, ring);
		}
	}

	private static void arc(Graphics g, int ax, int ay, int d, int start, int sweep, boolean ring) {
		if (!ring) {
			g.fillArc(ax, ay, d, d, start, sweep);
			return;
		}
		// The ring is up to RING_WIDTH arcs, each one pixel further in; the loop stops before an
		// arc would vanish on a small circle.
		for (int i = 0; i < RING_WIDTH && 2 * i < d; i++) {
			// drawArc covers one pixel more than the given width, hence d - 1.
			g.drawArc(ax + i, ay + i, d - 1 - 2 * i, d - 1 - 2 * i, start, sweep);
		}
	}

	/**
	 * The colour percent of the way from the background colour (black when it is clear) to the
	 * foreground colour.
	 */
	private int blend(int percent) {
		int from = bgColor == -1 ? 0 : bgColor;
		int color = 0;
		// Blue, green, then red; the top byte stays zero.
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xFF;
			int b = (fgColor >> shift) & 0xFF;
			// At 50, 0x20 going to 0x40 gives 0x30.
			color |= (a + (b - a) * percent / 100) << shift;
		}
		return color;
	}

	/**
	 * Values outside 0 to 100 are held at the nearer end.
	 */
	public void setValue(int value) {
		this.value = Math.max(0, Math.min(100, value));
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setColorMode(int mode) {
		colorMode = mode;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setFillOffset(int x, int y) {
		fillOffsetX = x;
		fillOffsetY = y;
	}

	public int getFillOffsetX() {
		return fillOffsetX;
	}

	public int getFillOffsetY() {
		return fillOffsetY;
	}

	public void setTransColor(int color) {
		transColor = color;
	}
}
