/*
 * Walks the full game's menus with a saved career open on its first two stages: the game mode
 * screen, the career choice between new game and continue, and stage select with its skill panel
 * and tutorial question. Stage select moves only over unlocked stages.
 */
package WelneTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ModeSelectTest {

    private static int number(String field) {
        return ((Number) Phone.read(GameView.class, null, field)).intValue();
    }

    @Test
    public void gameModeCareerOverwriteQuestionLockedStagesAndSkillPanel() {
        Phone.start(true);
        // With demoMode cleared, the first menu item leads to the game mode screen, view 5, in
        // place of the demo.
        ClubScreen.demoMode = "0";
        // Save fields are set on the event thread, between frames; bits 0 and 1 of the unlock
        // masks open the first two stages.
        Phone.onEventThread(() -> {
            SaveData.careerSaved = 1;
            SaveData.careerUnlocks = 0x3;
            SaveData.stageUnlocks = 0x3;
            SaveData.totalScore = 0;
        });
        Phone.toMenu(true);

        Phone.press(Canvas.FIRE);
        assertEquals("game mode", 5, Phone.view());
        assertArrayEquals(Assets.wrapText(Assets.textFont, Assets.texts[59], 160, 900, 2), Assets.entries);
        Phone.press(Canvas.RIGHT);
        assertArrayEquals("single stage", Assets.wrapText(Assets.textFont, Assets.texts[60], 160, 900, 2), Assets.entries);
        Phone.press(Canvas.LEFT);

        Phone.press(Canvas.FIRE);
        assertEquals("career", 6, Phone.view());
        assertEquals("a saved career: continue is chosen", 1, number("menuChoice"));
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals("new game asks first", 1, number("confirmState"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, number("confirmState"));
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals("continue: stage select", 8, Phone.view());
        assertEquals("at the furthest open stage", 1, Assets.stageNumber);
        assertEquals(0, Assets.gameMode);

        // Back to the career screen, up to new game, select raises the question and select again
        // confirms it, which starts a career from the first stage and clears the saved flag.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        assertEquals("a new career", 8, Phone.view());
        assertEquals(0, Assets.stageNumber);
        assertEquals(1, SaveData.careerUnlocks);
        assertEquals(0, SaveData.careerSaved);

        // Each down steps the skill level round its three values; select then moves on to the
        // tutorial question.
        Phone.press(Canvas.FIRE);
        assertEquals("the skill panel", 1, GameView.inSubMenu);
        int skill = SaveData.skillLevel;
        Phone.press(Canvas.DOWN);
        assertEquals((skill + 1) % 3, SaveData.skillLevel);
        Phone.press(Canvas.FIRE);
        assertEquals("the tutorial question", 14, Phone.view());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(8, Phone.view());

        // Two backs reach the game mode screen, where right picks single stage.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertEquals("single stage select", 8, Phone.view());
        assertEquals(1, Assets.gameMode);
        Phone.press(Canvas.DOWN);
        assertEquals(1, Assets.stageNumber);
        // Down from index 1 goes nowhere because bit 2 of stageUnlocks is clear.
        Phone.press(Canvas.DOWN);
        assertEquals("stage 3 is locked", 1, Assets.stageNumber);
        Phone.press(Canvas.UP);
        assertEquals(0, Assets.stageNumber);
    }
}
