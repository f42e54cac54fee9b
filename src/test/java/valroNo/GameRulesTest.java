/*
 * Plays the game's rules directly. Each test builds a level, places arrows and advances the game
 * tick by tick, checking wins, turns, falls, placement rules and the score. The phone is started
 * once for the class. Before each test the game is entered from the menu only when the settings
 * are not open, so most tests reuse the running game and begin by building the level they need
 * with Play.build.
 */
package valroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valroNo.Play.DOWN;
import static valroNo.Play.LEFT;
import static valroNo.Play.RIGHT;
import static valroNo.Play.UP;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of play, the game ticked by the test with the processor stopped. */
public class GameRulesTest {

    /** Per level the arrows that win it: slot, column, row, ... */
    private static final int[][] WINS = {
        {DOWN, 5, 2}, {UP, 6, 4, LEFT, 6, 1}, {LEFT, 6, 3}, {DOWN, 4, 1, UP, 6, 4}, {DOWN, 3, 2},
        {DOWN, 3, 1, UP, 6, 5}, {LEFT, 8, 3}, {UP, 7, 5, LEFT, 7, 1, DOWN, 5, 1}, {DOWN, 4, 2},
        {DOWN, 3, 1, UP, 7, 5}, {DOWN, 2, 2, RIGHT, 2, 4}, {LEFT, 5, 4, DOWN, 8, 2},
        {DOWN, 3, 1, UP, 7, 5}, {DOWN, 4, 1}, {DOWN, 3, 1, DOWN, 6, 3, UP, 6, 5}};

    @BeforeClass
    public static void startThePhone() throws Exception {
        Phone.start();
    }

    /**
     * In the game with the processor stopped; after a test that ended the game, again from the
     * menu. Level 1 is started by the fire key as a player does: the level select reads the
     * latched key states, and a level select left otherwise would take the next START's fire
     * key (on the main menu) for its own.
     */
    @Before
    public void inTheGame() throws Exception {
        Settings settings = EMidlet.getInstance().getSettings();
        if (settings == null || !settings.open) {
            Play.toLevelSelect();
            Phone.press(Phone.FIRE);
            Phone.waitFor("level 1", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 1
                    && !EMidlet.getInstance().isGamePaused());
            Play.byHand();
        }
    }

    @Test
    public void everyLevelIsWonWithTheArrowsItGivesAndOpensTheNext() throws Exception {
        // Only level 1 is built here; each later level comes from winning the one before, so a
        // failure stops the chain at that level.
        Play.build(1);
        for (int level = 1; level <= 15; level++) {
            // Level n uses WINS[n - 1], read three values at a time.
            int[] arrows = WINS[level - 1];
            for (int i = 0; i < arrows.length; i += 3) {
                assertTrue("level " + level + " arrow " + i / 3, Play.place(arrows[i], arrows[i + 1], arrows[i + 2]));
            }
            Play.start();
            Play.until("level " + level + " won", () -> MIDPCanvas.vecGrandMam.isEmpty());
            if (level == 1) {
                // Twenty ticks after the win, animated tile -1 no longer shows tile 11, and forty
                // more bring up the win picture.
                Play.ticks(20);
                assertTrue("the pits animate", MIDPCanvas.efTl.getAnimatedTile(-1) != 11);
                Play.ticks(40);
                assertNotNull("the win picture", Play.game().sprYouWin);
            }
            // For every level but the last, the game moves to the next one and records it in the
            // level counter, the open-level value and the lastlevel setting.
            if (level < 15) {
                final int next = level + 1;
                Play.until("level " + next, () -> LevelHolder.getInstance().getCurrentLevel() == next);
                assertEquals(next, MIDPCanvas.iLevel);
                assertEquals(next, Midlet.lastLevelValue);
                assertEquals(String.valueOf(next), EMidlet.getInstance().getSettings().get("lastlevel"));
                assertTrue("level " + level + "'s score", MIDPCanvas.getScore(level) > 0);
            }
        }
        // After level 15 there is no next level; the game sets gameOver and shows the you-win
        // screen.
        Play.until("the end of the game", () -> ((Boolean) Play.field("gameOver")).booleanValue());
        Phone.waitFor("the you-win screen", 10000, () -> "youwinscreen".equals(Play.screen()));
    }

    /** Direction changes of a walker as heading@column,row of her centre. */
    private static List<String> walk(Person walker, int ticks) {
        List<String> turns = new ArrayList<>();
        int heading = walker.direction;
        for (int i = 0; i < ticks; i++) {
            Play.tick();
            // Only changes of heading are recorded, as the letter for the new direction and the
            // tile under her centre.
            if (walker.direction != heading) {
                heading = walker.direction;
                // Direction values 1 to 4 index LRDU. Adding 13 before dividing by 27 takes the
                // centre, e.g. x = 216 gives 229 / 27 = column 8.
                turns.add("LRDU".charAt(heading - 1) + "@" + (walker.getX() + 13) / 27 + "," + (walker.getY() + 13) / 27);
            }
        }
        return turns;
    }

