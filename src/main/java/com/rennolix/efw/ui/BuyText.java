package com.rennolix.efw.ui;

import com.rennolix.efw.text.TextWriter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The text of the purchase screens: broken into lines at spaces so that each line fits the
 * component's width with the writer of the moment, the lines centred and stacked from the top. A
 * word wider than the box stays whole on its own line.
 */
public class BuyText extends Component {

	private String text = "";

	public BuyText(String id) {
		super(id);
		setSize(200, 40);
		bgColor = -1;
		borderSize = 0;
	}

	public void paint(Graphics g) {
		paintBox(g, bgColor, bg, borderColor, borderSize);
		TextWriter writer = TextWriter.getInstance();
		// Each line gets the width inside the border and padding on both sides; e.g. width 200
		// with border 0 gives 194.
		Vector lines = wrap(writer, width - 2 * (borderSize + Button.PADDING));
		g.setColor(fgColor);
		int ty = y + borderSize;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			writer.drawText(g, line, x + (width - writer.getTextWidth(line)) / 2, ty);
			ty += writer.getTextHeight(line);
		}
	}

	private Vector wrap(TextWriter writer, int lineWidth) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			start = end + 1;
			// Runs of spaces give empty words, which are skipped, so they collapse into one space.
			if (word.length() == 0) {
				continue;
			}
			String longer = line.length() == 0 ? word : line + " " + word;
			// The first word of a line is always taken, which keeps a word wider than the box
			// whole.
			if (line.length() > 0 && writer.getTextWidth(longer) > lineWidth) {
				lines.addElement(line);
				line = word;
			} else {
				line = longer;
			}
		}
		if (line.length() > 0) {
			lines.addElement(line);
		}
		return lines;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}
}
