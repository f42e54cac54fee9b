package valroNo;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Test helper: plays the game. By the phone's keys while the processor ticks the game, or, once
 * {@link #byHand()} has stopped the processor, tick by tick with the game's own key codes.
 */
final class Play {

    /** Bar slots; the cursor moves 35 pixels a slot. */
    static final int RIGHT = 0, DOWN = 1, LEFT = 2, UP = 3, START = 4;

    /**
     * Set by byHand() and never cleared here, so every later key and wait in this JVM goes tick by
     * tick.
     */
    private static boolean byHand;

    private Play() {
    }

    static MIDPCanvas game() {
        return (MIDPCanvas) EMidlet.getInstance().getUserCanvas();
    }

    /**
     * Reads private MIDPCanvas fields by reflection, so a renamed field fails with
     * NoSuchFieldException.
     */
    static Object field(String name) throws Exception {
        Field f = MIDPCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game());
    }

    static void setField(String name, int value) throws Exception {
        Field f = MIDPCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(game(), value);
    }

    static String screen() {
        return ScreenHolder.getInstance().getActiveScreenId();
    }

    static String label(String screen, String id) throws Exception {
        Field f = Label.class.getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(((Screen) ScreenHolder.getInstance().getScreen(screen)).getChild(id));
    }

    /** From the intro or a game-over screen through the main menu's play button to the level select. */
    static void toLevelSelect() throws Exception {
        // Game-over screens go straight to the main menu through its action, without keys.
        if ("gameoverscreen".equals(screen()) || "youwinscreen".equals(screen())) {
            new Action(null, "CHANGESCREENTO", "mainmenuscreen").doAction();
        } else if (!"mainmenuscreen".equals(screen())) {
            Phone.waitFor("the intro", 20000, () -> "intro".equals(screen()));
            Phone.press(Phone.FIRE);
            Phone.waitFor("the main menu", 10000, () -> "mainmenuscreen".equals(screen()));
        }
        Thread.sleep(300);
        // A short press: START is quick here, and the level select, which reads the latched key
        // states and ignores them only for its first four ticks, would take a fire key still held
        // (or latched) after that for a choice of level 1.
        Phone.hold(Phone.FIRE, 30);
        // Level 0 with LevelSelect built and the game not paused means the level select is up.
        Phone.waitFor("the level select", 20000, () -> !EMidlet.getInstance().isGamePaused()
                && LevelHolder.getInstance().getCurrentLevel() == 0 && game().LevelSelect != null);
    }

    /** Stops the processor: from now on the test ticks the game. */
    static void byHand() {
        EMidlet.getInstance().pauseGame(true);
        byHand = true;
    }

    /** Builds a level as SETCURRENTLEVEL does, without the loading screen (by hand only). */
    static void build(int level) throws Exception {
        // This is an array because the lambda cannot assign a local. The listener is replaced and
        // not put back.
        final boolean[] built = {false};
        ImageHandler.getInstance().setListener(() -> built[0] = true);
        LevelHolder.getInstance().setCurrentLevel(level, false);
        Phone.waitFor("level " + level, 10000, () -> built[0]);
        tick();
    }

    static void tick() {
        game().tick();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** A key of the phone (device code): pressed, or by hand given to the game and one tick. */
    static void key(int device) throws Exception {
        if (byHand) {
            // The game takes its own key codes, so the device code is adapted first, and the tick
            // lets the game act on it.
            game().keyPressed(KeyCodeAdapter.getInstance().adaptKeyCode(device));
            tick();
        } else {
            Phone.press(device);
        }
    }

    static void until(String what, Phone.Condition condition) throws Exception {
        if (!byHand) {
            Phone.waitFor(what, 20000, condition);
            return;
        }
        // The condition is checked before each tick, so no tick is run when it already holds.
        for (int i = 0; !condition.holds(); i++) {
            if (i > 3000) {
                throw new AssertionError("no " + what + " in 3000 ticks");
            }
            tick();
        }
    }

    static int cursorX() throws Exception {
        return ((Cursor) field("cursor")).getX();
    }

    static void toSlot(int slot) throws Exception {
        // Slot s sits at x = s * 35; for example, START (4) is at 140.
        while (cursorX() > slot * 35) {
            key(Phone.LEFT);
        }
        while (cursorX() < slot * 35) {
            key(Phone.RIGHT);
        }
    }

    static Vector arrows(int slot) {
        // Any slot other than RIGHT, DOWN or LEFT, START included, gives the up arrows.
        return slot == RIGHT ? MIDPCanvas.vecDirectRight : slot == DOWN ? MIDPCanvas.vecDirectDown
                : slot == LEFT ? MIDPCanvas.vecDirectLeft : MIDPCanvas.vecDirectUp;
    }

    /**
     * Gives the first arrow marked active, or null when none is.
     */
    static SpriteDirection activeArrow(int slot) {
        Vector v = arrows(slot);
        for (int i = 0; i < v.size(); i++) {
            if (((SpriteDirection) v.elementAt(i)).getDirectionActivity()) {
                return (SpriteDirection) v.elementAt(i);
            }
        }
        return null;
    }

    /** Chooses the slot, takes an arrow, moves it to the cell and confirms it; true when placed. */
    static boolean place(int slot, int col, int row) throws Exception {
        take(slot);
        return moveAndConfirm(slot, col, row);
    }

    static void take(int slot) throws Exception {
        toSlot(slot);
        // Waits for moveCooldown to reach 0, so the fire press is not lost to the cooldown.
        until("the fire key to be free", () -> ((Integer) field("moveCooldown")).intValue() == 0);
        key(Phone.FIRE);
        until("an arrow to place", () -> activeArrow(slot) != null);
    }

    /** Moves the arrow being placed to the cell and confirms it; true when it was placed. */
    static boolean moveAndConfirm(int slot, int col, int row) throws Exception {
        SpriteDirection arrow = activeArrow(slot);
        // Cells are 27 pixels, so x = 60 is column 2 (60 / 27). The loop fails after 31 moves.
        for (int guard = 0; arrow.sprDirection.getX() / 27 != col || arrow.sprDirection.getY() / 27 != row; guard++) {
            if (guard > 30) {
                throw new AssertionError("the arrow does not reach " + col + "," + row);
            }
            int x = arrow.sprDirection.getX() / 27, y = arrow.sprDirection.getY() / 27;
            // Moves along rows first, then along columns.
            key(y < row ? Phone.DOWN : y > row ? Phone.UP : x < col ? Phone.RIGHT : Phone.LEFT);
        }
        until("the fire key to be free", () -> ((Integer) field("moveCooldown")).intValue() == 0);
        key(Phone.FIRE);
        // The arrow counts as placed once it is no longer active after the confirm.
        return !arrow.getDirectionActivity();
    }

    /** The start slot: everybody walks. */
    static void start() throws Exception {
        toSlot(START);
        until("the fire key to be free", () -> ((Integer) field("moveCooldown")).intValue() == 0);
        key(Phone.FIRE);
        // The walk has begun once the canvas sets startRequested.
        until("the start", () -> ((Boolean) field("startRequested")).booleanValue());
    }

    static Person grandmother(int i) {
        return (Person) MIDPCanvas.vecGrandMam.elementAt(i);
    }
}
