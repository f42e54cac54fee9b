package com.rennolix.efw.ui;

import com.rennolix.efw.manager.ActionAdapter;
import com.rennolix.efw.text.EFont;
import com.rennolix.efw.text.TextWriter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A menu screen: its children, placed by its layout each time one is added and each time the
 * screen is shown, and the focus over them. Only focusable children that are visible and enabled
 * take the focus; up and down (and 2, 8) move it to the previous or next such child, wrapping
 * round, and the children's listeners hear onDeselected and onSelected as it moves. The focused
 * child sees every key first; left and right (4, 6) step its values, fire (5) fires it. Fire with
 * no focused child, or a tap beside every focusable child, runs the screen's own action_performed.
 * A tap on a focusable child focuses and fires it. The canvas paints the background; the screen
 * paints its visible children in order, with its writer type, font and text orientation, which
 * are put back afterwards.
 */
public class Screen implements IScreen {

	/**
	 * One setting shared by every screen.
	 */
	private static boolean touchSupported;

	String id;
	private ActionAdapter actionListener;
	private Vector children = new Vector();
	private Layout layout;
	/** The child that gets the focus when the screen is first shown (or each time, if reset). */
	private int initialFocus;
	/** The focused child's index; -1 before the screen has been shown. */
	private int focus = -1;
	private int writerType = -1;
	private String fontName;
	private int textOrientation = -1;

	public Screen(String id) {
		this(id, 0);
	}

	/**
	 * When the child at selectedIndex cannot take the focus, the next one that can takes it.
	 */
	public Screen(String id, int selectedIndex) {
		this.id = id;
		initialFocus = selectedIndex;
	}

	/**
	 * Set by the canvas: a phone without a pointer gets no pointer events, and screens leave any
	 * that arrive alone.
	 */
	public static void setTouchSupported(boolean supported) {
		touchSupported = supported;
	}

	public void setWriterType(int type) {
		writerType = type;
	}

	public void setFontName(String name) {
		fontName = name;
	}

	public void setTextOrientation(int orientation) {
		textOrientation = orientation;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		doLayout();
	}

	public void addChild(Component child) {
		if (child != null) {
			children.addElement(child);
			doLayout();
		}
	}

	private void doLayout() {
		if (layout != null) {
			layout.apply(children);
		}
	}

