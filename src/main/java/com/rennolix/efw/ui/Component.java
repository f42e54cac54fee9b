package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.ActionAdapter;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every child of a Screen: a box with position and size, colours, a border, and optional
 * background and foreground sprites. A background colour of -1 leaves the box transparent. The
 * screen's layout moves a component only while auto position is on and resizes it only while auto
 * resize is on. Invisible components are neither painted nor laid out; focusable ones that are
 * invisible or disabled do not take the focus.
 */
public abstract class Component {

	private String id;
	private ActionAdapter actionListener;

	int x;
	int y;
	int width;
	int height;
	boolean enabled = true;
	boolean visible = true;
	boolean autoResize;
	boolean autoPos = true;
	int bgColor = 0x303050;
	int fgColor = 0xFFFFFF;
	int borderColor = 0x8080A0;
	int borderSize = 1;
	EFLiteSprite bg;
	EFLiteSprite fg;

	public Component(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public abstract void paint(Graphics g);

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setAutoResize(boolean autoResize) {
		this.autoResize = autoResize;
	}

	public void setAutoPos(boolean autoPos) {
		this.autoPos = autoPos;
	}

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setFgColor(int color) {
		fgColor = color;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBorderSize(int size) {
		borderSize = size;
	}

	public void setBg(EFLiteSprite sprite) {
		bg = sprite;
	}

	public EFLiteSprite getBg() {
		return bg;
	}

	public void setFg(EFLiteSprite sprite) {
		fg = sprite;
	}

	public EFLiteSprite getFg() {
		return fg;
	}

	public void setActionListener(ActionAdapter listener) {
		actionListener = listener;
	}

	public ActionAdapter getActionListener() {
		return actionListener;
	}

	/**
	 * Whether the screen may give this component the focus now.
	 */
	boolean isFocusable() {
		// A component must implement IFocusable and be visible and enabled; a subclass such as
		// AdPanel may add its own conditions.
		return this instanceof IFocusable && visible && enabled;
	}

	boolean contains(int px, int py) {
		// The right and bottom edges are exclusive: a box at x 10 with width 20 takes taps from 10
		// to 29.
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/**
	 * Runs when the component has the focus and fire is pressed, or when it is tapped.
	 */
	void fire() {
		if (actionListener != null) {
			actionListener.actionPerformed();
		}
	}

	/**
	 * Left (-1) or right (+1) while the component has the focus; only components with values to
	 * choose from use it.
	 */
	void step(int direction) {
	}

	/**
	 * A tap at px, py, just before fire(); components with parts to choose from pick one here.
	 */
	void tapped(int px, int py) {
	}

	/**
	 * The focused component sees every key first (a text box takes the digit keys); true means it
	 * used the key, and the screen does nothing more with it.
	 */
	protected boolean keyPressed(int keyCode) {
		return false;
	}

	/**
	 * Fills the box, paints the background sprite at its top-left corner and draws the border
	 * inwards from the edge.
	 */
	void paintBox(Graphics g, int fill, EFLiteSprite sprite, int border, int lines) {
		// Only the exact value -1 skips the fill; white 0xFFFFFF still fills.
		if (fill != -1) {
			g.setColor(fill);
			g.fillRect(x, y, width, height);
		}
		if (sprite != null) {
			sprite.paint(g, x, y);
		}
		// The border colour is set even when lines is 0, which leaves the graphics colour changed.
		g.setColor(border);
		// Each ring is drawn one pixel inside the last, and rings stop before they would cross;
		// e.g. width 3 allows only i 0 and 1.
		for (int i = 0; i < lines && 2 * i < width && 2 * i < height; i++) {
			g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
		}
	}

	/**
	 * Paints the foreground sprite in the middle of the box.
	 */
	void paintSprite(Graphics g, EFLiteSprite sprite) {
		if (sprite != null) {
			// Integer division puts an odd leftover pixel on the right and bottom. A sprite larger
			// than the box starts above and to the left of it.
			sprite.paint(g, x + (width - sprite.getWidth()) / 2, y + (height - sprite.getHeight()) / 2);
		}
	}
}
