/*
 * Checks that saved progress and records survive a restart. A fresh start reports a new game; the
 * test then sets every saved field and saves on the event thread. Next it clears memory and builds
 * a new Assets, which loads the data again, and it asserts that each value comes back unchanged.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveTest {

    @Test
    public void progressAndRecordsSurviveARestart() {
        Phone.start(true);
        // With nothing saved, careerUnlocks starts at 1 and topName reads "AAA".
        assertEquals("nothing saved yet: a new game", 1, SaveData.careerUnlocks);
        assertEquals("AAA", new String(SaveData.topName));

        Phone.onEventThread(() -> {
            SaveData.careerUnlocks = 0x7;
            SaveData.stageUnlocks = 0x1f;
            SaveData.totalScore = 1200;
            SaveData.bank = 300;
            SaveData.careerRecord = 4500;
            SaveData.highScores[4] = 870;
            SaveData.stageNames[4] = "ZED".getBytes();
            SaveData.topName = "TOP".getBytes();
            SaveData.careerSaved = 1;
            SaveData.skillLevel = 2;
            // Persists every field set above in one save, so the reload below can only restore
            // what this call wrote.
            Assets.saveData();
        });

        // a restart: everything in memory is gone, the game loads its data again
        Phone.onEventThread(() -> {
            SaveData.clear();
            // Clearing first means any value that matches afterwards must come from loading, not
            // from leftover memory.
            new Assets(Phone.screen);
        });
        assertEquals(0x7, SaveData.careerUnlocks);
        assertEquals(0x1f, SaveData.stageUnlocks);
        assertEquals(1200, SaveData.totalScore);
        assertEquals(300, SaveData.bank);
        assertEquals(4500, SaveData.careerRecord);
        assertEquals(870, SaveData.highScores[4]);
        assertEquals("ZED", new String(SaveData.stageNames[4]));
        assertEquals("TOP", new String(SaveData.topName));
        assertEquals(1, SaveData.careerSaved);
        assertEquals(2, SaveData.skillLevel);
    }
}
