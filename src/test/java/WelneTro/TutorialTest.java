/*
 * Plays the tutorial and checks each of its texts in order. Menu presses reach the tutorial
 * question (view 14), and UP then FIRE start play. For each text from 90 to 102, the test waits
 * until the text box is open and showing that text, then presses FIRE to close it. The tutorial
 * then ends in the stage select, with career mode set again.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TutorialTest {

    @Test
    public void theTutorialShowsEachOfItsTextsThenReturnsToTheStageSelect() {
        Phone.start(true);
        ClubScreen.demoMode = "0";
        Phone.toMenu(true);
        Phone.press(Canvas.FIRE, 3);
        Phone.press(Canvas.FIRE, 2);
        assertEquals("the tutorial question", 14, Phone.view());
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        Phone.waitForPlay();
        Phone.onEventThread(() -> AimingGame.player.health = 8);

        // Thirteen texts, 90 through 102, must appear one after another.
        for (int text = 90; text <= 102; text++) {
            // Wraps the text with the same font, width and limits as the game, so the result can
            // be compared line by line with Assets.storyLines.
            final String[] lines = Assets.wrapText(Assets.textFont, Assets.texts[text], 160, 900, 2);
            Phone.waitFor("text " + text, () -> Phone.screen.stageScreen.textBoxOpen == 1
                    && Arrays.equals(lines, Assets.storyLines));
            Phone.frames(1);
            // After one more frame the box is still open, which shows the game holds until FIRE is
            // pressed.
            assertEquals("the player waits while it shows", 1, Phone.screen.stageScreen.textBoxOpen);
            Phone.press(Canvas.FIRE);
            // Only after the first text is an extra UP pressed before waiting for the next one.
            if (text == 90) {
                Phone.press(Canvas.UP);
            }
        }

        Phone.waitFor("the end of the tutorial", 60, () -> Phone.canvasState() == 4);
        assertEquals("the stage select", 8, Phone.view());
        assertEquals("career again", 0, Assets.gameMode);
    }
}
