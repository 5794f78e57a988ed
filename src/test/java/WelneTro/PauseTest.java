/*
 * Starts the demo stage, sets the player walking and pauses with the right soft key; while paused
 * the player's y stays put, and select resumes it. From the pause the right soft key asks before
 * quitting: no stays paused in play, yes quits to the demo's last screen.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {

    @Test
    public void pauseResumeThenQuitAfterItsQuestion() {
        Phone.start(true);
        Phone.toMenu(true);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitForPlay();
        Actor player = AimingGame.player;
        Phone.press(Canvas.UP);

        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(ClubScreen.paused);
        int y = player.posY;
        // Five frames of 60 ms each give a moving player time to show that it moved.
        Phone.frames(5);
        assertEquals("nothing moves while paused", y, player.posY);
        Phone.press(Canvas.FIRE);
        assertFalse("resumed", ClubScreen.paused);
        Phone.frames(3);
        assertTrue("walks again", player.posY < y);

        // The first right pauses again, the second opens the quit question.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue("asks before quitting", ClubScreen.busy);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse("no", ClubScreen.busy);
        assertTrue("still paused", ClubScreen.paused);
        assertEquals(8, Phone.canvasState());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        assertFalse(ClubScreen.paused);
        assertEquals("quit", 4, Phone.canvasState());
        assertEquals("the demo ends on its last screen", 17, Phone.view());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("the main menu", 4, Phone.view());
    }
}
