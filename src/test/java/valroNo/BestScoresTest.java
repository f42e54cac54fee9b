/*
 * Checks how level scores reach the record store and the settings: pairs saved by key, the main
 * menu's best score read from the records before any START, only higher level scores kept, and all
 * levels reset. Records are read through a helper that opens and closes the game's store around
 * each lookup.
 */
package valroNo;

import static org.junit.Assert.assertEquals;

import com.rennolix.efw.game.Level;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.manager.EMidlet;

import org.junit.Test;

/** Best scores and progress in the record store and the settings. */
public class BestScoresTest {

    private static final RecordHandler records = RecordHandler.getInstance();

    /**
     * Opens the store for each read so the result shows what was saved; returns null when the key
     * has no record.
     */
    private static String record(String key) {
        records.openRecordStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair pair = records.getRecord(key);
        records.closeRecordStore();
        return pair == null ? null : pair.getValue();
    }

    @Test
    public void bestScoresBeforeAndAfterStartAndTheirReset() throws Exception {
        Phone.start();
        // With a null store name the save stores nothing, so the following count is 0.
        records.openRecordStore(null);
        records.saveRecord(new KeyValuePair("scorelevel1", "1"));
        assertEquals("no store without a name", 0, records.getAllRecords().length);

        // a later save of a key replaces its record
        records.openRecordStore(EMidlet.getInstance().getGameRecName());
        // scorelevel1 appears twice; the later 100 replaces 50, leaving 2 records.
        records.saveRecords(new KeyValuePair[] {new KeyValuePair("scorelevel1", "50"),
            new KeyValuePair("scorelevel3", "250"), new KeyValuePair("scorelevel1", "100")});
        assertEquals(2, records.getAllRecords().length);
        records.closeRecordStore();
        assertEquals("100", record("scorelevel1"));

        // before any START the best score comes from the records
        Phone.waitFor("the intro", 20000, () -> "intro".equals(Play.screen()));
        Phone.press(Phone.FIRE);
        // 350 is the sum of the stored 100 and 250.
        Phone.waitFor("the best score", 10000, () -> "Best Score: 350".equals(Play.label("mainmenuscreen", "bestscore")));

        Play.toLevelSelect();
        Level one = LevelHolder.getInstance().getLevel(1);
        one.setCurrentScore(120);
        one.saveLevelInfo();
        one.setCurrentScore(50);
        one.saveLevelInfo();
        assertEquals("only a higher score is kept", "120", EMidlet.getInstance().getSettings().get("scorelevel1"));
        // The best total is 120 + 250 = 370, while the current total is the 50 set last.
        assertEquals(370, LevelHolder.getInstance().getBestTotalScore());
        assertEquals(50, LevelHolder.getInstance().getCurrentTotalScore());

        LevelHolder.getInstance().resetAllLevels();
        assertEquals(0, LevelHolder.getInstance().getBestTotalScore());
        assertEquals(0, LevelHolder.getInstance().getCurrentTotalScore());
        assertEquals("1", EMidlet.getInstance().getSettings().get("lastlevel"));
        // Reset writes the zero scores and level 1 back into the record store too, not only into
        // the settings.
        assertEquals("0", record("scorelevel3"));
        assertEquals("1", record("lastlevel"));
    }
}
