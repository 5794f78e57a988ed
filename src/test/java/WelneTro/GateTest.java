/*
 * Starts the MIDlet with no descriptor attributes and checks that the game falls back to the demo
 * with no upsell, that the main menu then holds five items, and that the first four open their
 * screens while Exit opens a dialog.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GateTest {

    @Test
    public void withNoAttributesTheGameIsTheDemoAndItsMenuOpensNoFullScreen() {
        Phone.start(false);
        assertEquals("the demo", "1", ClubScreen.demoMode);
        assertEquals("no upsell", "0", ClubScreen.upsellFlag);
        Phone.toMenu(true);

        // Play demo, Options, Help, About, Exit
        int[] screens = {16, 13, 12, 11};
        // Each pass counts its downs from the first item, so it relies on the menu selection being
        // back on that item after every return.
        for (int item = 0; item < screens.length; item++) {
            Phone.press(Canvas.DOWN, item);
            Phone.press(Canvas.FIRE);
            assertEquals("item " + item, screens[item], Phone.view());
            Phone.press(Phone.SOFT_RIGHT);
        }
        Phone.press(Canvas.DOWN, 5);
        assertEquals("five items: down from Exit is Play demo again", 0,
                ((Number) Phone.read(GameView.class, null, "selectedItem")).intValue());
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertTrue("Exit asks", (Boolean) Phone.read(GameView.class, null, "dialogOpen"));
    }
}
