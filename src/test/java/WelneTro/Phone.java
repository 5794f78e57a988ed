/*
 * Runs one MIDlet in MicroEmulator's headless device and plays it through its keys. start()
 * launches it and waits for the ClubScreen canvas and the sound prompt; press() sends a key press
 * and release and then sync(), which waits for an empty job on the event thread, so a test reads
 * state only after the game has handled the key. read() and write() reach the game's private
 * fields by reflection, view() and canvasState() rest on read(), and waitFor polls a condition
 * until it holds or fails the test.
 */
package WelneTro;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The game started in MicroEmulator's headless device, played through its keys. One per JVM. */
final class Phone {

    /**
     * Raw key codes; press() passes negative values through unchanged and maps the others as game
     * actions with the canvas.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    /**
     * Set by start(); press() and canvasState() read it, so start must come first.
     */
    static ClubScreen screen;

    private Phone() {
    }

    /** Starts the MIDlet; with the shipped descriptor or with no attributes at all. */
    static ClubScreen start(boolean shippedDescriptor) {
        // The shipped case reads the application attributes from the jar manifest; the other
        // starts the MIDlet with none, as GateTest needs.
        String[] args = shippedDescriptor
                ? new String[] {"--usesystemclassloader", "--propertiesjad", "src/main/jad/MANIFEST.MF", "WelneTro.WelneTro_2"}
                : new String[] {"--usesystemclassloader", "WelneTro.WelneTro_2"};
        Headless.main(args);
        waitFor("the game's canvas", () -> MIDletBridge.getCurrentMIDlet() != null
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof ClubScreen);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        screen = (ClubScreen) Display.getDisplay(midlet).getCurrent();
        // View 1 is where toMenu expects to begin.
        waitFor("the sound prompt", () -> view() == 1);
        return screen;
    }

    /** From the sound prompt through the splash screens to the main menu. */
    static void toMenu(boolean soundOn) {
        press(soundOn ? SOFT_LEFT : SOFT_RIGHT);
        waitFor("the splash", () -> view() == 2);
        // Each press is synced before the loop checks again, so the splash screens are skipped one
        // key at a time.
        while (view() == 2) {
            press(Canvas.FIRE);
        }
        waitFor("press select", () -> view() == 3);
        press(Canvas.FIRE);
        waitFor("the main menu", () -> view() == 4);
    }

    /** A key press: a game action (Canvas.UP, ...) or a soft key code. */
    static void press(int key) {
        int code = key < 0 ? key : screen.getKeyCode(key);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        sync();
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Runs on the game's event thread, between two frames. */
    static void onEventThread(Runnable work) {
        // The one-element array is both the lock and the flag shared with the job; waiting is
        // capped at 10 seconds, 100 ms at a time, and the test fails if the job never ran.
        final boolean[] done = new boolean[1];
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            work.run();
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (!done[0]) {
            fail("the event thread did not answer");
        }
    }

    /**
     * Waits for an empty job on the event thread, so work queued before it, such as the key events
     * just sent, has run.
     */
    static void sync() {
        onEventThread(() -> { });
    }

    static void frames(int n) {
        try {
            // No frames are counted: n frames are taken as n * 60 ms of wall time, followed by a
            // sync.
            Thread.sleep(n * 60L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sync();
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) {
        waitFor(what, 30, condition);
    }

    /**
     * Checks before each 10 ms sleep, so a condition already true returns at once; at the deadline
     * the test fails naming what it waited for.
     */
    static void waitFor(String what, int seconds, Condition condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The screen GameView shows (its state). */
    static int view() {
        return ((Number) read(GameView.class, null, "state")).intValue();
    }

    /** The canvas state: 1 or 4 menus, 5 loading, 8 play. */
    static int canvasState() {
        return ((Number) read(ClubScreen.class, screen, "state")).intValue();
    }

    /**
     * owner is null for static fields; setAccessible lets tests reach private fields, and
     * reflection errors fail the test as an AssertionError.
     */
    static Object read(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void write(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a stage has loaded and plays. */
    static void waitForPlay() {
        // A player object shows the level's objects are in place; two more frames let play get
        // going before keys are pressed.
        waitFor("the stage to load", () -> canvasState() == 8 && AimingGame.player != null);
        frames(2);
    }
}
