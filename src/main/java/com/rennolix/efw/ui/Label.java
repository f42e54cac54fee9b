package com.rennolix.efw.ui;

import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.util.StringEx;

import javax.microedition.lcdui.Graphics;

/**
 * Text in a box, transparent and without a border unless told otherwise. The text is given as
 * text or as a message key (kept for a language change); "\n" breaks it into lines, each trimmed,
 * stacked in the middle of the box. Alignment: 0 left, 1 centre, 2 right, moved by the offsets.
 * With automatic shift, text wider than the box scrolls to the left by the shift velocity each
 * time it is painted and comes back in from the right; the scroll bar then shows where the
 * visible part lies. A label only takes the focus when it has a selected border to show it.
 */
public class Label extends Component implements IFocusable {

	String text = "";
	private String textKey;
	private int alignment = 1;
	private int verticalOffset;
	private int horizontalOffset;
	private int selectedBorderColor = 0xFFFF00;
	private int selectedBorderSize;
	private boolean selected;
	private boolean automaticShift;
	private boolean scrollBarVisible;
	private int shiftVelocity = 1;
	private int shift;

	/**
	 * An empty or missing key leaves the label without text.
	 */
	public Label(String id, String textKey) {
		super(id);
		setSize(200, 18);
		bgColor = -1;
		borderSize = 0;
		if (textKey != null && textKey.length() > 0) {
			setText(textKey, true);
		}
	}

	boolean isFocusable() {
		// Without a selected border the focus would not show, so such a label is passed over.
		return super.isFocusable() && selectedBorderSize > 0;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Refused here when not focusable; Screen reads isSelected back to decide on onSelected.
		this.selected = selected && isFocusable();
	}

	public void paint(Graphics g) {
		paintBox(g, bgColor, bg, selected ? selectedBorderColor : borderColor,
				selected ? selectedBorderSize : borderSize);
		TextWriter writer = TextWriter.getInstance();
		String[] lines = StringEx.split(text, "\n");
		int lineHeight = 0;
		int widest = 0;
		for (int i = 0; i < lines.length; i++) {
			lines[i] = lines[i].trim();
			lineHeight = Math.max(lineHeight, writer.getTextHeight(lines[i]));
			widest = Math.max(widest, writer.getTextWidth(lines[i]));
		}
		// Room for text between the border and padding on both sides.
		int inner = width - 2 * (borderSize + Button.PADDING);
		boolean shifting = automaticShift && widest > inner;
		if (shifting) {
			shift += shiftVelocity;
			// Once the text has left on the left, it comes back from the right edge. With inner
			// 100 and widest 150, shift runs 1 to 151, then -100.
			if (shift > widest) {
				shift = -inner;
			}
		}
		// The clip is saved because clipRect only narrows it; it is put back at the end so later
		// children are not cut to this box.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, width, height);
		g.setColor(fgColor);
		// Text taller than the box starts at the top instead of above it.
		int ty = y + Math.max(0, (height - lineHeight * lines.length) / 2) + verticalOffset;
		for (int i = 0; i < lines.length; i++) {
			int lineWidth = writer.getTextWidth(lines[i]);
			int tx;
			if (shifting) {
				tx = x + borderSize + Button.PADDING - shift;
			} else if (alignment == 0) {
				tx = x + borderSize + Button.PADDING;
			} else if (alignment == 2) {
				tx = x + width - borderSize - Button.PADDING - lineWidth;
			} else {
				// Centring uses the whole width; border and padding are not counted.
				tx = x + (width - lineWidth) / 2;
			}
			// An empty line draws nothing but still takes its line height.
			if (lines[i].length() > 0) {
				writer.drawText(g, lines[i], tx + horizontalOffset, ty);
			}
			ty += lineHeight;
		}
		if (shifting && scrollBarVisible) {
			int barX = x + borderSize + Button.PADDING;
			// The thumb shows the visible share, at least 4 pixels: inner 100, widest 400 gives
			// 25.
			int thumb = Math.max(4, inner * inner / widest);
			// shift runs from -inner to widest, outside 0 to widest - inner, so the position is
			// held inside the track.
			int at = Math.max(0, Math.min(inner - thumb, (inner - thumb) * shift / (widest - inner)));
			g.drawLine(barX, y + height - 2, barX + inner - 1, y + height - 2);
			g.fillRect(barX + at, y + height - 3, thumb, 3);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		textKey = null;
		// New text starts unscrolled.
		shift = 0;
	}

	/**
	 * A null key keeps the text shown: a language change sets every label's key again, also on
	 * labels that show a text and no key.
	 */
	public void setText(String text, boolean isKey) {
		if (!isKey) {
			setText(text);
		} else if (text != null) {
			this.text = LocalizationSupport.getMessage(text);
			textKey = text;
			shift = 0;
		}
	}

	public String getTextKey() {
		return textKey;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setVerticalOffset(int offset) {
		verticalOffset = offset;
	}

	public void setHorizontalOffset(int offset) {
		horizontalOffset = offset;
	}

	public void setSelectedBorderColor(int color) {
		selectedBorderColor = color;
	}

	public void setSelectedBorderSize(int size) {
		selectedBorderSize = size;
	}

	public void setAutomaticShift(boolean shift) {
		automaticShift = shift;
	}

	public void setScrollBarVisibility(boolean visible) {
		scrollBarVisible = visible;
	}

	public void setShiftVelocity(int velocity) {
		shiftVelocity = velocity;
	}
}
