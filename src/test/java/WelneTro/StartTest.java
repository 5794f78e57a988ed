/*
 * Walks the start-up sequence from the sound prompt to the main menu. The left soft key turns
 * sound on and moves to the splash. After the timed screens pass, only FIRE leaves the picture for
 * the main menu (view 4).
 */
package WelneTro;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundPromptSplashTitleCreditThenMainMenu() {
        Phone.start(true);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("sound on", 3, Assets.soundLevel);
        assertEquals("the splash", 2, Phone.view());

        // the splash, the title and the credit each pass after about three seconds
        Phone.waitFor("press select", 15, () -> Phone.view() == 3);
        // UP is ignored here, so the view stays 3.
        Phone.press(Canvas.UP);
        assertEquals("only select leaves the picture", 3, Phone.view());
        Phone.press(Canvas.FIRE);
        assertEquals("the main menu", 4, Phone.view());
    }
}
