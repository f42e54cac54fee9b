package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.util.Ellipse;

import java.util.Vector;

/**
 * Places a screen's children inside its area. Only visible children with auto position are
 * moved; the others keep their places and take no room. Types:
 * 0 elliptical: the children's centres on the ellipse, evenly from the start to the end angle
 * (a whole turn when the two are equal); without an ellipse one fills two thirds of the area.
 * 1 free: nothing moves.
 * 2 vertical_horizontal_flow: rows filled left to right, a child that does not fit starting the
 * next row; each row centred, the rows stacked in the middle of the area.
 * 3, 4, 5 horizontal top, centre, bottom: one row, centred across the area, at its top, middle or
 * bottom.
 * 6, 7, 8 vertical left, centre, right: one column in the middle of the area's height, at its left,
 * middle or right.
 * 9, 10 diagonal left, right: a column whose children move evenly from the left edge to the right
 * one (9) or from the right to the left (10).
 * Rows and columns keep a gap of GAP pixels, less when the area is too small for it. With auto
 * resize a child takes the area's width in columns and flows, and an equal share of it in a row.
 * The area is the whole current size until it is set.
 */
public class Layout {

	private static final int GAP = 4;

	private int type = 1;
	private int areaX;
	private int areaY;
	/** -1 follows the current width or height. */
	private int areaWidth = -1;
	private int areaHeight = -1;
	private Ellipse ellipse;
	private int angleStart;
	private int angleEnd;

	public void setType(int type) {
		this.type = type;
	}