	public Component getChild(String id) {
		for (int i = 0; i < children.size(); i++) {
			Component child = (Component) children.elementAt(i);
			// The first child with the id wins; children without an id never match.
			if (child.getId() != null && child.getId().equals(id)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Null outside the children.
	 */
	public Component getChild(int index) {
		return index >= 0 && index < children.size() ? (Component) children.elementAt(index) : null;
	}

	public int getChildrenCount() {
		return children.size();
	}

	/**
	 * Called by ScreenHolder as the screen becomes active, before its on_shown actions.
	 */
	void shown(boolean resetFocus) {
		doLayout();
		if (resetFocus || focus < 0) {
			// Starting one before initialFocus makes initialFocus the first child tried. With no
			// children the search finds nothing.
			int first = nextFocusable(initialFocus - 1, 1);
			// With no focusable child, the focus still records initialFocus, though no child gets
			// selected.
			setSelectedIndex(first < 0 ? initialFocus : first);
		}
	}

	/**
	 * The index of the first child after from, going in the direction and wrapping round, that
	 * can take the focus; from itself comes last. -1 when there is none.
	 */
	private int nextFocusable(int from, int direction) {
		int n = children.size();
		for (int k = 1; k <= n; k++) {
			// The second modulo brings a negative remainder back into range: from 0 going back
			// among 5 children gives ((0 - 1) % 5 + 5) % 5 = 4.
			int i = ((from + direction * k) % n + n) % n;
			if (getChild(i).isFocusable()) {
				return i;
			}
		}
		return -1;
	}

	public void selectNext() {
		move(1);
	}

	private void move(int direction) {
		int next = nextFocusable(focus, direction);
		if (next >= 0) {
			setSelectedIndex(next);
		}
	}

	/**
	 * Moves the focus to the child at index: the child that had it is deselected (onDeselected
	 * when it was selected), and the new one selected (onSelected when it takes the selection).
	 * A child that cannot take it keeps the index, so selectNext goes on from there.
	 */
	public void setSelectedIndex(int index) {
		Component old = getChild(focus);
		// Choosing the focused index again neither deselects nor fires the listeners.
		if (index != focus && old instanceof IFocusable && ((IFocusable) old).isSelected()) {
			((IFocusable) old).setSelected(false);
			if (old.getActionListener() != null) {
				old.getActionListener().onDeselected();
			}
		}
		focus = index;
		Component now = getChild(index);
		if (now instanceof IFocusable && !((IFocusable) now).isSelected()) {
			((IFocusable) now).setSelected(true);
			// Read back because a child may refuse the selection.
			if (((IFocusable) now).isSelected() && now.getActionListener() != null) {
				now.getActionListener().onSelected();
			}
		}
	}

	/**
	 * The focused child while it holds the selection, else null.
	 */
	private Component focused() {
		Component child = getChild(focus);
		return child instanceof IFocusable && ((IFocusable) child).isSelected() ? child : null;
	}

	public void setActionListener(ActionAdapter listener) {
		actionListener = listener;
	}

	public ActionAdapter getActionListener() {
		return actionListener;
	}

	public void keyPressed(int keyCode) {
		Component child = focused();
		// A child that uses the key stops it from moving the focus or firing.
		if (child != null && child.keyPressed(keyCode)) {
			return;
		}
		// Only 225 and 205 fire; navigation keys never do.
		if (!navigate(keyCode, child) && (keyCode == 225 || keyCode == 205)) {
			if (child != null) {
				child.fire();
			} else if (actionListener != null) {
				actionListener.actionPerformed();
			}
		}
	}

	/**
	 * Up, down, left and right; false for any other key.
	 */
	private boolean navigate(int keyCode, Component child) {
		if (keyCode == 221 || keyCode == 202) {
			move(-1);
		} else if (keyCode == 222 || keyCode == 208) {
			move(1);
		} else if (keyCode == 223 || keyCode == 204 || keyCode == 224 || keyCode == 206) {
			if (child != null) {
				// 223 and 204 step back, 224 and 206 forward; with no focused child they do
				// nothing but still count as handled.
				child.step(keyCode == 223 || keyCode == 204 ? -1 : 1);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * A held key moves the focus or steps values again, but does not fire again.
	 */
	public void keyRepeated(int keyCode) {
		// Repeats go neither to the child's own keyPressed nor to firing.
		navigate(keyCode, focused());
	}

	public void keyReleased(int keyCode) {
	}

	/**
	 * The topmost focusable child under the pointer takes it.
	 */
	public void pointerPressed(int x, int y) {
		if (!touchSupported) {
			return;
		}
		// Backwards because later children are painted on top.
		for (int i = children.size() - 1; i >= 0; i--) {
			Component child = getChild(i);
			if (child.isFocusable() && child.contains(x, y)) {
				// The focus moves first, so onSelected comes before the value step and the action.
				setSelectedIndex(i);
				child.tapped(x, y);
				child.fire();
				return;
			}
		}
		if (actionListener != null) {
			actionListener.actionPerformed();
		}
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void paint(Graphics g) {
		TextWriter writer = TextWriter.getInstance();
		// Restored in finally so that a failing child leaves no font, writer type or orientation
		// behind for what is painted next.
		writer.saveState();
		try {
			if (writerType >= 0) {
				writer.setWriterType(writerType);
			}
			// A null font keeps the writer's current one.
			EFont font = fontName == null ? null : writer.getFont(fontName);
			if (font != null) {
				writer.setFont(font);
			}
			if (textOrientation >= 0) {
				writer.setOrientation(textOrientation);
			}
			for (int i = 0; i < children.size(); i++) {
				Component child = getChild(i);
				if (child != null && child.visible) {
					child.paint(g);
				}
			}
		} finally {
			writer.restoreState();
		}
	}
}
