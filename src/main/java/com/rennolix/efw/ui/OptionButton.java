package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.text.LocalizationSupport;

import javax.microedition.lcdui.Graphics;

/**
 * A button that holds a list of values and shows the selected one after its own text (the plain
 * text, from the button's text key): "Sound: On". Left and right step through the values, wrapping
 * round, and tell the listener (onValueChange); setting the index from code does not. With a
 * sprite per value the selected value is drawn as its sprite instead of its text.
 */
public class OptionButton extends Button {

	private String[] values;
	private String[] valueKeys;
	private int selectedIndex;
	private EFLiteSprite[] sprites;

	public OptionButton(String id) {
		super(id);
	}

	/**
	 * Keys are looked up in the current messages; getValuesKeys keeps them for a later language
	 * change. The selected index stays unless the new list is too short for it.
	 */
	public void setValues(String[] values, boolean areKeys) {
		// Holds the given array itself, keys or not.
		valueKeys = values;
		this.values = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			this.values[i] = areKeys ? LocalizationSupport.getMessage(values[i]) : values[i];
		}
		// Only a list too short for the index brings it back to the first value.
		if (selectedIndex >= values.length) {
			selectedIndex = 0;
		}
	}

	public String[] getValues() {
		return values;
	}

	public String[] getValuesKeys() {
		return valueKeys;
	}

	public int getSelectedValueIndex() {
		return selectedIndex;
	}

	/**
	 * An index outside the values is ignored.
	 */
	public void setSelectedValueIndex(int index) {
		if (values != null && index >= 0 && index < values.length) {
			selectedIndex = index;
		}
	}

	public String getPlainTextKey() {
		return getTextKey();
	}

	public void setEFLiteSpriteValues(EFLiteSprite[] sprites) {
		this.sprites = sprites;
	}

	public EFLiteSprite[] getEFLiteSpriteValues() {
		return sprites;
	}

	String shownText() {
		// With sprites, paint draws the value, so only the plain text is written.
		if (values == null || values.length == 0 || sprites != null) {
			return text;
		}
		// Without plain text the value is shown alone, with no ": ".
		return text.length() == 0 ? values[selectedIndex] : text + ": " + values[selectedIndex];
	}

	/**
	 * The value's sprite goes to the right end, or to the middle when there is no plain text.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// Indices past the end of the sprites draw no sprite.
		EFLiteSprite sprite = sprites == null || selectedIndex >= sprites.length ? null : sprites[selectedIndex];
		if (sprite != null) {
			int sx = text.length() == 0 ? x + (width - sprite.getWidth()) / 2
					: x + width - borderSize - PADDING - sprite.getWidth();
			sprite.paint(g, sx, y + (height - sprite.getHeight()) / 2);
		}
	}

	void step(int direction) {
		if (values == null || values.length == 0) {
			return;
		}
		// Adding the length keeps the result non-negative, as Java's % keeps the sign of the left
		// operand: index 0 stepping back among 3 values gives (0 - 1 + 3) % 3 = 2.
		selectedIndex = (selectedIndex + direction + values.length) % values.length;
		if (getActionListener() != null) {
			getActionListener().onValueChange(values[selectedIndex]);
		}
	}

	/**
	 * A tap on the left half steps back, on the right half forward.
	 */
	void tapped(int px, int py) {
		// A tap exactly on the midpoint steps forward.
		step(px < x + width / 2 ? -1 : 1);
	}
}
