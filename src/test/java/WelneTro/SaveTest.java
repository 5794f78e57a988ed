package WelneTro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveTest {

    @Test
    public void progressAndRecordsSurviveARestart() {
        Phone.start(true);
        assertEquals("nothing saved yet: a new game", 1, SaveData.unlockFlagA);
        assertEquals("AAA", new String(SaveData.topName));

        Phone.onEventThread(() -> {
            SaveData.unlockFlagA = 0x7;
            SaveData.unlockFlagB = 0x1f;
            SaveData.totalScore = 1200;
            SaveData.playCount = 300;
            SaveData.credits = 4500;
            SaveData.highScores[4] = 870;
            SaveData.stageNames[4] = "ZED".getBytes();
            SaveData.topName = "TOP".getBytes();
            SaveData.selectedSlot = 1;
            SaveData.musicFlag = 2;
            Assets.refreshState();
        });

        // a restart: everything in memory is gone, the game loads its data again
        Phone.onEventThread(() -> {
            SaveData.clear();
            new Assets(Phone.screen);
        });
        assertEquals(0x7, SaveData.unlockFlagA);
        assertEquals(0x1f, SaveData.unlockFlagB);
        assertEquals(1200, SaveData.totalScore);
        assertEquals(300, SaveData.playCount);
        assertEquals(4500, SaveData.credits);
        assertEquals(870, SaveData.highScores[4]);
        assertEquals("ZED", new String(SaveData.stageNames[4]));
        assertEquals("TOP", new String(SaveData.topName));
        assertEquals(1, SaveData.selectedSlot);
        assertEquals(2, SaveData.musicFlag);
    }
}
