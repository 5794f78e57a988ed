/*
 * Plays the demo stage in one started game: each test enters it from the main menu and returns
 * through the demo-over screen. Level objects are kept by their place in the level file, so tests
 * can wait on given ones such as the shooter, the power pick-up, the guard's balls and the card.
 * One run follows the path to its end; the other loses balls until the stage fails.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    private static Actor[] level;

    @BeforeClass
    public static void startTheGame() {
        Phone.start(true);
        Phone.toMenu(true);
    }

    /** From the main menu into the demo stage; keeps its objects by their place in the level file. */
    private static Actor startDemoStage() {
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.waitForPlay();
        // Read on the event thread; the first ten entries of LevelLoader.objects are taken as the
        // level file's objects in file order.
        level = new Actor[10];
        Phone.onEventThread(() -> {
            for (int i = 0; i < level.length; i++) {
                level[i] = LevelLoader.objects.get(i);
            }
        });
        return AimingGame.player;
    }

    private static void backToMenu() {
        Phone.waitFor("the end of the stage", 60, () -> Phone.canvasState() == 4);
        assertEquals("demo over", 17, Phone.view());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, Phone.view());
    }

    /**
     * Wraps any angle into 0..359: -14 gives (-14 % 360 + 360) % 360 = 346.
     */
    private static int turned(int angle) {
        return (angle % 360 + 360) % 360;
    }

    @Test
    public void walkAimHitPickUpTakeTheCardAndReachThePathsEnd() {
        Actor player = startDemoStage();
        assertEquals("standing at the start", 0, player.counter);
        // Centre of tile row 30 with 16-pixel tiles: 30 * 16 + 8 = 488.
        assertEquals(8 + 30 * 16, player.posY);

        // Each left adds 14 degrees to the aim and each right takes 14 away.
        Phone.press(Canvas.RIGHT);
        int aim = AimingGame.angleMin;
        Phone.press(Canvas.LEFT);
        assertEquals(turned(aim + 14), AimingGame.angleMin);
        Phone.press(Canvas.RIGHT);
        assertEquals(aim, AimingGame.angleMin);
        Phone.press(Canvas.FIRE);
        assertEquals("fire turns it round", turned(aim + 180), AimingGame.angleMin);
        Phone.press(Canvas.FIRE);

        Phone.press(Canvas.UP);
        assertEquals(1, player.counter);
        Phone.frames(4);
        assertTrue("walks along the path", player.posY < 8 + 30 * 16);
        Phone.press(Canvas.UP);
        assertEquals(2, player.counter);
        Phone.press(Canvas.DOWN, 2);
        // Up raises counter and down lowers it, but not below 1: two downs from 2 leave 1.
        assertEquals("down never stops the player", 1, player.counter);

        Actor shooter = level[1];
        Phone.waitFor("the shooter in the aim to fall", () -> (shooter.flags & 0x20000) != 0);
        Phone.waitFor("its points", () -> Assets.stageScore > 0);

        final int[] power = new int[1];
        // Each poll reads the pick-up's state and powerLevel together on the event thread; -1
        // means state 2 is not reached yet.
        Phone.waitFor("the power pick-up", () -> {
            Phone.onEventThread(() -> power[0] = level[7].state == 2 ? AimingGame.powerLevel : -1);
            return power[0] != -1;
        });
        assertEquals("power", 1, power[0]);

        Actor card = level[9];
        Phone.waitFor("the card to blink", () -> card.state == 1 && AimingGame.target == card);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the card taken", () -> card.state == 3);
        // Taking the card links the third waypoint to path 1, and the player later ends on path
        // index 1.
        assertEquals("the junction leads to path 1", 1, Phone.screen.stageScreen.world.waypoints[2].linkedPath);

        Actor balls = level[5];
        Phone.waitFor("the guard to fall and its pick-up to show", () -> balls.state == 1);
        // Health is set to 3 first so the gain shows: 3 becomes 5.
        Phone.onEventThread(() -> player.health = 3);
        Phone.waitFor("the balls picked up", () -> balls.state == 2);
        assertEquals(5, player.health);

        Phone.waitFor("the path's end", 60, () -> Phone.screen.stageScreen.finished == 1);
        assertEquals("on the second path", 1, player.pathIndex);
        // Within 8 pixels of the centre of tile column 12, row 3: (200, 56).
        assertTrue("at its end", Math.abs(player.posX - (12 * 16 + 8)) < 8 && Math.abs(player.posY - (3 * 16 + 8)) < 8);
        backToMenu();
    }

    @Test
    public void aHitCostsABallAndTheLastOneFailsTheStage() {
        Actor player = startDemoStage();
        Phone.onEventThread(() -> player.health = 2);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.UP);
        Phone.waitFor("a hit", () -> player.health == 1);
        Phone.onEventThread(() -> player.flags |= 0x10000);
        Phone.waitFor("the stage failed", 60, () -> Phone.screen.stageScreen.finished == 2);
        assertEquals(0, player.health);
        assertTrue("turned to stone", (player.flags & 0x20000) != 0);
        backToMenu();
    }
}
