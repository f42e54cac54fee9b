package valroNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.manager.EMidlet;

import org.junit.Test;

/** The game played by the phone's keys, from the main menu to a lost level and back. */
public class GameFlowTest {

    /** Level 1 by the keys: one down arrow at (5, 2), then start; she falls into the pit. */
    static void winLevelOne() throws Exception {
        // The arrow at column 5, row 2 turns her down toward the pit, which wins level 1.
        assertTrue("placed", Play.place(Play.DOWN, 5, 2));
        Play.start();
        // She leaves the list before the game moves on to level 2.
        Phone.waitFor("the grandmother in the pit", 10000, () -> MIDPCanvas.vecGrandMam.isEmpty());
        Phone.waitFor("level 2", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 2);
    }

    @Test
    public void playsWinsLosesAndKeepsTheProgress() throws Exception {
        Phone.start();
        Play.toLevelSelect();
        assertEquals("only level 1 is open", 1, Midlet.lastLevelValue);
        // left and right mean nothing here (the level's cursor does not exist yet)
        Play.key(Phone.LEFT);
        Play.key(Phone.RIGHT);

        Play.key(Phone.DOWN);
        // Lets the cursor move settle; the level select reads latched key states.
        Thread.sleep(300);
        Play.key(Phone.FIRE);
        Thread.sleep(1000);
        assertEquals(2, LevelSelect.iCurentLevel);
        // Level 2 is still closed, so fire leaves the current level at 0.
        assertEquals("a closed level does not start", 0, LevelHolder.getInstance().getCurrentLevel());

        Play.key(Phone.UP);
        Thread.sleep(300);
        Play.key(Phone.FIRE);
        Phone.waitFor("level 1", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 1
                && MIDPCanvas.vecGrandMam != null && !EMidlet.getInstance().isGamePaused());
        winLevelOne();
        assertEquals(2, MIDPCanvas.iLevel);
        int levelOneScore = MIDPCanvas.getScore(1);
        assertTrue("level 1's score " + levelOneScore, levelOneScore > 4000);
        assertEquals("2", EMidlet.getInstance().getSettings().get("lastlevel"));
        Phone.waitFor("level 2's seconds counted", 4000, () -> ((Integer) Play.field("secondsPlayed")).intValue() >= 2);

        // level 2 started without arrows: the grandmother walks into the scout
        Play.start();
        Phone.waitFor("the game-over screen", 10000, () -> "gameoverscreen".equals(Play.screen()));
        // Read once the game-over screen is up, then compared with its label.
        int score = LevelHolder.getInstance().getCurrentTotalScore();
        assertTrue("the score " + score, score > 4000);
        Phone.waitFor("the score shown", 2000, () -> String.valueOf(score).equals(Play.label("gameoverscreen", "score")));

        // leaving the game saved the settings to the record store
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair last = RecordHandler.getInstance().getRecord("lastlevel");
        KeyValuePair levelOne = RecordHandler.getInstance().getRecord("scorelevel1");
        RecordHandler.getInstance().closeRecordStore();
        assertEquals("2", last.getValue());
        assertEquals(String.valueOf(levelOneScore), levelOne.getValue());

        Play.key(Phone.DOWN);
        Play.key(Phone.FIRE);
        Phone.waitFor("the main menu", 5000, () -> "mainmenuscreen".equals(Play.screen()));
        // The main menu's best score is level 1's score plus this total.
        assertEquals("Best Score: " + (levelOneScore + score), Play.label("mainmenuscreen", "bestscore"));

        // the next START reads the progress back from the records
        Midlet.lastLevelValue = 1;
        Play.toLevelSelect();
        assertEquals("level 2 is open", 2, Midlet.lastLevelValue);
        assertEquals(levelOneScore, MIDPCanvas.getScore(1));
    }
}
