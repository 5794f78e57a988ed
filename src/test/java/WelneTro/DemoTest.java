/*
 * Plays the demo from the main menu by keys alone: select opens the demo intro, select again loads
 * stage 0 as a single stage, and the end of the stage brings up the demo-over screen.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DemoTest {

    @Test
    public void introThenTheDemoStageLoadsAndPlaysThenDemoOver() {
        Phone.start(true);
        Phone.toMenu(true);
        Phone.press(Canvas.FIRE);
        assertEquals("demo intro", 16, Phone.view());
        Phone.press(Canvas.FIRE);
        assertEquals("loading", 5, Phone.canvasState());
        Phone.waitForPlay();
        assertEquals(0, Assets.stageNumber);
        assertEquals("played as a single stage", 1, Assets.gameMode);

        // Two up presses set the player walking; the stage then plays out on its own, within the
        // 60 seconds allowed.
        Phone.press(Canvas.UP, 2);
        Phone.waitFor("the end of the stage", 60, () -> Phone.canvasState() == 4);
        assertEquals("demo over", 17, Phone.view());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, Phone.view());
    }
}
