/*
 * Opens every menu item of the shipped descriptor except Exit, checking the screen number each
 * shows and that the right soft key brings the menu back; then Exit opens a dialog whose no answer
 * leaves the menu working.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

    @Test
    public void eachItemOfTheShippedMenuOpensItsScreenAndExitAsksFirst() {
        Phone.start(true);
        Phone.toMenu(true);

        // Play demo, More games, Options, Help, About
        int[] screens = {16, 15, 13, 12, 11};
        for (int item = 0; item < screens.length; item++) {
            Phone.press(Canvas.DOWN, item);
            Phone.press(Canvas.FIRE);
            assertEquals("item " + item, screens[item], Phone.view());
            Phone.press(Phone.SOFT_RIGHT);
            assertEquals("back from item " + item, 4, Phone.view());
        }

        // up from the first item wraps round to Exit, which asks first; "no" stays
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertTrue((Boolean) Phone.read(GameView.class, null, "dialogOpen"));
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.read(GameView.class, null, "dialogOpen"));
        assertEquals(4, Phone.view());
        // The selection is still on Exit after the dialog, so one down wraps to Play demo, whose
        // demo intro is screen 16.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals("the menu still answers", 16, Phone.view());
    }
}
