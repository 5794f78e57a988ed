/*
 * Answers no to sound, then on the options screen toggles sound with select and tries the reset
 * item: answered no, its question keeps the saved data; answered yes, it clears scores, unlocks
 * and total score both in memory and in the record store.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void soundOnAndOffThenResetDataAfterItsQuestion() {
        Phone.start(true);
        Phone.toMenu(false);
        assertEquals(0, Assets.soundLevel);
        Phone.press(Canvas.DOWN, 2);
        Phone.press(Canvas.FIRE);
        assertEquals(13, Phone.view());

        Phone.press(Canvas.FIRE);
        assertEquals("sound on", 3, Assets.soundLevel);
        Phone.press(Canvas.FIRE);
        assertEquals("sound off", 0, Assets.soundLevel);

        // Non-default values are set and saved on the event thread, so the reset has something to
        // clear.
        Phone.onEventThread(() -> {
            SaveData.highScores[3] = 1234;
            SaveData.stageUnlocks = 0x1f;
            SaveData.totalScore = 50;
            Assets.storage.save();
        });
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals("the question", 1, ((Number) Phone.read(GameView.class, null, "confirmState")).intValue());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("no keeps the data", 1234, SaveData.highScores[3]);

        Phone.press(Canvas.FIRE);
        Phone.press(Phone.SOFT_LEFT);
        // The reset completes over later frames, so the test polls until both the confirm step and
        // the question state are back at 0.
        Phone.waitFor("the reset", () -> Assets.confirmStep == 0
                && ((Number) Phone.read(GameView.class, null, "confirmState")).intValue() == 0);
        assertEquals(0, SaveData.highScores[3]);
        assertEquals(1, SaveData.stageUnlocks);
        assertEquals(0, SaveData.totalScore);

        // the cleared data is what the record store holds now
        SaveData.highScores[3] = 99;
        Assets.storage.load();
        assertEquals(0, SaveData.highScores[3]);
        assertEquals(1, SaveData.stageUnlocks);
        assertEquals(13, Phone.view());
    }
}
