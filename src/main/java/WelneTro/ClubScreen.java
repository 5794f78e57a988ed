/*
 * A full-screen canvas that runs the frame loop and routes painting and key presses by a state
 * byte. initScreens builds the shared Assets first, then the menu view, the stage screen and the
 * loading screen, and enters state 0. onStart launches a thread whose loop measures frame time,
 * clamps it to 1–200 ms and steps stage loading in state 5 until it finishes and play begins in
 * state 8. Each loop iteration then repaints synchronously and sleeps out the rest of a 50 ms
 * frame. Keys become a small bit set that goes to the stage screen, the menus or nowhere,
 * depending on the state. The canvas also draws a vertical wipe transition.
 */
package WelneTro;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ClubScreen extends Canvas implements Runnable {

    public ClubScreen(WelneTro_2 app) {
        midlet = app;
        // The screen size is read later, in initScreens, after full-screen mode has been
        // requested.
        setFullScreenMode(true);
    }

    // reads the descriptor attributes; absent, the game is the demo.
    public final void setApp(WelneTro_2 app) {
        midlet = app;
        // Absent attributes fall back to fixed values, with demo mode on. Present values are
        // trimmed.
        demoMode = readAttribute("WelneTro-Demo", "1");
        upsellFlag = readAttribute("WelneTro-Upsell", "0");
        upsellUrl = readAttribute("WelneTro-Upsell-URL", "");
        demoUrl = readAttribute("WelneTro-Demo-URL", "");
        devCreditDisabled = readAttribute("WelneTro-Credit-Off", "FALSE");
    }

    private String readAttribute(String name, String absent) {
        String value = midlet.getAppProperty(name);
        return value == null ? absent : value.trim();
    }

    // the global data first (it loads the saved data GameView reads), then the screens.
    public final void initScreens() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // GameView and AimingGame receive this same Assets instance.
        assets = new Assets(this);
        sceneRenderer = new GameView(this, assets);
        stageScreen = new AimingGame(this, assets);
        loadingScreen = new LoadingScreen(this);
        paused = false;
        busy = false;
        setState((byte) 0);
    }

    public final void onStart() {
        running = true;
        new Thread(this).start();
    }

    // 0 sound prompt, 1 splash and menus, 4 back to the menus, 5 load a stage, 8 play it.
    public final void setState(byte s) {
        // Only states 0, 1 and 5 do extra work. Other values, such as 4 and 8, are only stored.
        switch (s) {
            case 0:
                GameView.setState(1);
                break;

            case 1:
                GameView.setState(2);
                break;

            case 5:
                Assets.audio.stop();
                // Each load starts from a fresh LevelLoader, with the step counter back at 0 and
                // the bar reset.
                stageScreen.world = new LevelLoader(this, assets);
                AimingGame.loadStage = 0;
                LoadingScreen.startLoading();
                break;
        }

        state = s;
    }

    public final void run() {
        long last = System.currentTimeMillis();

        while (running) {
            long start = System.currentTimeMillis();
            frameTime = start - last;
            last = start;

            // The clamp keeps the time positive and bounded. The first pass measures 0 and counts
            // as 1; a 500 ms stall counts as 200.
            if (frameTime < 1) {
                frameTime = 1;
            }

            if (frameTime > 200) {
                frameTime = 200;
            }

            // Each frame does one loading step. When advance reports completion, play starts
            // within that same frame.
            if (state == 5) {
                if (stageScreen.advance()) {
                    setState((byte) 8);
                }
                else {
                    LoadingScreen.updateLoading();
                }
            }

            if (state == 8) {
                // The stage advances one fixed step per frame, whatever frameTime measured.
                stageScreen.timeStep = FixedMath.toFixed(1);
            }

            repaint();
            // This waits for paint to finish, so the sleep below accounts for drawing time too.
            serviceRepaints();

            long spent = System.currentTimeMillis() - start;

            // A frame that took 30 ms sleeps the remaining 20. A slower frame doesn't sleep at
            // all.
            if (spent < FRAME_MS) {
                try {
                    Thread.sleep(FRAME_MS - spent);
                }
                catch (InterruptedException e) {
                }
            }
        }
    }

    protected final void paint(Graphics g) {
        switch (state) {
            case 5:
                loadingScreen.drawLoadingScreen(g);
                break;

            case 8:
                stageScreen.paint(g);
                break;

            default:
                sceneRenderer.paint(g);
                break;
        }
    }

    protected final void keyPressed(int keyCode) {
        // mode is 1 only while a first press is handled, so handlers can tell it apart from
        // repeats, which leave it at 0.
        mode = 1;
        handleKey(toGameKey(keyCode));
        mode = 0;
    }

    protected final void keyRepeated(int keyCode) {
        handleKey(toGameKey(keyCode));
    }

    private void handleKey(int key) {
        // Keys are dropped while a stage loads in state 5.
        if (state == 8) {
            stageScreen.handleKey(key);
        }
        else if (state != 5) {
            sceneRenderer.handleKey(key);
        }
    }

    // 1 up, 2 down, 4 left, 8 right, 16 fire, 0x100 left soft key, 0x200 right soft key.
    private int toGameKey(int keyCode) {
        // The raw codes -6 and -7 are checked before game actions, because getGameAction is not
        // consulted for them.
        if (keyCode == -6) {
            return 0x100;
        }

        if (keyCode == -7) {
            return 0x200;
        }

        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
        }

        // Unmapped keys still reach the handlers, as 0.
        return 0;
    }

    public final void pauseGame() {
        paused = true;
        Assets.audio.stop();
    }

    public final void resumeGame() {
        paused = false;
        busy = false;
    }

    public final void fillScreen(Graphics g, int colour) {
        g.setColor(colour);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void drawAudioPrompt(Graphics g) {
        assets.drawLabel(g, centerX, centerY, Assets.texts[0], 16777215, true);
        assets.drawLeftLabel(g, Assets.texts[1]);
        assets.drawRightLabel(g, Assets.texts[2]);
    }

    // 1 closing, 2 closed, 0 open.
    public final void startWipe() {
        wipePhase = 1;
        wipeSize = 0;
    }

    public final void drawWipe(Graphics g) {
        if (wipePhase == 0) {
            return;
        }

        // The wipe is drawn as two black bars, one growing from the top edge and one from the
        // bottom.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, wipeSize);
        g.fillRect(0, screenHeight - wipeSize, screenWidth, wipeSize);

        // While paused, the bars are drawn but don't move.
        if (paused) {
            return;
        }

        if (wipePhase == 1) {
            // The bars grow 8 pixels per drawn frame. On a 320-pixel-high screen, they meet after
            // 20 frames.
            wipeSize += 8;

            if (wipeSize >= centerY) {
                wipePhase = 2;
            }
        }
        else {
            // In phase 2, the bars shrink 8 pixels per frame, and the wipe ends open at 0.
            wipeSize -= 8;

            if (wipeSize <= 0) {
                wipeSize = 0;
                wipePhase = 0;
            }
        }
    }

    public final void resetWipe() {
        wipePhase = 0;
        wipeSize = 0;
    }

    public final void exit() {
        // Clearing this ends the frame loop after its current pass.
        running = false;
        midlet.exit();
    }

    public static void collectGarbage() {
        System.gc();
    }

    public int          screenWidth;
    public int          screenHeight;
    public int          centerX;
    public int          centerY;
    public long         frameTime;
    public WelneTro_2   midlet;
    public AimingGame   stageScreen;
    public GameView     sceneRenderer;
    public byte         wipePhase;
    private int         wipeSize;
    private Assets      assets;
    private LoadingScreen loadingScreen;
    private byte        state;
    private boolean     running;
    private static final int FRAME_MS = 50;

    public static boolean paused;
    public static boolean busy;
    public static byte  mode;
    public static String demoMode;
    public static String upsellFlag;
    public static String upsellUrl;
    public static String demoUrl;
    public static String devCreditDisabled;

}
