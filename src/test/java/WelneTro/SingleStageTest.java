/*
 * Plays one single-stage round through to a new record, enters a name and reads it back. Key
 * presses lead from the main menu to the single stage select (view 8), the first stage, and play.
 * Two UP presses during play score some hits, and the results (view 99) store the score as the
 * stage's record. The entered name is then saved with that record and shown on the high scores
 * screen.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SingleStageTest {

    @Test
    public void resultsWithANewRecordTakeANameThatTheHighScoresShow() {
        Phone.start(true);
        ClubScreen.demoMode = "0";
        Phone.toMenu(true);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertEquals("single stage select", 8, Phone.view());
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitForPlay();
        Actor player = AimingGame.player;
        // Sets the player's health on the event thread before play input starts.
        Phone.onEventThread(() -> player.health = 8);
        Phone.press(Canvas.UP, 2);

        // Waits up to 60 for the results view; Phone.view() is polled until it reports 99.
        Phone.waitFor("the results", 60, () -> Phone.view() == 99);
        Phone.frames(2);
        int score = Assets.stageScore;
        assertTrue("points for what was hit", score > 0);
        // Index 0 holds the record for the stage chosen with the first FIRE in the stage select.
        assertEquals("a new record", score, SaveData.highScores[0]);
        assertEquals(1, ((Number) Phone.read(GameView.class, null, "newRecord")).intValue());

        // Name entry runs from "AAA": UP turns A into Z, RIGHT moves to the second letter, DOWN
        // turns A into B, RIGHT moves on, two UPs give Z then Y, and FIRE stores "ZBY".
        Phone.press(Canvas.UP);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.UP, 2);
        Phone.press(Canvas.FIRE);
        assertEquals("ZBY", new String(SaveData.stageNames[0]));
        assertEquals("back to the stage select", 8, Phone.view());

        // Two right soft keys back out to the menu, then two DOWNs and FIRE open the high scores
        // (view 10).
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Canvas.DOWN, 2);
        Phone.press(Canvas.FIRE);
        assertEquals("high scores", 10, Phone.view());
        Phone.frames(2);
        // The shown line is the name, a space, then the score.
        assertEquals("ZBY " + score, Assets.currentText);
    }
}