    @Test
    public void tilesTurnWalkersAndScoutsTurnAwayFromPits() throws Exception {
        // 370 ticks are enough for one full loop back to U@8,5.
        Play.build(14);
        Play.start();
        // tile 9 turns her up, 8 left, 7 down and 10 right again: round and round
        assertEquals("[U@8,5, L@8,1, D@1,1, R@1,5, U@8,5]", walk(Play.grandmother(0), 370).toString());

        Play.build(9);
        Play.start();
        // the map's left edge turns her up, the top row right, the right edge down, row 6 left
        assertEquals("[U@0,2, R@0,0, D@9,0, L@9,6, U@0,6]", walk(Play.grandmother(0), 500).toString());

        Play.build(11);
        Play.start();
        // the scout going down turns left on the pit of tile 18
        assertEquals("[L@6,2]", walk((Person) MIDPCanvas.vecScoute.elementAt(0), 20).toString());
    }

    @Test
    public void aGrandmotherFallsIntoThePitAndIsGone() throws Exception {
        Play.build(1);
        assertTrue(Play.place(DOWN, 5, 2));
        Play.start();
        Person her = Play.grandmother(0);
        // She stops on the pit at column 5, row 4, below the arrow placed at row 2.
        Play.until("her stop", () -> her.getSpeed() == 0);
        assertEquals(5, (her.getX() + 13) / 27);
        assertEquals(4, (her.getY() + 13) / 27);
        Play.ticks(5);
        // Five ticks after the stop, her frame sequence is the fall into the pit.
        assertEquals("falling", iVariables.seqFailIntoPitDown.length, her.getFrameSequenceLength());
        // 5 + (length - 8) ticks keep her visible; the next tick, length - 2 after the stop, hides
        // her and removes her from vecGrandMam.
        Play.ticks(iVariables.seqFailIntoPitDown.length - 8);
        assertTrue(her.isVisible());
        Play.tick();
        assertFalse(her.isVisible());
        assertTrue(MIDPCanvas.vecGrandMam.isEmpty());
    }

    @Test
    public void arrowsStayOffTheShopPitsPeopleAndOtherArrows() throws Exception {
        Play.build(5);
        // Play.take picks up the down arrow; each moveAndConfirm then reports whether the game
        // accepted that cell.
        Play.take(DOWN);
        assertFalse("on the shop", Play.moveAndConfirm(DOWN, 8, 2));
        assertFalse("on the pit", Play.moveAndConfirm(DOWN, 3, 4));
        assertFalse("on the scout", Play.moveAndConfirm(DOWN, 6, 5));
        assertFalse("on the grandmother", Play.moveAndConfirm(DOWN, 1, 2));
        // Column 3, row 2 is free, so the right arrow below cannot go onto it.
        assertTrue(Play.moveAndConfirm(DOWN, 3, 2));
        Play.take(RIGHT);
        assertFalse("on the other arrow", Play.moveAndConfirm(RIGHT, 3, 2));
        assertTrue(Play.moveAndConfirm(RIGHT, 4, 1));

        // two grandmothers: left is one slot; a third arrow placed elsewhere still blocks
        Play.build(13);
        Play.key(Phone.RIGHT);
        Play.key(Phone.RIGHT);
        Play.key(Phone.LEFT);
        assertEquals(35, Play.cursorX());
        assertTrue(Play.place(DOWN, 3, 1));
        assertTrue(Play.place(UP, 7, 5));
        Play.take(RIGHT);
        assertFalse("on the other arrow, with a third one", Play.moveAndConfirm(RIGHT, 3, 1));
        Play.build(1);
        assertTrue("a level's only arrow is not blocked by the last level's", Play.place(DOWN, 5, 2));
    }

    @Test
    public void meetingTheShopEndsTheGame() throws Exception {
        Play.build(1);
        Play.start();
        // With no arrows she walks until she meets the shop and is hidden, which ends the game.
        Play.until("the shop", () -> !Play.grandmother(0).isVisible());
        Phone.waitFor("the game-over screen", 10000, () -> "gameoverscreen".equals(Play.screen()));
    }

    @Test
    public void theScoreFallsWithTheSecondsOfTheLevel() throws Exception {
        Play.build(1);
        // secondsPlayed advances with wall-clock time even though no tick is run, so 2300 ms gives
        // 2 or 3 depending on where the second boundaries fall.
        Thread.sleep(2300);
        int seconds = ((Integer) Play.field("secondsPlayed")).intValue();
        assertTrue(seconds + " seconds", seconds >= 2 && seconds <= 3);
        // At level 1 each second costs 40 from 5000 and 20 more come off, e.g. 2 seconds give
        // 4900.
        assertEquals(5000 - seconds * 40 - 20, Play.game().sCore());
        Play.setField("secondsPlayed", 200);
        // 200 seconds would give 5000 - 8000 - 20, below zero, so the score stops at 0.
        assertEquals("never below 0", 0, Play.game().sCore());
        MIDPCanvas.iLevel = 10;
        Play.setField("secondsPlayed", 100);
        // At level 10 the same 100 seconds give 5200, where the level-1 formula would give 980.
        assertEquals(5000 - 500 + 700, Play.game().sCore());

        MIDPCanvas.putScore(4, 3000);
        MIDPCanvas.putScore(4, 2000);
        assertEquals("only a higher score is kept", 3000, MIDPCanvas.getScore(4));
        Play.build(2);
        // A fresh build restarts the seconds; the bound of 1 allows for one second boundary
        // passing.
        assertTrue("a new level counts from 0", ((Integer) Play.field("secondsPlayed")).intValue() <= 1);
    }
}
