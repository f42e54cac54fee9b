package com.rennolix.efw.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.manager.ActionAdapter;
import com.rennolix.efw.util.Ellipse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The layout types and the focus rules of a screen, and ScreenHolder's shown/close calls; no phone needed. */
public class LayoutFocusTest {

    private final List<String> log = new ArrayList<>();

    /**
     * Each callback is logged with the component id, so a whole sequence of focus and fire events
     * can be compared as one string.
     */
    private <T extends Component> T logged(final T c) {
        c.setActionListener(new ActionAdapter() {
            public void actionPerformed() { log.add("fire " + c.getId()); }
            public void onSelected() { log.add("sel " + c.getId()); }
            public void onDeselected() { log.add("desel " + c.getId()); }
            public void onValueChange(String value) { log.add(c.getId() + "=" + value); }
        });
        return c;
    }

    /**
     * ScreenHolder.getInstance is shared by all tests, so every screen id here differs. resetFocus
     * decides whether showing the screen again puts the focus back on its first focusable child.
     */
    private Screen screen(String id, int selected, boolean resetFocus, final Component... children) {
        final Screen s = new Screen(id, selected);
        for (Component c : children) {
            s.addChild(c);
        }
        s.setActionListener(new ActionAdapter() {
            public void actionPerformed() { log.add("fire " + s.id); }
            public void onShown() { log.add("shown " + s.id); }
            public void onClose() { log.add("close " + s.id); }
        });
        ScreenHolder.getInstance().addScreen(s, resetFocus);
        return s;
    }

    @Test
    public void focusSkipsDisabledAndInvisibleChildrenAndWraps() {
        Button a = logged(new Button("a")), b = logged(new Button("b")), c = logged(new Button("c")), d = logged(new Button("d"));
        b.setEnabled(false);
        c.setVisible(false);
        Label bordered = new Label("l", null);
        bordered.setSelectedBorderSize(1);
        // Index 1 is a, because the title sits at 0.
        Screen s = screen("focus", 1, true, new Label("title", null), a, b, c, d, bordered);
        ScreenHolder.getInstance().setActiveScreenId("focus");
        s.keyPressed(222);  // down: over b (disabled) and c (invisible)
        s.keyPressed(208);  // 8: to the label, which has a selected border
        s.keyPressed(222);  // wraps past the title (not focusable) to a
        s.keyPressed(202);  // 2: back round to the label
        s.keyPressed(225);  // fire: a label has no listener
        // Up: from the label back to d.
        s.keyPressed(221);
        s.keyPressed(205);  // 5 fires d
        // The first focus is given before onShown runs. The label and the screen's title log
        // nothing, since only the buttons carry a logging listener.
        assertEquals("[sel a, shown focus, desel a, sel d, desel d, sel a, desel a, sel d, fire d]", log.toString());
        assertTrue(d.isSelected());
        assertFalse(bordered.isSelected());

        // As SETSELECTED does: a child that cannot take the focus keeps the index, and selectNext goes on from there.
        log.clear();
        // Index 2 is the disabled b. d loses the focus and no child gains it, and selectNext then
        // skips the invisible c to reach d.
        s.setSelectedIndex(2);
        assertFalse(b.isSelected() || d.isSelected());
        s.selectNext();
        assertTrue(d.isSelected());
        assertEquals("[desel d, sel d]", log.toString());

        // Fire with no focusable child runs the screen's own action_performed.
        log.clear();
        Screen empty = screen("empty", 0, true, new Label("only", null));
        ScreenHolder.getInstance().setActiveScreenId("empty");
        empty.keyPressed(225);
        // Switching screens closes the old one before the new one is shown.
        assertEquals("[close focus, shown empty, fire empty]", log.toString());
    }

    @Test
    public void leftAndRightStepTheFocusedOptionButton() {
        OptionButton option = logged(new OptionButton("o"));
        option.setValues(new String[] {"x", "y", "z"}, false);
        option.setText("Pick");
        Screen s = screen("options", 0, true, option);
        ScreenHolder.getInstance().setActiveScreenId("options");
        log.clear();
        // 224 steps to the next value; 204 and 223 step to the previous one.
        s.keyPressed(224);
        s.keyPressed(204);
        s.keyPressed(223);  // wraps to the last value
        assertEquals("[o=y, o=x, o=z]", log.toString());
        // The shown text is the text, ": " and the value.
        assertEquals("Pick: z", option.shownText());
        option.setSelectedValueIndex(3);  // outside the values: ignored
        assertEquals(2, option.getSelectedValueIndex());
        // Values too short for the current index reset it to 0.
        option.setValues(new String[] {"p", "q"}, false);  // too short for the index
        assertEquals(0, option.getSelectedValueIndex());
    }

