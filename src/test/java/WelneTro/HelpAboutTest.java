/*
 * Visits help, about and more games from the main menu and compares each screen's lines with the
 * same texts wrapped by page(). Help pages turn with left and right and wrap round at both ends,
 * up and down scroll them but not above the top, and leaving help clears Assets.entries.
 */
package WelneTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpAboutTest {

    private static int number(String field) {
        return ((Number) Phone.read(GameView.class, null, field)).intValue();
    }

    /**
     * Expected lines for text number text, wrapped at width 160 with the same fixed arguments
     * everywhere in these tests.
     */
    private static String[] page(int text) {
        return Assets.wrapText(Assets.textFont, Assets.texts[text], 160, 900, 2);
    }

    @Test
    public void helpPagesTurnAndScrollAboutAndMoreGamesShowTheirTexts() {
        Phone.start(true);
        Phone.toMenu(true);

        Phone.press(Canvas.DOWN, 3);
        Phone.press(Canvas.FIRE);
        assertEquals(12, Phone.view());
        assertArrayEquals(page(57), Assets.entries);

        Phone.press(Canvas.DOWN, 2);
        assertEquals("scrolled down", 2, number("listStart"));
        Phone.press(Canvas.UP, 3);
        assertEquals("not above the top", 0, number("listStart"));

        Phone.press(Canvas.RIGHT);
        assertArrayEquals("page 2", page(58), Assets.entries);
        // From page 2, two lefts pass page 1 and wrap to the last page, index 12; help pages are
        // texts 57 to 69, so it shows text 69.
        Phone.press(Canvas.LEFT, 2);
        assertEquals("left of page 1 is page 13", 12, number("helpPage"));
        assertArrayEquals(page(69), Assets.entries);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, Phone.view());

        Phone.press(Canvas.DOWN, 4);
        Phone.press(Canvas.FIRE);
        assertEquals("about", 11, Phone.view());
        assertArrayEquals(page(19), Assets.aboutLines);
        Phone.press(Canvas.DOWN);
        assertEquals("about scrolls", 1, number("listOffset"));
        Phone.press(Phone.SOFT_RIGHT);

        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals("more games", 15, Phone.view());
        assertArrayEquals(page(30), Assets.moreGamesLines);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, Phone.view());
        assertSame(null, Assets.entries);
    }
}
