/*
 * Plays the first career stage through the Phone helper, from the menus to the stage select. It
 * covers the closing wipe, the move review with step-back and skip, the results score and unlocks,
 * and the bank screen's partial deposit, undo and full deposit. It drives the game by simulated
 * key presses and waits on game state between steps.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CareerStageTest {

    @Test
    public void wipeReviewWithBackAndSkipResultsUnlockTheNextStageThenTheBank() {
        Phone.start(true);
        // This forces the full game before the menus appear, overriding the descriptor default of
        // demo mode.
        ClubScreen.demoMode = "0";
        Phone.toMenu(true);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        assertEquals("a new career at stage 1", 8, Phone.view());
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitForPlay();
        Actor player = AimingGame.player;
        Phone.onEventThread(() -> player.health = 8);
        Phone.press(Canvas.UP, 2);

        Phone.waitFor("the wipe", 60, () -> Phone.screen.wipePhase != 0);
        Phone.waitFor("the review", () -> Assets.reviewMode && Phone.screen.wipePhase == 0);
        // State 100 means the player is replaying its logged path.
        assertEquals("the player walks its path again", 100, player.state);
        assertTrue(Phone.screen.stageScreen.textBoxOpen == 1);
        Phone.press(Canvas.FIRE);
        assertEquals("the review plays", 1, Phone.screen.stageScreen.reviewPlaying);
        Phone.waitFor("two steps of the review", () -> player.pathPos >= 2);

        Phone.press(Canvas.LEFT, 2);
        Phone.press(Canvas.FIRE);
        assertEquals("stopped", 0, Phone.screen.stageScreen.reviewPlaying);
        int step = player.pathPos;
        // The expected spot is the waypoint the move log holds at the current step, in pixels. The
        // motion position is shifted right by 12 to compare in pixels.
        Waypoint back = Phone.screen.stageScreen.world.waypoints[AimingGame.moveLog.points[step]];
        assertEquals("back on the walk's previous waypoint", back.x, player.motion.position.x >> 12);
        assertEquals(back.y, player.motion.position.y >> 12);

        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("the results", () -> Phone.view() == 99);
        assertEquals(4, Phone.canvasState());
        assertTrue(Assets.maxScore > 0);
        // Skipping the review adds the stage's maximum at once.
        assertEquals("skip counts all at once", Assets.maxScore, Assets.stageScore);
        Phone.frames(2);
        assertEquals("the pot", Assets.stageScore, SaveData.totalScore);
        // Bits 0 and 1 are both set, so stages 1 and 2 are open.
        assertEquals("stage 2 is open", 0x3, SaveData.careerUnlocks & 0x3);

        int pot = SaveData.totalScore;
        Phone.press(Canvas.FIRE);
        assertEquals("the bank", 9, Phone.view());
        assertEquals(1, SaveData.careerSaved);
        Phone.press(Canvas.UP, 3);
        Phone.press(Canvas.FIRE);
        // The quarter is rounded down by the shift: a pot of 1000 banks 250 and leaves 750.
        assertEquals("25 % banked", pot >> 2, SaveData.bank);
        assertEquals(pot - (pot >> 2), SaveData.totalScore);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // Undo returns the banked points to the pot.
        assertEquals("undo", 0, SaveData.bank);
        assertEquals(pot, SaveData.totalScore);
        Phone.press(Canvas.UP, 3);
        Phone.press(Canvas.FIRE);
        assertEquals("all banked", pot, SaveData.bank);
        assertEquals(0, SaveData.totalScore);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertEquals("on to the stage select", 8, Phone.view());
        assertEquals(1, Assets.stageNumber);
    }
}