    @Test
    public void holderShowsClosesAndStopsWhenACloseSwitchesOn() {
        Button first = logged(new Button("first")), second = logged(new Button("second"));
        // This screen keeps its focus when it is shown again, since resetFocus is false.
        final Screen kept = screen("kept", 0, false, first, second);
        Screen reset = screen("reset", 0, true, logged(new Button("r1")), logged(new Button("r2")));
        screen("third", 0, true);
        ScreenHolder holder = ScreenHolder.getInstance();
        holder.setActiveScreenId("kept");
        kept.keyPressed(222);
        holder.setActiveScreenId("reset");
        reset.keyPressed(222);
        holder.setActiveScreenId("reset");  // shown again: no close, focus back on the first child
        holder.setActiveScreenId("kept");   // keeps its focus on "second"
        assertTrue(second.isSelected());
        // Only a switch to another screen logs a close. Showing reset again moves its focus back
        // from r2 to r1 before onShown.
        assertEquals("[sel first, shown kept, desel first, sel second, close kept, sel r1, shown reset, desel r1, sel r2,"
                + " desel r2, sel r1, shown reset, close reset, shown kept]", log.toString());

        // An on_close that switches to another screen: that one is shown, the first target is not.
        kept.setActionListener(new ActionAdapter() {
            public void onClose() { ScreenHolder.getInstance().setActiveScreenId("third"); }
        });
        log.clear();
        // kept is active here. Its onClose switches to third, so reset is never shown and no close
        // is logged for kept.
        holder.setActiveScreenId("reset");
        assertEquals("third", holder.getActiveScreenId());
        assertEquals("[shown third]", log.toString());
    }

    private static Vector<Component> boxes(int n, int w, int h) {
        Vector<Component> v = new Vector<>();
        for (int i = 0; i < n; i++) {
            Button b = new Button("b" + i);
            b.setSize(w, h);
            v.addElement(b);
        }
        return v;
    }

    private static int[] places(Layout layout, Vector<Component> children) {
        layout.apply(children);
        int[] xy = new int[children.size() * 2];
        for (int i = 0; i < children.size(); i++) {
            xy[2 * i] = children.elementAt(i).getX();
            xy[2 * i + 1] = children.elementAt(i).getY();
        }
        return xy;
    }

    private static Layout layout(int type) {
        Layout layout = new Layout();
        layout.setType(type);
        // All layouts below place their children in a 240 × 320 area.
        layout.setArea(0, 0, 240, 320);
        return layout;
    }

    @Test
    public void layoutTypesPlaceTheChildren() {
        // x is (240 - 100) / 2 = 70. Three 24-high boxes with 4-pixel gaps take 80, so y starts at
        // (320 - 80) / 2 = 120.
        assertArrayEquals("vertical centre", new int[] {70, 120, 70, 148, 70, 176}, places(layout(7), boxes(3, 100, 24)));
        // x is 240 - 100 = 140, and y is (320 - 24) / 2 = 148.
        assertArrayEquals("vertical right", new int[] {140, 148}, places(layout(8), boxes(1, 100, 24)));
        // y is 320 - 24 = 296. Three 60-wide boxes with 4-pixel gaps take 188, so x starts at (240
        // - 188) / 2 = 26.
        assertArrayEquals("horizontal bottom", new int[] {26, 296, 90, 296, 154, 296}, places(layout(5), boxes(3, 60, 24)));
        // too wide for the gap: the gap shrinks to nothing
        assertArrayEquals("horizontal top", new int[] {0, 0, 100, 0, 200, 0}, places(layout(3), boxes(3, 100, 24)));
        // Two boxes fit on a row (100 + 4 + 100 = 204), starting at x 18. The third is centred
        // alone at 70, and the two rows start at (320 - 52) / 2 = 134.
        assertArrayEquals("flow", new int[] {18, 134, 122, 134, 70, 162}, places(layout(2), boxes(3, 100, 24)));
        // x steps by (240 - 100) / 2 = 70, and y is as for the vertical centre.
        assertArrayEquals("diagonal left", new int[] {0, 120, 70, 148, 140, 176}, places(layout(9), boxes(3, 100, 24)));
        assertArrayEquals("diagonal right", new int[] {140, 120, 70, 148, 0, 176}, places(layout(10), boxes(3, 100, 24)));

        Layout ellipse = layout(0);
        Ellipse path = new Ellipse();
        path.setPosition(120, 160);
        path.setAB(100, 50);
        ellipse.setEllipse(path);
        ellipse.setAngleBetween(0, 180);
        // Angles 0, 90 and 180 on a = 100, b = 50 around (120, 160) give (220, 160), (120, 110)
        // and (20, 160). Each box is placed with its 20 × 20 centre on the point.
        assertArrayEquals("half an ellipse", new int[] {210, 150, 110, 100, 10, 150}, places(ellipse, boxes(3, 20, 20)));
        ellipse.setAngleBetween(90, 90);  // a whole turn: four children a quarter apart
        assertArrayEquals("whole turn", new int[] {110, 100, 10, 150, 110, 200, 210, 150}, places(ellipse, boxes(4, 20, 20)));
        path.setAngle(90);
        // Turning the ellipse by 90 degrees moves the 0-degree point from (220, 160) to (120, 160
        // - 100).
        assertArrayEquals("turned", new int[] {120, 60}, path.getPoint(0));

        // Children without auto position keep their place and take no room; invisible ones too.
        Vector<Component> mixed = boxes(3, 100, 24);
        mixed.elementAt(0).setAutoPos(false);
        mixed.elementAt(0).setPosition(5, 6);
        mixed.elementAt(1).setVisible(false);
        mixed.elementAt(2).setAutoResize(true);
        // The hidden child keeps (0, 0). The auto-resized one is 240 wide, so x is 0, and as the
        // only placed box its y is (320 - 24) / 2 = 148.
        assertArrayEquals(new int[] {5, 6, 0, 0, 0, 148}, places(layout(7), mixed));
        assertEquals("auto resize takes the area's width", 240, mixed.elementAt(2).getWidth());
        // The free layout moves nothing, so the places from the call above remain.
        assertArrayEquals("free", new int[] {5, 6, 0, 0, 0, 148}, places(layout(1), mixed));
    }
}