	public void setArea(int x, int y, int width, int height) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
	}

	public int getAreaX() {
		return areaX;
	}

	public int getAreaY() {
		return areaY;
	}

	public int getAreaWidth() {
		// Read on each call, so a resolution change moves the area with it.
		return areaWidth < 0 ? ResolutionHandler.getInstance().getCurrentWidth() : areaWidth;
	}

	public int getAreaHeigth() {
		return areaHeight < 0 ? ResolutionHandler.getInstance().getCurrentHeight() : areaHeight;
	}

	public void setEllipse(Ellipse ellipse) {
		this.ellipse = ellipse;
	}

	public void setAngleBetween(int start, int end) {
		angleStart = start;
		angleEnd = end;
	}

	void apply(Vector children) {
		Vector placed = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Component child = (Component) children.elementAt(i);
			if (child.autoPos && child.visible) {
				placed.addElement(child);
			}
		}
		// Nothing to place; this also keeps resize from dividing by zero.
		if (placed.size() == 0) {
			return;
		}
		if (type == 0) {
			placeOnEllipse(placed);
		} else if (type == 2) {
			flow(placed);
		} else if (type >= 3 && type <= 5) {
			row(placed);
		} else if (type >= 6 && type <= 10) {
			column(placed);
		}
	}

	/**
	 * The gap that lets items of the given total length fit the length, at most GAP.
	 */
	private static int gap(int items, int total, int length) {
		// Fewer than two items have no gap to shrink. Three items of 90 pixels in total on a
		// length of 96 get (96 - 90) / 2 = 3.
		if (items < 2 || total + GAP * (items - 1) <= length) {
			return GAP;
		}
		// Items already longer than the length touch, with no gap.
		return Math.max(0, (length - total) / (items - 1));
	}

	private void placeOnEllipse(Vector placed) {
		Ellipse path = ellipse;
		if (path == null) {
			path = new Ellipse();
			path.setAB(getAreaWidth() / 3, getAreaHeigth() / 3);
			path.setPosition(areaX + getAreaWidth() / 2, areaY + getAreaHeigth() / 2);
		}
		int n = placed.size();
		int span = angleEnd - angleStart;
		// On a whole turn the last child would land on the first.
		int steps = span == 0 || span % 360 == 0 ? n : n - 1;
		if (span == 0) {
			span = 360;
		}
		for (int i = 0; i < n; i++) {
			Component child = (Component) placed.elementAt(i);
			// steps is 0 only for a single child on a partial arc; it then sits at the start
			// angle. Four children from 0 to 180 land at 0, 60, 120 and 180.
			int[] point = path.getPoint(angleStart + (steps == 0 ? 0 : span * i / steps));
			// The child's centre goes on the point.
			child.setPosition(point[0] - child.width / 2, point[1] - child.height / 2);
		}
	}

	private void flow(Vector placed) {
		int width = getAreaWidth();
		Vector rows = new Vector();
		Vector current = new Vector();
		int rowWidth = 0;
		for (int i = 0; i < placed.size(); i++) {
			Component child = (Component) placed.elementAt(i);
			if (child.autoResize) {
				// A resized child takes the whole width and so has a row to itself.
				child.setSize(width, child.height);
			}
			// A row's first child is always added, even when wider than the area, so no row is
			// ever empty.
			if (current.size() > 0 && rowWidth + GAP + child.width > width) {
				rows.addElement(current);
				current = new Vector();
				rowWidth = 0;
			}
			rowWidth += (current.size() > 0 ? GAP : 0) + child.width;
			current.addElement(child);
		}
		// The last row is always added; placed is not empty, so neither is it.
		rows.addElement(current);
		int total = 0;
		for (int r = 0; r < rows.size(); r++) {
			total += rowHeight((Vector) rows.elementAt(r));
		}
		int gap = gap(rows.size(), total, getAreaHeigth());
		// Rows taller than the area start at its top.
		int top = areaY + Math.max(0, (getAreaHeigth() - total - gap * (rows.size() - 1)) / 2);
		for (int r = 0; r < rows.size(); r++) {
			Vector items = (Vector) rows.elementAt(r);
			// Within a row the full GAP is kept even where the rows were squeezed.
			int used = GAP * (items.size() - 1);
			for (int i = 0; i < items.size(); i++) {
				used += ((Component) items.elementAt(i)).width;
			}
			// A child wider than the area gets a negative offset and sticks out on both sides.
			int left = areaX + (width - used) / 2;
			for (int i = 0; i < items.size(); i++) {
				Component child = (Component) items.elementAt(i);
				child.setPosition(left, top);
				left += child.width + GAP;
			}
			top += rowHeight(items) + gap;
		}
	}

	private static int rowHeight(Vector items) {
		int height = 0;
		for (int i = 0; i < items.size(); i++) {
			height = Math.max(height, ((Component) items.elementAt(i)).height);
		}
		return height;
	}

	/**
	 * Applies auto resize and gives the children's total length along the row, or the column.
	 */
	private int resize(Vector placed, boolean alongRow) {
		int n = placed.size();
		int total = 0;
		for (int i = 0; i < n; i++) {
			Component child = (Component) placed.elementAt(i);
			if (child.autoResize) {
				// A row child gets an equal share after the gaps: 240 pixels for 3 children gives
				// (240 - 8) / 3 = 77.
				child.setSize(alongRow ? (getAreaWidth() - GAP * (n - 1)) / n : getAreaWidth(), child.height);
			}
			total += alongRow ? child.width : child.height;
		}
		return total;
	}

	private void row(Vector placed) {
		int n = placed.size();
		int width = getAreaWidth();
		int height = getAreaHeigth();
		int total = resize(placed, true);
		int gap = gap(n, total, width);
		// A row wider than the area starts at its left edge.
		int left = areaX + Math.max(0, (width - total - gap * (n - 1)) / 2);
		for (int i = 0; i < n; i++) {
			Component child = (Component) placed.elementAt(i);
			int top = areaY;
			if (type == 4) {
				top += (height - child.height) / 2;
			} else if (type == 5) {
				top += height - child.height;
			}
			child.setPosition(left, top);
			left += child.width + gap;
		}
	}

	private void column(Vector placed) {
		int n = placed.size();
		int width = getAreaWidth();
		int height = getAreaHeigth();
		int total = resize(placed, false);
		int gap = gap(n, total, height);
		int top = areaY + Math.max(0, (height - total - gap * (n - 1)) / 2);
		for (int i = 0; i < n; i++) {
			Component child = (Component) placed.elementAt(i);
			int free = width - child.width;
			int left = areaX;
			if (type == 7) {
				left += free / 2;
			} else if (type == 8) {
				left += free;
			} else if (type == 9) {
				// With free 100 and three children the left edges are 0, 50 and 100; a single
				// child is centred.
				left += n == 1 ? free / 2 : free * i / (n - 1);
			} else if (type == 10) {
				// The same steps taken from the right: 100, 50, 0.
				left += n == 1 ? free / 2 : free * (n - 1 - i) / (n - 1);
			}
			child.setPosition(left, top);
			top += child.height + gap;
		}
	}
}
