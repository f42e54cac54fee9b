package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;

/**
 * A focusable box with one line of text, given as text or as a message key (the key is kept, so a
 * language change can look it up again). While it has the focus it paints with the selected
 * colours, border and sprites; a selected sprite that is not set falls back to the plain one.
 * Alignment: 0 left, 1 right, 2 centre; the offsets move the text from that place.
 */
public class Button extends Component implements IFocusable {

	/** The default size; ScreenFactory widens its buttons to one and a half times this. */
	private static final int DEFAULT_WIDTH = 100;
	private static final int DEFAULT_HEIGHT = 24;
	/** Space between the border and left or right aligned text. */
	static final int PADDING = 3;

	String text = "";
	private String textKey;
	private int alignment = 2;
	private boolean selected;
	private int selectedBgColor = 0xA04000;
	private int selectedFgColor = 0xFFFFFF;
	private int selectedBorderColor = 0xFFFF00;
	private int selectedBorderSize = 2;
	private int verticalOffset;
	private int horizontalOffset;
	private EFLiteSprite selectedBg;
	private EFLiteSprite selectedFg;

	public Button(String id) {
		super(id);
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public void paint(Graphics g) {
		boolean focus = selected;
		paintBox(g, focus ? selectedBgColor : bgColor, focus && selectedBg != null ? selectedBg : bg,
				focus ? selectedBorderColor : borderColor, focus ? selectedBorderSize : borderSize);
		// The text is painted after the box, so it lies over the background sprite; the foreground
		// sprite goes on top of both.
		paintText(g, shownText(), focus ? selectedFgColor : fgColor);
		paintSprite(g, focus && selectedFg != null ? selectedFg : fg);
	}

	String shownText() {
		return text;
	}

	void paintText(Graphics g, String s, int color) {
		if (s == null || s.length() == 0) {
			return;
		}
		TextWriter writer = TextWriter.getInstance();
		int textWidth = writer.getTextWidth(s);
		int tx;
		if (alignment == 0) {
			// Example: x 10, border 1 and padding 3 put the text at 14, before the horizontal
			// offset.
			tx = x + borderSize + PADDING;
		} else if (alignment == 1) {
			// The text ends at the same inset from the right edge; a text wider than the box
			// starts left of x.
			tx = x + width - borderSize - PADDING - textWidth;
		} else {
			// Any alignment other than 0 or 1 centres the text; e.g. width 150 and a text 50 wide
			// give x + 50.
			tx = x + (width - textWidth) / 2;
		}
		g.setColor(color);
		writer.drawText(g, s, tx + horizontalOffset, y + (height - writer.getTextHeight(s)) / 2 + verticalOffset);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * An invisible or disabled button does not take the selection.
	 */
	public void setSelected(boolean selected) {
		// The flag is not cleared if the button is hidden or disabled later while selected.
		this.selected = selected && visible && enabled;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		textKey = null;
	}

	/**
	 * A null key leaves no text.
	 */
	public void setText(String text, boolean isKey) {
		if (!isKey) {
			setText(text);
			return;
		}
		// The message is looked up now, and a key with no message shows "???". After a language
		// change, setText must be called again with getTextKey.
		this.text = text == null ? "" : LocalizationSupport.getMessage(text);
		textKey = text;
	}

	public String getTextKey() {
		return textKey;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setSelectedBgColor(int color) {
		selectedBgColor = color;
	}

	public void setSelectedFgColor(int color) {
		selectedFgColor = color;
	}

	public void setSelectedBorderColor(int color) {
		selectedBorderColor = color;
	}

	public void setSelectedBorderSize(int size) {
		selectedBorderSize = size;
	}

	public void setVerticalOffset(int offset) {
		verticalOffset = offset;
	}

	public void setHorizontalOffset(int offset) {
		horizontalOffset = offset;
	}

	public void setSelectedBg(EFLiteSprite sprite) {
		selectedBg = sprite;
	}

	public EFLiteSprite getSelectedBg() {
		return selectedBg;
	}

	public void setSelectedFg(EFLiteSprite sprite) {
		selectedFg = sprite;
	}

	public EFLiteSprite getSelectedFg() {
		return selectedFg;
	}

	/**
	 * The colour of the border around whatever the button marks inside itself (ShareButton).
	 */
	int markColor() {
		return selected ? selectedBorderColor : borderColor;
	}
}
