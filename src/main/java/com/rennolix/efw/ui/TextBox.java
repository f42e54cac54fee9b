package com.rennolix.efw.ui;

import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;

/**
 * A focusable box the player writes a short text in (the name sent with a score), one character
 * per place, up to the max text size. Keys, while it has the focus: the digit keys write letters
 * the way a phone keypad does (multi-tap: pressing the same key again within a second steps the
 * last character through the key's letters and digit, another key or a pause starts the next
 * character; 0 gives a space); left deletes the last character and right ends the multi-tap, so a
 * key's letter can follow itself. The box takes the keypad's 2/4/5/6/8 as letters too, so while
 * it has the focus only the up and down arrow keys move the focus away. With the pointer: a tap on a
 * written place steps that character to the next letter, a tap on the first free place writes an
 * "A", a tap on a place after it deletes the last character.
 */
public class TextBox extends Component implements IFocusable {

	/**
	 * Indexed by digit. Each key's letters come in multi-tap order with the digit last, so key 1
	 * gives ".", then "-", then "1".
	 */
	private static final String[] KEY_LETTERS = { " 0", ".-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6",
			"PQRS7", "TUV8", "WXYZ9" };
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final long MULTI_TAP_MILLIS = 1000;
	private static final int SELECTED_BORDER_COLOR = 0xFFFF00;

	private StringBuffer text = new StringBuffer();
	private int maxTextSize = 10;
	private int charOffsetX;
	private int charOffsetY = -1;
	private int textCharSetOffsetY = -1;
	private boolean selected;
	/** The digit (0..9) whose letter is still being chosen, -1 when none. */
	private int multiTapKey = -1;
	private int multiTapIndex;
	private long lastKeyTime;
	/** Left end of each place and the width of one, from the box's left edge (initializePositions). */
	private int[] placeX = new int[0];
	private int placeWidth;

	public TextBox(String id) {
		super(id);
		setSize(160, 24);
	}

	/**
	 * Place i starts charOffsetX * i from the left end of the row of places, the row centred in
	 * the box; charOffsetX 0 (or a row too wide for the box) shares the box width out evenly.
	 * Must run again when the size or the offsets change.
	 */
	public void initializePositions() {
		// A max size of 0 or less still gives one place, so the division below never divides by
		// zero.
		int places = Math.max(maxTextSize, 1);
		placeWidth = charOffsetX;
		if (placeWidth <= 0 || placeWidth * places > width - 2 * borderSize) {
			placeWidth = Math.max((width - 2 * borderSize) / places, 1);
		}
		// With width 160, border 1, max size 10 and charOffsetX 0, placeWidth is 158 / 10 = 15,
		// and the row of 150 starts at (160 - 150) / 2 = 5.
		int left = (width - placeWidth * places) / 2;
		placeX = new int[places];
		for (int i = 0; i < places; i++) {
			placeX[i] = left + i * placeWidth;
		}
	}

	/**
	 * The text stands textCharSetOffsetY below the top (centred when not set), and each place's
	 * mark line charOffsetY below the top (3 above the bottom when not set).
	 */
	public void paint(Graphics g) {
		paintBox(g, bgColor, bg, selected ? SELECTED_BORDER_COLOR : borderColor, selected ? Math.max(borderSize, 2) : borderSize);
		// Positions are made on the first paint only. A later change of size or offsets needs
		// initializePositions called again.
		if (placeX.length == 0) {
			initializePositions();
		}
		TextWriter writer = TextWriter.getInstance();
		int textY = y + (textCharSetOffsetY >= 0 ? textCharSetOffsetY : (height - writer.getTextHeight("A")) / 2);
		int markY = y + (charOffsetY >= 0 ? charOffsetY : height - 3);
		for (int i = 0; i < placeX.length; i++) {
			// The cursor marks the next free place, or the last character while its key is still
			// being tapped.
			boolean cursor = selected && (i == text.length() || (multiTapKey != -1 && i == text.length() - 1));
			g.setColor(cursor ? SELECTED_BORDER_COLOR : fgColor);
			g.drawLine(x + placeX[i] + 1, markY, x + placeX[i] + placeWidth - 2, markY);
			if (i < text.length()) {
				String c = text.toString().substring(i, i + 1);
				g.setColor(fgColor);
				writer.drawText(g, c, x + placeX[i] + (placeWidth - writer.getTextWidth(c)) / 2, textY);
			}
		}
		paintSprite(g, fg);
	}

	protected boolean keyPressed(int keyCode) {
		// 200-209 carry the digits 0-9; 223 and 224 are the left and right keys.
		if (keyCode >= 200 && keyCode <= 209) {
			type(keyCode - 200);
			return true;
		}
		if (keyCode == 223) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			multiTapKey = -1;
			return true;
		}
		if (keyCode == 224) {
			multiTapKey = -1;
			return true;
		}
		return false;
	}

	private void type(int digit) {
		long now = System.currentTimeMillis();
		String letters = KEY_LETTERS[digit];
		// Stepping needs a last character to replace, so with an empty text the key starts a new
		// character instead.
		if (digit == multiTapKey && now - lastKeyTime < MULTI_TAP_MILLIS && text.length() > 0) {
			multiTapIndex = (multiTapIndex + 1) % letters.length();
			text.setCharAt(text.length() - 1, letters.charAt(multiTapIndex));
		} else if (text.length() < maxTextSize) {
			multiTapKey = digit;
			multiTapIndex = 0;
			text.append(letters.charAt(0));
		} else {
			multiTapKey = -1;
		}
		// This is set even for a dropped key, so the one-second window counts from the latest
		// press.
		lastKeyTime = now;
	}

	void tapped(int px, int py) {
		multiTapKey = -1;
		int place = -1;
		for (int i = 0; i < placeX.length; i++) {
			// Places do not overlap, so at most one matches. A tap outside the row finds none and
			// is ignored.
			if (px >= x + placeX[i] && px < x + placeX[i] + placeWidth) {
				place = i;
			}
		}
		if (place == -1) {
			return;
		}
		if (place < text.length()) {
			// A character outside the alphabet (space, digit, "." or "-") gives -1, so the tap
			// turns it into "A".
			int letter = ALPHABET.indexOf(text.charAt(place));
			text.setCharAt(place, ALPHABET.charAt((letter + 1) % ALPHABET.length()));
		} else if (place == text.length()) {
			text.append(ALPHABET.charAt(0));
		} else if (text.length() > 0) {
			text.setLength(text.length() - 1);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// The focus is kept only while the box is visible and enabled. Gaining or losing it ends
		// multi-tap.
		this.selected = selected && visible && enabled;
		multiTapKey = -1;
	}

	public void setText(String text) {
		this.text = new StringBuffer(text == null ? "" : text);
		multiTapKey = -1;
	}

	public String getText() {
		return text.toString();
	}

	public void setCharOffsetX(int offset) {
		charOffsetX = offset;
	}

	public void setCharOffsetY(int offset) {
		charOffsetY = offset;
	}

	public void setTextCharSetOffsetY(int offset) {
		textCharSetOffsetY = offset;
	}

	public void setMaxTextSize(int size) {
		maxTextSize = size;
	}
}
