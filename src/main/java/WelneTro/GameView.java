/*
 * Runs the front-end screens around gameplay as one state machine held in the static field state.
 * The screens are the audio prompt, splash sequence, main menu, mode and stage selection, banking,
 * help and text viewers, options, and the results and name-entry screen. paint draws the current
 * state on every call and also does timed splash steps, list clamping and some one-time score and
 * data updates. handleKey moves selections, changes state and writes to SaveData and Assets.
 * Scroll positions are raised freely by handleKey and pulled back into range by the next paint,
 * and nearly all fields are static, so every instance, setState and reset share them. Play begins
 * through startGame, which hands control to the game screen.
 */
package WelneTro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Game view with splash, title, menu, and sub-menu rendering */
public final class GameView {

    /* Parent screen reference */
    private ClubScreen game;
    /* Text label rendering helper */
    private Assets labels;

    /* State machine */
    private static int state;
    /**
     * Highlighted row of the main menu (state 4). Its wrap limit in handleKey depends on how many
     * rows the current demoMode and upsellFlag combination draws, which is five, six or seven.
     */
    private static byte selectedItem;
    /**
     * Set to 1 while the skill-level panel is shown on the stage select screen (state 8) and 0
     * while the stage list is shown. Back with 1 closes only the panel, and confirm with 1 moves
     * on to the tutorial prompt or the game.
     */
    public static byte inSubMenu = 0;
    /**
     * Mode picked on the mode screen (state 5): 0 leads to the career screen and 1 to single-stage
     * play. It also selects texts[59] or texts[60] as the description wrapped into Assets.entries,
     * and the help viewer rewraps that same text when returning to banking.
     */
    private static byte subSelection;
    /**
     * Splash step in state 2: 0 shows splashImage with the wipe, 1 titleImage and 2 creditImage.
     * When devCreditDisabled is "TRUE" the sequence stops after step 1 instead of step 2.
     */
    private static byte subState;

    /* Timing / animation */
    private static byte countdown;
    /**
     * Frame time gathered since the last tick. It is set back to 0 on each tick, so the amount
     * over 100 is dropped rather than carried into the next tick.
     */
    private long elapsedMillis;
    /**
     * Flipped on every tick and forced to false on every paused frame.
     */
    private static boolean blink;
    /**
     * Marker animation step 0..3, advanced on each tick while not paused. drawArrowPair reads it
     * to choose the frame for both menu markers.
     */
    private static byte animFrame;

    /* Splash wipe offset, menu row counter and exit prompt */
    private static int scrollOffset;
    /**
     * Shared row counter for every row-drawing loop in paint and for the row numbers of the main
     * menu. As a static field it keeps its last value between frames, so each loop sets it to 0
     * before starting.
     */
    private static int itemIndex;
    /**
     * True while the exit confirmation is shown over the main menu. It hides the row markers and
     * swaps the bottom labels for the prompt, and handleKey then accepts only confirm (exit) and
     * Back (close).
     */
    private static boolean dialogOpen;

    /* Scrollable text viewers */
    private static int listOffset;
    /**
     * Visible row number inside the current text box. Each line's y is the box top plus rowIndex
     * times the text font's frame height.
     */
    private static int rowIndex;
    /**
     * Exclusive end index of the visible lines, recomputed by every text viewer in paint from
     * listStart or listOffset before drawing.
     */
    private static int listEnd;
    /**
     * First visible line of Assets.entries on the mode screen (state 5) and the help viewer (state
     * 12). handleKey may push it past the end, and paint clamps it back on the next frame.
     */
    private static int listStart;

    /* Menu selections and saved scores */
    private static int toggleChoice;
    /**
     * Highlighted row of the banking screen (state 9), 0..5 with wrap. openStageSelect and the
     * return from help set it to 5, the row that moves on to stage select.
     */
    private static int rowSelect;
    /**
     * Choice on the tutorial prompt (state 14): 0 starts with tutorialMode 1 and 1 starts without
     * it. reset and the stage select confirm path both set it to 1 first.
     */
    private static int tutorialChoice;
    /**
     * Row on the career screen (state 6): 0 is the texts[16] row, which asks for confirmation, and
     * 1 is the texts[17] row, which continues. It is preset from SaveData.careerSaved, so a saved
     * career opens on row 1.
     */
    private static byte menuChoice;
    /**
     * 1 while a confirmation prompt is open, either on the career screen (state 6) or on the
     * options screen (state 13); 0 otherwise.
     */
    private static byte confirmState;
    /**
     * Copy of SaveData.totalScore taken by openStageSelect before the banking screen opens.
     * Banking row 3 and Back restore it to undo transfers.
     */
    private static int savedPot;
    /**
     * Copy of SaveData.bank taken together with savedPot, restored in the same two places.
     */
    private static int savedBank;

    /* Stage clear screen */
    private static byte newRecord;
    /**
     * Set to 1 once the results screen (state 99) has applied its score updates. This keeps them
     * to one run although paint repeats every frame, and handleKey ignores results-screen keys
     * until it is 1.
     */
    private static byte recordSaved;
    /**
     * Scratch y for the current text row inside a box, recomputed before each row is drawn.
     */
    private static int textY;
    /**
     * Running y on the results screen. Each line drawn there adds the main font's frame height
     * plus 2.
     */
    private static int textCursorY;
    /**
     * Which of the three initials is being edited, 0..2, wrapping at both ends.
     */
    private static int charIndex;
    /**
     * Three initials as character codes, kept within 65..90 by handleKey. reset allocates a new
     * array and fills it with 65.
     */
    private static byte[] nameChars;

    /* Paged text viewer */
    private static int helpPage;
    /**
     * 1 when help was opened from the banking screen. It stops page turning and makes Back return
     * to banking instead of the menu.
     */
    private static int helpFromBank;

    /* UI pixel layout helpers */
    private static final int[] panelBounds = new int[] { 40, 72, 80 };
    /**
     * Layout triple for the record box: x inset, y and height. The width is the screen width minus
     * twice the inset, so a 240-wide screen gives a box 220 wide at y 168.
     */
    private static final int[] titleBounds = new int[] { 10, 168, 20 };
    /**
     * Same layout triple for the box holding texts[20] and the bank. Every caller draws it 20 px
     * higher, at y 142.
     */
    private static final int[] okBounds = new int[] { 10, 162, 20 };
    /**
     * Same layout triple for the box holding texts[21] or texts[22] and the total. It is also
     * lifted 20 px to y 164, 2 px below the 20-high box at 142.
     */
    private static final int[] cancelBounds = new int[] { 10, 184, 20 };
    /**
     * Row layout of the banking screen: row i is drawn at y = [1] + i * ([2] + [3]) + [4]. That
     * puts rows at 24, 42, 60, 78, 96 and 114; index 0 is not read in this class.
     */
    private static final int[] levelRowMetrics = new int[] { 12, 20, 14, 4, 4 };

    /**
     * Keeps the game screen and label helper and calls reset(1), which also returns
     * Assets.stageNumber to 0. The state field itself is not set here.
     */
    public GameView(ClubScreen screen, Assets assets) {
        this.game = screen;
        this.labels = assets;
        reset(1);
    }

    /** Main render dispatch */
    public final void paint(Graphics g) {
        // Adds this frame's duration to the timer. Every 100 units a tick flips blink, steps the
        // marker animation and counts the splash timer. Example: with frameTime 40 the tick fires
        // on the third call (40, 80, 120) and the extra 20 is discarded.
        elapsedMillis += this.game.frameTime;

        if (this.elapsedMillis >= 100L) {
            this.elapsedMillis = 0L;

            blink = !blink;
            // The marker animation cycles 0, 1, 2, 3 and holds still while paused.
            if (!ClubScreen.paused && ++GameView.animFrame > 3) {
                GameView.animFrame = 0;
            }

            // Each splash image stays for 30 ticks; ticks are not counted while paused, and a key
            // press in handleKey can skip ahead.
            if (state == 2 && !ClubScreen.paused
                    && ++GameView.countdown >= 30) {
                GameView.countdown = 0;

                // With devCreditDisabled "TRUE" only steps 0 and 1 are used: reaching 2 puts
                // subState back on 1 and moves to state 3. The view then calls audio.play(0, -1)
                // when sound is on and releases the three splash images, which only state 2 draws.
                if (ClubScreen.devCreditDisabled.equals("TRUE")) {
                    if (++GameView.subState >= 2) {
                        GameView.subState = 1;
                        state = 3;
                        if (Assets.soundLevel != 0) {
                            Assets.audio.play(0, -1);
                        }
                        Assets.splashImage = null;
                        Assets.titleImage = null;
                        Assets.creditImage = null;
                    }
                } else if (++GameView.subState >= 3) {
                    // Without that flag all three steps are used; reaching 3 puts subState back on
                    // 2 before moving to state 3 with the same audio call and image release.
                    GameView.subState = 2;
                    state = 3;
                    if (Assets.soundLevel != 0) {
                        Assets.audio.play(0, -1);
                    }
                    Assets.splashImage = null;
                    Assets.titleImage = null;
                    Assets.creditImage = null;
                }
            }
        }

        // Outside the audio prompt and the splash, audio 0 is started again whenever sound is on,
        // the game is not paused and it is not playing. This restarts the music after it stops or
        // after sound is turned back on.
        if (state != 1 && state != 2 && !ClubScreen.paused
                && Assets.soundLevel != 0 && !Assets.audio.isPlaying(0)) {
            Assets.audio.play(0, -1);
        }

        // Any exception thrown while drawing is caught and ignored; the rest of that frame is
        // simply not drawn.
        try {
            this.game.fillScreen(g, 0);

            if (ClubScreen.paused) {
                GameView.blink = false;
            }

            // Each case draws one screen. State values without a case draw only the screen fill
            // and, when paused, the pause overlay.
            switch (state) {

                case 1:
                    // Audio prompt; its two answers are handled in handleKey case 1.
                    this.game.drawAudioPrompt(g);
                    break;

                case 2: {
                    switch (GameView.subState) {
                        case 0: {
                            this.game.fillScreen(g, 0xFFFFFF);
                            g.drawImage(Assets.splashImage,
                                    this.game.centerX
                                            - (Assets.splashImage.getWidth() >> 1),
                                    this.game.centerY
                                            - (Assets.splashImage.getHeight() >> 1),
                                    0);

                            // The wipe grows by one step per paint call, not per tick, and stops
                            // at half the image width plus 2.
                            GameView.scrollOffset++;
                            if (GameView.scrollOffset >
                                    (Assets.splashImage.getWidth() >> 1) + 2) {
                                GameView.scrollOffset =
                                        (Assets.splashImage.getWidth() >> 1) + 2;
                            }

                            // A white rectangle covers the part of the splash not yet revealed,
                            // starting scrollOffset * 2 * (width / 30) px from the image's left
                            // edge. For a 120-px image each step is 8 px, so at scrollOffset 5 the
                            // left 40 px show and 80 px stay covered. From scrollOffset 15 the
                            // width is 0 or less, and MIDP fillRect then draws nothing.
                            g.setColor(0xFFFFFF);
                            g.fillRect(this.game.centerX
                                    - (Assets.splashImage.getWidth() >> 1)
                                    + GameView.scrollOffset * 2
                                    * (Assets.splashImage.getWidth() / 30),
                                    this.game.centerY
                                            - (Assets.splashImage.getHeight() >> 1),
                                    Assets.splashImage.getWidth()
                                            - GameView.scrollOffset * 2
                                            * (Assets.splashImage.getWidth() / 30),
                                    Assets.splashImage.getHeight());
                            break;
                        }
                        case 1:
                            // Step 1 draws the title image centred on black.
                            this.game.fillScreen(g, 0x000000);
                            g.drawImage(Assets.titleImage,
                                    this.game.centerX
                                            - (Assets.titleImage.getWidth() >> 1),
                                    this.game.centerY
                                            - (Assets.titleImage.getHeight() >> 1),
                                    0);
                            break;
                        case 2:
                            // Step 2 draws the credit image centred on white.
                            this.game.fillScreen(g, 0xFFFFFF);
                            g.drawImage(Assets.creditImage,
                                    this.game.centerX
                                            - (Assets.creditImage.getWidth() >> 1),
                                    this.game.centerY
                                            - (Assets.creditImage.getHeight() >> 1),
                                    0);
                            break;
                    }
                    break;
                }

                case 3:
                    // Press-to-continue screen: the image is centred and texts[26] is shown as the
                    // left label. A confirm key in handleKey moves to the main menu.
                    g.drawImage(Assets.pressSelectImage,
                            this.game.centerX - (Assets.pressSelectImage.getWidth() >> 1),
                            this.game.centerY - (Assets.pressSelectImage.getHeight() >> 1),
                            0);
                    this.labels.drawLeftLabel(g, Assets.texts[26]);
                    break;

                case 4: {
                    // Main menu. Which rows appear depends on demoMode and upsellFlag: row i sits
                    // at y 48 + 18 * i, and bold-font rows are drawn 4 px lower. handleKey maps
                    // the same row numbers to actions, so a row added here needs a matching wrap
                    // limit and case there.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[5],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[5]) >> 1),
                            2);

                    // Both demoMode and upsellFlag are non-"0": texts[107] goes under the title,
                    // then an extra texts[115] row when demoMode is "2", then texts[108],
                    // texts[116] and texts[8] to texts[11]. That makes six rows, or seven with
                    // demoMode "2".
                    if (!ClubScreen.demoMode.equals("0")
                            && !ClubScreen.upsellFlag.equals("0")) {
                        Assets.boldFont.drawText(g, Assets.texts[107],
                                this.game.centerX
                                        - (Assets.boldFont.measureText(Assets.texts[107]) >> 1),
                                2 + Assets.mainFont.getFrameHeight());
                        // itemIndex doubles as the row number, so the marker lands on the row
                        // whose number equals selectedItem.
                        GameView.itemIndex = 0;

                        if (ClubScreen.demoMode.equals("2")) {
                            Assets.boldFont.drawText(g, Assets.texts[115],
                                    this.game.centerX
                                            - (Assets.boldFont.measureText(Assets.texts[115]) >> 1),
                                    48 + GameView.itemIndex * 18 + 4);
                            // The marker pair is hidden while the exit dialog is open; this test
                            // is repeated for every row.
                            if (GameView.selectedItem == GameView.itemIndex
                                    && !GameView.dialogOpen) {
                                this.drawArrowPair(g, this.game.centerX,
                                        Assets.boldFont.measureText(Assets.texts[115]) >> 1,
                                        48 + GameView.itemIndex * 18);
                            }
                            GameView.itemIndex++;
                        }

                        Assets.mainFont.drawText(g, Assets.texts[108],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[108]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[108]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.boldFont.drawText(g, Assets.texts[116],
                                this.game.centerX
                                        - (Assets.boldFont.measureText(Assets.texts[116]) >> 1),
                                48 + GameView.itemIndex * 18 + 4);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.boldFont.measureText(Assets.texts[116]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[8],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[8]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[8]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[9],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[9]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[9]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[10],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[10]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[10]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[11],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[11]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[11]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }

                    } else if (ClubScreen.demoMode.equals("0")
                            && !ClubScreen.upsellFlag.equals("0")) {
                        // demoMode "0" with upsellFlag non-"0": seven fixed rows, texts[6],
                        // texts[116], then texts[7] to texts[11], all starting from row 0.
                        GameView.itemIndex = 0;
                        Assets.mainFont.drawText(g, Assets.texts[6],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[6]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[6]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.boldFont.drawText(g, Assets.texts[116],
                                this.game.centerX
                                        - (Assets.boldFont.measureText(Assets.texts[116]) >> 1),
                                48 + GameView.itemIndex * 18 + 4);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.boldFont.measureText(Assets.texts[116]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[7],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[7]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[7]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[8],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[8]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[8]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[9],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[9]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[9]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[10],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[10]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[10]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[11],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[11]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[11]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }

                    } else if (!ClubScreen.demoMode.equals("0")
                            && ClubScreen.upsellFlag.equals("0")) {
                        // demoMode non-"0" with upsellFlag "0": the first layout without the
                        // texts[116] row. That gives five rows, or six with the texts[115] row
                        // when demoMode is "2".
                        Assets.boldFont.drawText(g, Assets.texts[107],
                                this.game.centerX
                                        - (Assets.boldFont.measureText(Assets.texts[107]) >> 1),
                                2 + Assets.mainFont.getFrameHeight());
                        GameView.itemIndex = 0;

                        if (ClubScreen.demoMode.equals("2")) {
                            Assets.boldFont.drawText(g, Assets.texts[115],
                                    this.game.centerX
                                            - (Assets.boldFont.measureText(Assets.texts[115]) >> 1),
                                    48 + GameView.itemIndex * 18 + 4);
                            if (GameView.selectedItem == GameView.itemIndex
                                    && !GameView.dialogOpen) {
                                this.drawArrowPair(g, this.game.centerX,
                                        Assets.boldFont.measureText(Assets.texts[115]) >> 1,
                                        48 + GameView.itemIndex * 18);
                            }
                            GameView.itemIndex++;
                        }

                        Assets.mainFont.drawText(g, Assets.texts[108],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[108]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[108]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[8],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[8]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[8]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[9],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[9]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[9]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[10],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[10]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[10]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }
                        GameView.itemIndex++;

                        Assets.mainFont.drawText(g, Assets.texts[11],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[11]) >> 1),
                                48 + GameView.itemIndex * 18);
                        if (GameView.selectedItem == GameView.itemIndex
                                && !GameView.dialogOpen) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.texts[11]) >> 1,
                                    48 + GameView.itemIndex * 18);
                        }

                    } else {
                        // Neither flag set: the six rows texts[6] to texts[11], drawn by one loop.
                        GameView.itemIndex = 0;
                        while (GameView.itemIndex < 6) {
                            Assets.mainFont.drawText(g,
                                    Assets.texts[6 + GameView.itemIndex],
                                    this.game.centerX
                                            - (Assets.mainFont.measureText(Assets.texts[6 + GameView.itemIndex]) >> 1),
                                    48 + GameView.itemIndex * 18);
                            if (GameView.selectedItem == GameView.itemIndex
                                    && !GameView.dialogOpen) {
                                this.drawArrowPair(g, this.game.centerX,
                                        Assets.mainFont.measureText(Assets.texts[6 + GameView.itemIndex]) >> 1,
                                        48 + GameView.itemIndex * 18);
                            }
                            GameView.itemIndex++;
                        }
                    }

                    // With the exit dialog open, texts[81] is centred 34 px above the bottom.
                    // texts[2] goes at the bottom right, ending 5 px from the edge, and texts[1]
                    // at the bottom left. Otherwise only the left label texts[26] is shown.
                    if (GameView.dialogOpen) {
                        this.labels.drawLabel(g, this.game.centerX,
                                this.game.screenHeight - 34, Assets.texts[81],
                                0xFFFFFF, true);
                        this.labels.drawLabel(g,
                                this.game.screenWidth
                                        - Assets.textFont.measureText(Assets.texts[2]) - 5,
                                this.game.screenHeight - 15,
                                Assets.texts[2], 0xFFFFFF, false);
                        this.labels.drawLabel(g, 2,
                                this.game.screenHeight - 15,
                                Assets.texts[1], 0xFFFFFF, false);
                    } else {
                        this.labels.drawLeftLabel(g, Assets.texts[26]);
                    }
                    break;
                }

                case 5: {
                    // Mode screen: a frame of modeIcons picked by subSelection, with left and
                    // right arrows 4 px beyond its edges. Below are the mode name texts[13 +
                    // subSelection] and an 8-line description box.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[12],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[12]) >> 1),
                            2);

                    // The frame index equals subSelection, so modeIcons needs frames 0 and 1 for
                    // the two modes.
                    Assets.modeIcons.drawFrame(g, GameView.subSelection,
                            this.game.centerX
                                    - (Assets.modeIcons.getFrameWidth() >> 1),
                            20);
                    this.drawIcon(g, 3,
                            this.game.centerX - 4
                                    - (Assets.modeIcons.getFrameWidth() >> 1),
                            36, 0, 0xFFAE00);
                    this.drawIcon(g, 1,
                            this.game.centerX + 4
                                    + (Assets.modeIcons.getFrameWidth() >> 1),
                            36, 0, 0xFFAE00);

                    Assets.mainFont.drawText(g, Assets.texts[13 + GameView.subSelection],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[13 + GameView.subSelection]) >> 1),
                            72);

                    GameView.drawBox(g, this.game.centerX - 85, 96, 170, 88,
                            0x8C8C8C, 0);

                    /* Scrollable description text */
                    if (GameView.listStart != 0) {
                        // Up arrow only when lines are hidden above the box.
                        this.drawIcon(g, 0, this.game.centerX, 84,
                                0, 0xFFAE00);
                    }

                    // Shows at most 8 lines and clamps listStart when handleKey has scrolled too
                    // far. listEnd is capped at entries.length - 1 and drawing stops before
                    // listEnd. Example: 12 entries with listStart 6 give listEnd 14, capped to 11,
                    // so listStart becomes 3 and entries 3..10 are drawn. With only 5 entries
                    // listStart would become -4 and is raised to 0.
                    GameView.listEnd = GameView.listStart + 8;
                    if (GameView.listEnd > Assets.entries.length - 1) {
                        GameView.listEnd = Assets.entries.length - 1;
                        GameView.listStart = GameView.listEnd - 8;
                        if (GameView.listStart < 0) {
                            GameView.listStart = 0;
                        }
                    }

                    // Down arrow while listEnd is still below the same cap.
                    if (GameView.listEnd < Assets.entries.length - 1) {
                        this.drawIcon(g, 2, this.game.centerX, 196,
                                0, 0xFFAE00);
                    }

                    GameView.rowIndex = 0;
                    for (int idx = GameView.listStart; idx < GameView.listEnd; idx++) {
                        // The first two entries of the list are drawn in white and the rest in
                        // 0xE8BC0A.
                        if (idx < 2) {
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.entries[idx],
                                    this.game.centerX - 85 + 4,
                                    100 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                    0xFFFFFF);
                        } else {
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.entries[idx],
                                    this.game.centerX - 85 + 4,
                                    100 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                    0xE8BC0A);
                        }
                        GameView.rowIndex++;
                    }

                    this.labels.drawLeftLabel(g, Assets.texts[26]);
                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 6: {
                    // Career screen: row 0 is texts[16] at y 92 and always shown; row 1 is
                    // texts[17] at y 120, shown only when SaveData.careerSaved is 1.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[13],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[13]) >> 1),
                            2);
                    Assets.mainFont.drawText(g, Assets.texts[16],
                            (this.game.screenWidth >> 1)
                                    - (Assets.mainFont.measureText(Assets.texts[16]) >> 1),
                            92);

                    if (SaveData.careerSaved == 1) {
                        Assets.mainFont.drawText(g, Assets.texts[17],
                                (this.game.screenWidth >> 1)
                                        - (Assets.mainFont.measureText(Assets.texts[17]) >> 1),
                                120);
                    }

                    // The marker follows menuChoice, so with no saved career it can still sit on
                    // row 0 only, since handleKey does not move it in that case.
                    if (GameView.menuChoice == 0) {
                        this.drawArrowPair(g, this.game.centerX,
                                Assets.mainFont.measureText(Assets.texts[16]) >> 1,
                                92);
                    } else if (GameView.menuChoice == 1) {
                        this.drawArrowPair(g, this.game.centerX,
                                Assets.mainFont.measureText(Assets.texts[17]) >> 1,
                                120);
                    }

                    // While confirmState is 1, the bottom shows the confirmation texts in the same
                    // layout as the main menu's exit dialog instead of the usual labels.
                    if (GameView.confirmState == 1) {
                        this.labels.drawLabel(g, this.game.centerX,
                                this.game.screenHeight - 34,
                                Assets.texts[81], 0xFFFFFF, true);
                        this.labels.drawLabel(g,
                                this.game.screenWidth
                                        - Assets.textFont.measureText(Assets.texts[2]) - 5,
                                this.game.screenHeight - 15,
                                Assets.texts[2], 0xFFFFFF, false);
                        this.labels.drawLabel(g, 2,
                                this.game.screenHeight - 15,
                                Assets.texts[1], 0xFFFFFF, false);
                    } else {
                        this.labels.drawLeftLabel(g, Assets.texts[26]);
                        this.labels.drawRightLabel(g, Assets.texts[25]);
                    }
                    break;
                }

                case 8: {
                    // Stage select for both modes: the heading texts[18] and the block title
                    // texts[37 + stageNumber / 5]. Stages come in blocks of five, so stages 0-4
                    // use texts[37], 5-9 texts[38] and 10-14 texts[39].
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[18],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[18]) >> 1),
                            2);

                    // Assets.currentText is shared scratch text that each block of drawing code
                    // overwrites before use.
                    Assets.currentText = Assets.texts[37 + Assets.stageNumber / 5];

                    Assets.mainFont.drawText(g, Assets.currentText,
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                            32);

                    if (GameView.inSubMenu == 1) {
                        // Skill panel: up and down arrows 15 px outside the panel box show that
                        // the level can be cycled.
                        this.drawIcon(g, 0, this.game.centerX,
                                GameView.panelBounds[1] - 15,
                                0, 0xFFAE00);
                        this.drawIcon(g, 2, this.game.centerX,
                                GameView.panelBounds[1]
                                        + GameView.panelBounds[2] + 15,
                                0, 0xFFAE00);

                        GameView.drawBox(g, GameView.panelBounds[0],
                                GameView.panelBounds[1],
                                this.game.screenWidth
                                        - (GameView.panelBounds[0] << 1),
                                GameView.panelBounds[2], 0x8C8C8C, 0);

                        // Five 12-px rows start 10 px inside the panel. Row 0 is the heading
                        // texts[103] and row 1 stays empty. Rows 2-4 show texts[104] to
                        // texts[106], and the row matching SaveData.skillLevel gets the highlight
                        // colour. Example: skillLevel 1 highlights row 3, texts[105].
                        GameView.itemIndex = 0;
                        while (GameView.itemIndex < 5) {
                            GameView.textY = GameView.panelBounds[1]
                                    + GameView.itemIndex * 12 + 10;
                            switch (GameView.itemIndex) {
                                case 0:
                                    Assets.currentText = Assets.texts[103];
                                    Assets.textFont.drawTextWithBackground(g,
                                            Assets.currentText,
                                            this.game.centerX
                                                    - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                            GameView.textY, 0xFFFFFF);
                                    break;
                                case 1:
                                    break;
                                default:
                                    Assets.currentText = Assets.texts[104
                                            + (GameView.itemIndex - 2)];
                                    if (GameView.itemIndex - 2 == SaveData.skillLevel) {
                                        Assets.textFont.drawTextWithBackground(g,
                                                Assets.currentText,
                                                this.game.centerX
                                                        - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                                GameView.textY, 0xFFF839);
                                    } else {
                                        Assets.textFont.drawTextWithBackground(g,
                                                Assets.currentText,
                                                this.game.centerX
                                                        - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                                GameView.textY, 0x99681A);
                                    }
                                    break;
                            }
                            GameView.itemIndex++;
                        }
                    } else {
                        if (Assets.gameMode == 1) {
                            // In single-stage mode an arrow appears only when the neighbouring
                            // stage's bit in stageUnlocks is set, the same test handleKey uses to
                            // move. 1 << stageNumber - 1 parses as 1 << (stageNumber - 1); for
                            // stage 0 that shift is -1, which Java masks to 31, so the separate
                            // stageNumber > 0 test rules it out.
                            if ((SaveData.stageUnlocks
                                    & 1 << Assets.stageNumber - 1)
                                    == 1 << Assets.stageNumber - 1
                                    && Assets.stageNumber > 0) {
                                this.drawIcon(g, 0, this.game.centerX,
                                        GameView.panelBounds[1] - 15,
                                        0, 0xFFAE00);
                            }
                            // Same test for the next stage; stageNumber < 14 keeps it within the
                            // 15 stages.
                            if ((SaveData.stageUnlocks
                                    & 1 << Assets.stageNumber + 1)
                                    == 1 << Assets.stageNumber + 1
                                    && Assets.stageNumber < 14) {
                                this.drawIcon(g, 2, this.game.centerX,
                                        GameView.panelBounds[1]
                                                + GameView.panelBounds[2] + 15,
                                        0, 0xFFAE00);
                            }
                        }

                        // The career list is drawn 20 px higher to leave room for the two score
                        // boxes below it.
                        if (Assets.gameMode == 0) {
                            GameView.drawBox(g, GameView.panelBounds[0],
                                    GameView.panelBounds[1] - 20,
                                    this.game.screenWidth
                                            - (GameView.panelBounds[0] << 1),
                                    GameView.panelBounds[2], 0x8C8C8C, 0);
                        } else {
                            GameView.drawBox(g, GameView.panelBounds[0],
                                    GameView.panelBounds[1],
                                    this.game.screenWidth
                                            - (GameView.panelBounds[0] << 1),
                                    GameView.panelBounds[2], 0x8C8C8C, 0);
                        }

                        // Lists the five stages of the current block. A stage whose bit is set in
                        // the mode's unlock mask shows as texts[40] plus its 1-based number, and
                        // other stages show texts[49]. Example: stageNumber 7 gives base 5, so the
                        // rows cover stages 5..9, labelled 6..10 when unlocked.
                        GameView.itemIndex = 0;
                        while (GameView.itemIndex < 5) {
                            if (Assets.gameMode == 0) {
                                if ((SaveData.careerUnlocks
                                        & 1 << GameView.itemIndex
                                        + 5 * (Assets.stageNumber / 5))
                                        == 1 << GameView.itemIndex
                                        + 5 * (Assets.stageNumber / 5)) {
                                    Assets.currentText = Assets.texts[40]
                                            + " "
                                            + (5 * (Assets.stageNumber / 5)
                                               + GameView.itemIndex + 1);
                                } else {
                                    Assets.currentText = Assets.texts[49];
                                }
                            } else {
                                if ((SaveData.stageUnlocks
                                        & 1 << GameView.itemIndex
                                        + 5 * (Assets.stageNumber / 5))
                                        == 1 << GameView.itemIndex
                                        + 5 * (Assets.stageNumber / 5)) {
                                    Assets.currentText = Assets.texts[40]
                                            + " "
                                            + (5 * (Assets.stageNumber / 5)
                                               + GameView.itemIndex + 1);
                                } else {
                                    Assets.currentText = Assets.texts[49];
                                }
                            }

                            // The career rows take the same 20 px lift as their box.
                            if (Assets.gameMode == 0) {
                                GameView.textY = GameView.panelBounds[1]
                                        + GameView.itemIndex * 12 + 10 - 20;
                            } else {
                                GameView.textY = GameView.panelBounds[1]
                                        + GameView.itemIndex * 12 + 10;
                            }

                            // The highlighted row is stageNumber minus its block base: stage 7
                            // highlights row 2.
                            if (GameView.itemIndex
                                    == Assets.stageNumber
                                    - 5 * (Assets.stageNumber / 5)) {
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0xFFF839);
                            } else {
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0x99681A);
                            }
                            GameView.itemIndex++;
                        }

                        // Single-stage mode shows the stage record from getStageRecord in the
                        // titleBounds box. Career mode shows texts[20] with SaveData.bank and
                        // texts[21] with SaveData.totalScore in the two lifted boxes.
                        if (Assets.gameMode == 1) {
                            GameView.drawBox(g, GameView.titleBounds[0],
                                    GameView.titleBounds[1],
                                    this.game.screenWidth
                                            - (GameView.titleBounds[0] << 1),
                                    GameView.titleBounds[2], 0x8C8C8C, 0);
                            Assets.currentText = Assets.getStageRecord();
                            GameView.textY = GameView.titleBounds[1] + 5;
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.currentText,
                                    this.game.centerX
                                            - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                    GameView.textY, 0x099787);
                        } else {
                            GameView.drawBox(g, GameView.okBounds[0],
                                    GameView.okBounds[1] - 20,
                                    this.game.screenWidth
                                            - (GameView.okBounds[0] << 1),
                                    GameView.okBounds[2], 0x8C8C8C, 0);
                            Assets.currentText = Assets.texts[20]
                                    + " " + SaveData.bank;
                            GameView.textY = GameView.okBounds[1]
                                    + 5 - 20;
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.currentText,
                                    this.game.centerX
                                            - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                    GameView.textY, 0x099787);

                            GameView.drawBox(g, GameView.cancelBounds[0],
                                    GameView.cancelBounds[1] - 20,
                                    this.game.screenWidth
                                            - (GameView.cancelBounds[0] << 1),
                                    GameView.cancelBounds[2], 0x8C8C8C, 0);
                            Assets.currentText = Assets.texts[21]
                                    + " " + SaveData.totalScore;
                            GameView.textY = GameView.cancelBounds[1]
                                    + 5 - 20;
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.currentText,
                                    this.game.centerX
                                            - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                    GameView.textY, 0x099787);
                        }
                    }

                    // Both modes end with the same two labels, texts[26] at left and texts[25] at
                    // right.
                    this.labels.drawLeftLabel(g, Assets.texts[26]);
                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 9: {
                    // Banking screen: six rows, three fixed percentage strings and then texts[23],
                    // texts[9] and texts[24]. Row numbers match the confirm cases in handleKey:
                    // move all, half, a quarter, undo, help and continue.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[31],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[31]) >> 1),
                            2);

                    GameView.itemIndex = 0;
                    while (GameView.itemIndex < 6) {
                        switch (GameView.itemIndex) {
                            case 0: Assets.currentText = " 100%"; break;
                            case 1: Assets.currentText = " 50%"; break;
                            case 2: Assets.currentText = " 25%"; break;
                            case 3: Assets.currentText = Assets.texts[23]; break;
                            case 4: Assets.currentText = Assets.texts[9]; break;
                            case 5: Assets.currentText = Assets.texts[24]; break;
                        }
                        // The row y comes from levelRowMetrics: row 0 at 24, row 5 at 114, each 18
                        // px apart.
                        Assets.mainFont.drawText(g, Assets.currentText,
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                GameView.levelRowMetrics[1]
                                        + (GameView.itemIndex
                                           * (GameView.levelRowMetrics[2] + GameView.levelRowMetrics[3])
                                           + GameView.levelRowMetrics[4]));
                        // The marker uses rowSelect for its y but the width of the row just drawn,
                        // which is the same row because the test matches itemIndex.
                        if (GameView.rowSelect == GameView.itemIndex) {
                            this.drawArrowPair(g, this.game.centerX,
                                    Assets.mainFont.measureText(Assets.currentText) >> 1,
                                    GameView.levelRowMetrics[1]
                                            + (GameView.rowSelect
                                               * (GameView.levelRowMetrics[2] + GameView.levelRowMetrics[3])
                                               + GameView.levelRowMetrics[4]));
                        }
                        GameView.itemIndex++;
                    }

                    // The bank and total boxes sit below the rows at y 142 and 164, showing the
                    // current values that each transfer changes.
                    GameView.drawBox(g, GameView.okBounds[0],
                            GameView.okBounds[1] - 20,
                            this.game.screenWidth
                                    - (GameView.okBounds[0] << 1),
                            GameView.okBounds[2], 0x8C8C8C, 0);
                    Assets.currentText = Assets.texts[20]
                            + " " + SaveData.bank;
                    GameView.textY = GameView.okBounds[1] + 5 - 20;
                    Assets.textFont.drawTextWithBackground(g,
                            Assets.currentText,
                            this.game.centerX
                                    - (Assets.textFont.measureText(Assets.currentText) >> 1),
                            GameView.textY, 0x099787);

                    GameView.drawBox(g, GameView.cancelBounds[0],
                            GameView.cancelBounds[1] - 20,
                            this.game.screenWidth
                                    - (GameView.cancelBounds[0] << 1),
                            GameView.cancelBounds[2], 0x8C8C8C, 0);
                    // This screen labels the total with texts[22], where stage select uses
                    // texts[21].
                    Assets.currentText = Assets.texts[22]
                            + " " + SaveData.totalScore;
                    GameView.textY = GameView.cancelBounds[1] + 5 - 20;
                    Assets.textFont.drawTextWithBackground(g,
                            Assets.currentText,
                            this.game.centerX
                                    - (Assets.textFont.measureText(Assets.currentText) >> 1),
                            GameView.textY, 0x099787);

                    this.labels.drawLeftLabel(g, Assets.texts[26]);
                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 10: {
                    // Records screen with two pages, switched by codes 4 and 8 in handleKey. The
                    // career page (gameMode 0) shows texts[13] between arrows and the career
                    // record. The single-stage page shows texts[14], the current block of five
                    // stages with the selected one highlighted, and that stage's record.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[7],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[7]) >> 1),
                            2);

                    if (Assets.gameMode == 0) {
                        Assets.currentText = Assets.texts[13];
                        Assets.mainFont.drawText(g, Assets.currentText,
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                26);
                        // The side arrows sit 4 px outside the centred heading; drawIcon shifts a
                        // left arrow a further 18 px so it clears the text.
                        this.drawIcon(g, 3,
                                this.game.centerX - 4
                                        - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                26, 0, 0xFFAE00);
                        this.drawIcon(g, 1,
                                this.game.centerX + 4
                                        + (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                26, 0, 0xFFAE00);

                        GameView.drawBox(g, GameView.titleBounds[0],
                                GameView.titleBounds[1],
                                this.game.screenWidth
                                        - (GameView.titleBounds[0] << 1),
                                GameView.titleBounds[2], 0x8C8C8C, 0);
                        if (Assets.gameMode == 0) {
                            Assets.currentText = Assets.getCareerRecord();
                        } else {
                            Assets.currentText = Assets.getStageRecord();
                        }
                        GameView.textY = GameView.titleBounds[1] + 5;
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.currentText,
                                this.game.centerX
                                        - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                GameView.textY, 0x099787);

                    } else {
                        Assets.currentText = Assets.texts[14];
                        Assets.mainFont.drawText(g, Assets.currentText,
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                26);
                        this.drawIcon(g, 3,
                                this.game.centerX - 4
                                        - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                26, 0, 0xFFAE00);
                        this.drawIcon(g, 1,
                                this.game.centerX + 4
                                        + (Assets.mainFont.measureText(Assets.currentText) >> 1),
                                26, 0, 0xFFAE00);

                        // The block title below the heading comes from texts[37 + stageNumber /
                        // 5], as on stage select.
                        Assets.mainFont.drawText(g,
                                Assets.texts[37 + Assets.stageNumber / 5],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[37 + Assets.stageNumber / 5]) >> 1),
                                26 + Assets.mainFont.getFrameHeight());

                        this.drawIcon(g, 0, this.game.centerX,
                                GameView.panelBounds[1] - 15,
                                0, 0xFFAE00);
                        this.drawIcon(g, 2, this.game.centerX,
                                GameView.panelBounds[1]
                                        + GameView.panelBounds[2] + 15,
                                0, 0xFFAE00);

                        GameView.drawBox(g, GameView.panelBounds[0],
                                GameView.panelBounds[1],
                                this.game.screenWidth
                                        - (GameView.panelBounds[0] << 1),
                                GameView.panelBounds[2], 0x8C8C8C, 0);

                        // Every stage of the block is listed by number without reading unlock
                        // bits, since handleKey lets this page cycle all 15 stages freely.
                        GameView.itemIndex = 0;
                        while (GameView.itemIndex < 5) {
                            Assets.currentText = Assets.texts[40]
                                    + " "
                                    + (5 * (Assets.stageNumber / 5)
                                       + GameView.itemIndex + 1);
                            GameView.textY = GameView.panelBounds[1]
                                    + GameView.itemIndex * 12 + 10;

                            // The current stage uses 0xFFE54F and the others 0xA77C1E, colours
                            // distinct from those on stage select.
                            if (GameView.itemIndex
                                    == Assets.stageNumber
                                    - 5 * (Assets.stageNumber / 5)) {
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0xFFE54F);
                            } else {
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0xA77C1E);
                            }
                            GameView.itemIndex++;
                        }

                        GameView.drawBox(g, GameView.titleBounds[0],
                                GameView.titleBounds[1],
                                this.game.screenWidth
                                        - (GameView.titleBounds[0] << 1),
                                GameView.titleBounds[2], 0x8C8C8C, 0);
                        if (Assets.gameMode == 0) {
                            Assets.currentText = Assets.getCareerRecord();
                        } else {
                            Assets.currentText = Assets.getStageRecord();
                        }
                        GameView.textY = GameView.titleBounds[1] + 5;
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.currentText,
                                this.game.centerX
                                        - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                GameView.textY, 0x099787);
                    }

                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 11: {
                    // About viewer: ten lines of Assets.aboutLines in a 170x120 box, scrolled by
                    // listOffset with the same clamp as the mode screen.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[10],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[10]) >> 1),
                            2);

                    GameView.drawBox(g, this.game.centerX - 85, 64, 170,
                            120, 0x8C8C8C, 0);

                    GameView.listEnd = GameView.listOffset + 10;
                    if (GameView.listEnd > Assets.aboutLines.length - 1) {
                        GameView.listEnd = Assets.aboutLines.length - 1;
                        GameView.listOffset = GameView.listEnd - 10;
                        if (GameView.listOffset < 0) {
                            GameView.listOffset = 0;
                        }
                    }

                    // The up arrow sits at y 52, above the box, and the down arrow at y 196, below
                    // it.
                    if (GameView.listOffset != 0) {
                        this.drawIcon(g, 0, this.game.centerX, 52,
                                0, 0xFFAE00);
                    }
                    if (GameView.listEnd < Assets.aboutLines.length - 1) {
                        this.drawIcon(g, 2, this.game.centerX, 196,
                                0, 0xFFAE00);
                    }

                    GameView.rowIndex = 0;
                    for (int row = GameView.listOffset;
                            row < GameView.listEnd; row++) {
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.aboutLines[row],
                                this.game.centerX - 85 + 4,
                                68 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                0xEE7921);
                        GameView.rowIndex++;
                    }

                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 12: {
                    // Help viewer: under the title, texts[56] with the 1-based page number. The
                    // side arrows appear only when pages can be turned, that is when help was not
                    // opened from banking.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[9],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[9]) >> 1),
                            2);

                    Assets.mainFont.drawText(g,
                            Assets.texts[56] + " " + (GameView.helpPage + 1),
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[56] + " " + (GameView.helpPage + 1)) >> 1),
                            2 + Assets.mainFont.getFrameHeight() + 4);

                    if (GameView.helpFromBank == 0) {
                        this.drawIcon(g, 3,
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[56] + " " + GameView.helpPage) >> 1) - 12,
                                2 + Assets.mainFont.getFrameHeight() + 4,
                                0, 0xFFAE00);
                        this.drawIcon(g, 1,
                                this.game.centerX
                                        + (Assets.mainFont.measureText(Assets.texts[56] + " " + GameView.helpPage) >> 1) + 12,
                                2 + Assets.mainFont.getFrameHeight() + 4,
                                0, 0xFFAE00);
                    }

                    // The page text comes from Assets.entries, which handleKey fills through
                    // wrapText whenever the page changes.
                    GameView.drawBox(g, this.game.centerX - 85, 64, 170,
                            120, 0x8C8C8C, 0);

                    if (GameView.listStart != 0) {
                        this.drawIcon(g, 0, this.game.centerX, 52,
                                0, 0xFFAE00);
                    }

                    // Same ten-line clamp as the about viewer, applied to listStart and
                    // Assets.entries.
                    GameView.listEnd = GameView.listStart + 10;
                    if (GameView.listEnd > Assets.entries.length - 1) {
                        GameView.listEnd = Assets.entries.length - 1;
                        GameView.listStart = GameView.listEnd - 10;
                        if (GameView.listStart < 0) {
                            GameView.listStart = 0;
                        }
                    }

                    if (GameView.listEnd < Assets.entries.length - 1) {
                        this.drawIcon(g, 2, this.game.centerX, 196,
                                0, 0xFFAE00);
                    }

                    GameView.rowIndex = 0;
                    for (int idx = GameView.listStart;
                            idx < GameView.listEnd; idx++) {
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.entries[idx],
                                this.game.centerX - 85 + 4,
                                68 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                0xEE7921);
                        GameView.rowIndex++;
                    }

                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 13: {
                    // Options: row 0 shows texts[41] followed by the word for the current
                    // soundLevel, and row 1 shows texts[42]. soundLevel 0, 1, 2 and 3 use
                    // texts[43], [44], [45] and [47]; any other value leaves currentText as it was
                    // last set.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[8],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[8]) >> 1),
                            2);

                    switch (Assets.soundLevel) {
                        case 0:
                            Assets.currentText = Assets.texts[41]
                                    + " " + Assets.texts[43];
                            break;
                        case 1:
                            Assets.currentText = Assets.texts[41]
                                    + " " + Assets.texts[44];
                            break;
                        case 2:
                            Assets.currentText = Assets.texts[41]
                                    + " " + Assets.texts[45];
                            break;
                        case 3:
                            Assets.currentText = Assets.texts[41]
                                    + " " + Assets.texts[47];
                            break;
                    }

                    Assets.mainFont.drawText(g, Assets.currentText,
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.currentText) >> 1),
                            64);
                    Assets.mainFont.drawText(g, Assets.texts[42],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[42]) >> 1),
                            120);

                    // The marker width for row 0 is measured from the text just built, so it
                    // follows the longer or shorter sound word.
                    if (GameView.toggleChoice == 0) {
                        this.drawArrowPair(g, this.game.centerX,
                                Assets.mainFont.measureText(Assets.currentText) >> 1,
                                64);
                    } else if (GameView.toggleChoice == 1) {
                        this.drawArrowPair(g, this.game.centerX,
                                Assets.mainFont.measureText(Assets.texts[42]) >> 1,
                                120);
                    }

                    // The data-reset confirmation moves on partly inside paint. handleKey sets
                    // confirmStep to 1 on confirm. The next paint shows texts[82], calls clearData
                    // and moves to step 2. The paint after that shows texts[82] again, saves and
                    // closes the prompt, so clearing and saving fall on two consecutive frames.
                    if (GameView.confirmState == 1) {
                        switch (Assets.confirmStep) {
                            case 0:
                                this.labels.drawLabel(g, this.game.centerX,
                                        this.game.screenHeight - 32,
                                        Assets.texts[81], 0xFFFFFF, true);
                                this.labels.drawLabel(g,
                                        this.game.screenWidth
                                                - Assets.textFont.measureText(Assets.texts[2]) - 5,
                                        this.game.screenHeight - 15,
                                        Assets.texts[2], 0xFFFFFF, false);
                                this.labels.drawLabel(g, 2,
                                        this.game.screenHeight - 15,
                                        Assets.texts[1], 0xFFFFFF, false);
                                break;
                            case 1: {
                                this.labels.drawLabel(g, this.game.centerX,
                                        this.game.screenHeight - 32,
                                        Assets.texts[82], 0xFFFFFF, true);
                                // Incrementing confirmStep right after clearData keeps the clear
                                // to a single frame.
                                Assets.clearData();
                                Assets.confirmStep++;
                                break;
                            }
                            case 2: {
                                this.labels.drawLabel(g, this.game.centerX,
                                        this.game.screenHeight - 32,
                                        Assets.texts[82], 0xFFFFFF, true);
                                Assets.saveData();
                                GameView.confirmState = 0;
                                Assets.confirmStep = 0;
                                Assets.saveData();
                                break;
                            }
                        }
                    } else {
                        this.labels.drawRightLabel(g, Assets.texts[25]);
                        this.labels.drawLeftLabel(g, Assets.texts[26]);
                    }
                    break;
                }

                case 14: {
                    // Tutorial prompt: texts[1] at y 92 is choice 0 and texts[2] at y 120 is
                    // choice 1, with the marker on tutorialChoice.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[15],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[15]) >> 1),
                            2);

                    Assets.mainFont.drawText(g, Assets.texts[1],
                            (this.game.screenWidth >> 1)
                                    - (Assets.mainFont.measureText(Assets.texts[1]) >> 1),
                            92);
                    Assets.mainFont.drawText(g, Assets.texts[2],
                            (this.game.screenWidth >> 1)
                                    - (Assets.mainFont.measureText(Assets.texts[2]) >> 1),
                            120);

                    if (GameView.tutorialChoice == 0) {
                        this.drawArrowPair(g, this.game.centerX,
                                Assets.mainFont.measureText(Assets.texts[1]) >> 1,
                                92);
                    }
                    if (GameView.tutorialChoice == 1) {
                        this.drawArrowPair(g, this.game.centerX,
                                Assets.mainFont.measureText(Assets.texts[2]) >> 1,
                                120);
                    }

                    this.labels.drawLeftLabel(g, Assets.texts[26]);
                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 15: {
                    // Viewer for moreGamesLines, built like the about viewer. Its arrows sit
                    // further out, at y 40 and 208.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[116],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[116]) >> 1),
                            2);

                    GameView.drawBox(g, this.game.centerX - 85, 64, 170,
                            120, 0x8C8C8C, 0);

                    GameView.listEnd = GameView.listOffset + 10;
                    if (GameView.listEnd > Assets.moreGamesLines.length - 1) {
                        GameView.listEnd = Assets.moreGamesLines.length - 1;
                        GameView.listOffset = GameView.listEnd - 10;
                        if (GameView.listOffset < 0) {
                            GameView.listOffset = 0;
                        }
                    }

                    if (GameView.listOffset != 0) {
                        this.drawIcon(g, 0, this.game.centerX, 40,
                                0, 0xFFAE00);
                    }
                    if (GameView.listEnd < Assets.moreGamesLines.length - 1) {
                        this.drawIcon(g, 2, this.game.centerX, 208,
                                0, 0xFFAE00);
                    }

                    GameView.rowIndex = 0;
                    for (int row = GameView.listOffset;
                            row < GameView.listEnd; row++) {
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.moreGamesLines[row],
                                this.game.centerX - 85 + 4,
                                68 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                0xFFFFFF);
                        GameView.rowIndex++;
                    }

                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 16: {
                    // Viewer for demoIntroLines. Confirm here starts a game in handleKey, and the
                    // left label is texts[4].
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[107],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[107]) >> 1),
                            2);

                    GameView.drawBox(g, this.game.centerX - 85, 64, 170,
                            120, 0x8C8C8C, 0);

                    GameView.listEnd = GameView.listOffset + 10;
                    if (GameView.listEnd > Assets.demoIntroLines.length - 1) {
                        GameView.listEnd = Assets.demoIntroLines.length - 1;
                        GameView.listOffset = GameView.listEnd - 10;
                        if (GameView.listOffset < 0) {
                            GameView.listOffset = 0;
                        }
                    }

                    if (GameView.listOffset != 0) {
                        this.drawIcon(g, 0, this.game.centerX, 52,
                                0, 0xFFAE00);
                    }
                    if (GameView.listEnd < Assets.demoIntroLines.length - 1) {
                        this.drawIcon(g, 2, this.game.centerX, 196,
                                0, 0xFFAE00);
                    }

                    GameView.rowIndex = 0;
                    for (int row = GameView.listOffset;
                            row < GameView.listEnd; row++) {
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.demoIntroLines[row],
                                this.game.centerX - 85 + 4,
                                68 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                0xFFFFFF);
                        GameView.rowIndex++;
                    }

                    this.labels.drawLeftLabel(g, Assets.texts[4]);
                    this.labels.drawRightLabel(g, Assets.texts[25]);
                    break;
                }

                case 17: {
                    // Demo-over viewer with subtitle texts[110], scrolled by listOffset, which
                    // setState(17) sets back to 0.
                    this.drawCentered(g, Assets.backgroundImage);
                    Assets.mainFont.drawText(g, Assets.texts[107],
                            this.game.centerX
                                    - (Assets.mainFont.measureText(Assets.texts[107]) >> 1),
                            2);
                    Assets.boldFont.drawText(g, Assets.texts[110],
                            this.game.centerX
                                    - (Assets.boldFont.measureText(Assets.texts[110]) >> 1),
                            2 + Assets.mainFont.getFrameHeight());

                    GameView.drawBox(g, this.game.centerX - 85, 64, 170,
                            120, 0x8C8C8C, 0);

                    GameView.listEnd = GameView.listOffset + 10;
                    if (GameView.listEnd > Assets.demoOverLines.length - 1) {
                        GameView.listEnd = Assets.demoOverLines.length - 1;
                        GameView.listOffset = GameView.listEnd - 10;
                        if (GameView.listOffset < 0) {
                            GameView.listOffset = 0;
                        }
                    }

                    if (GameView.listOffset != 0) {
                        this.drawIcon(g, 0, this.game.centerX, 52,
                                0, 0xFFAE00);
                    }
                    if (GameView.listEnd < Assets.demoOverLines.length - 1) {
                        this.drawIcon(g, 2, this.game.centerX, 196,
                                0, 0xFFAE00);
                    }

                    GameView.rowIndex = 0;
                    for (int row = GameView.listOffset;
                            row < GameView.listEnd; row++) {
                        Assets.textFont.drawTextWithBackground(g,
                                Assets.demoOverLines[row],
                                this.game.centerX - 85 + 4,
                                68 + GameView.rowIndex * Assets.textFont.getFrameHeight(),
                                0xFFFFFF);
                        GameView.rowIndex++;
                    }

                    // With demoMode "1" only the right label texts[5] is shown; otherwise
                    // texts[114] at left and texts[79] at right.
                    if (ClubScreen.demoMode.equals("1")) {
                        this.labels.drawRightLabel(g, Assets.texts[5]);
                    } else {
                        this.labels.drawLeftLabel(g, Assets.texts[114]);
                        this.labels.drawRightLabel(g, Assets.texts[79]);
                    }
                    break;
                }

                case 99: {
                    // Results screen after a stage. Score updates run inside paint but only on the
                    // first frame, guarded by recordSaved. The name-entry boxes replace the lower
                    // part when newRecord is set.
                    this.drawCentered(g, Assets.backgroundImage);

                    if (Assets.gameMode == 0) {
                        // Career mode and the stage did not end with finished == 2: the header is
                        // texts[48] after stage 14 and texts[32] otherwise, and the text cursor
                        // starts one font height plus 10 down.
                        if (this.game.stageScreen.finished != 2) {
                            if (Assets.stageNumber == 14) {
                                Assets.mainFont.drawText(g, Assets.texts[48],
                                        this.game.centerX
                                                - (Assets.mainFont.measureText(Assets.texts[48]) >> 1),
                                        2);
                                GameView.textCursorY = Assets.mainFont.getFrameHeight() + 10;
                            } else {
                                Assets.mainFont.drawText(g, Assets.texts[32],
                                        this.game.centerX
                                                - (Assets.mainFont.measureText(Assets.texts[32]) >> 1),
                                        2);
                                GameView.textCursorY = Assets.mainFont.getFrameHeight() + 10;
                            }

                            // One-time update: changes SaveData.totalScore and caps it at
                            // 999999999. On stage 14 it also adds the total to the bank, caps the
                            // bank, and records a new career best when the bank is higher. It then
                            // sets the next stage's bit in both unlock masks; 1 << stageNumber + 1
                            // parses as 1 << (stageNumber + 1).
                            if (GameView.recordSaved == 0) {
                                SaveData.totalScore += SaveData.totalScore - Assets.stageScore;
                                if (SaveData.totalScore > 999999999) {
                                    SaveData.totalScore = 999999999;
                                }
                                if (Assets.stageNumber == 14) {
                                    SaveData.bank += SaveData.totalScore;
                                    if (SaveData.bank > 999999999) {
                                        SaveData.bank = 999999999;
                                    }
                                    if (SaveData.bank > SaveData.careerRecord) {
                                        GameView.newRecord = 1;
                                        SaveData.careerRecord = SaveData.bank;
                                    }
                                }
                                GameView.recordSaved = 1;
                                SaveData.careerUnlocks |= 1 << Assets.stageNumber + 1;
                                SaveData.stageUnlocks |= 1 << Assets.stageNumber + 1;
                            }

                            // Shows texts[35] with this stage's score, then moves the cursor down
                            // one line.
                            Assets.mainFont.drawText(g,
                                    Assets.texts[35] + " " + Assets.stageScore,
                                    this.game.centerX
                                            - (Assets.mainFont.measureText(Assets.texts[35] + " " + Assets.stageScore) >> 1),
                                    GameView.textCursorY);
                            GameView.textCursorY += Assets.mainFont.getFrameHeight() + 2;

                            // The extra line appears only when half of (totalScore - stageScore)
                            // is positive. >> binds after -, so the halving applies to the whole
                            // difference.
                            if (SaveData.totalScore - Assets.stageScore >> 1 > 0) {
                                Assets.mainFont.drawText(g,
                                        "+ " + (SaveData.totalScore - Assets.stageScore >> 1) + " X2",
                                        this.game.centerX
                                                - (Assets.mainFont.measureText("+ " + (SaveData.totalScore - Assets.stageScore >> 1) + " X2") >> 1),
                                        GameView.textCursorY);
                                GameView.textCursorY += Assets.mainFont.getFrameHeight() + 2;
                            }

                            // After stage 14 a single bank box is drawn at the lower position; for
                            // other stages both the bank and total boxes are drawn.
                            if (Assets.stageNumber == 14) {
                                GameView.drawBox(g, GameView.cancelBounds[0],
                                        GameView.cancelBounds[1] - 20,
                                        this.game.screenWidth
                                                - (GameView.cancelBounds[0] << 1),
                                        GameView.cancelBounds[2], 0x8C8C8C, 0);
                                Assets.currentText = Assets.texts[20]
                                        + " " + SaveData.bank;
                                GameView.textY = GameView.cancelBounds[1]
                                        + 5 - 20;
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0x099787);
                            } else {
                                GameView.drawBox(g, GameView.okBounds[0],
                                        GameView.okBounds[1] - 20,
                                        this.game.screenWidth
                                                - (GameView.okBounds[0] << 1),
                                        GameView.okBounds[2], 0x8C8C8C, 0);
                                Assets.currentText = Assets.texts[20]
                                        + " " + SaveData.bank;
                                GameView.textY = GameView.okBounds[1]
                                        + 5 - 20;
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0x099787);

                                GameView.drawBox(g, GameView.cancelBounds[0],
                                        GameView.cancelBounds[1] - 20,
                                        this.game.screenWidth
                                                - (GameView.cancelBounds[0] << 1),
                                        GameView.cancelBounds[2], 0x8C8C8C, 0);
                                if (Assets.stageNumber == 14) {
                                    Assets.currentText = Assets.texts[22]
                                            + " 0";
                                } else {
                                    Assets.currentText = Assets.texts[22]
                                            + " " + SaveData.totalScore;
                                }
                                GameView.textY = GameView.cancelBounds[1]
                                        + 5 - 20;
                                Assets.textFont.drawTextWithBackground(g,
                                        Assets.currentText,
                                        this.game.centerX
                                                - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                        GameView.textY, 0x099787);
                            }
                        } else {
                            // Career stage ended with finished == 2: header texts[29] and a
                            // texts[34] line. No save data changes here; recordSaved is still set
                            // so handleKey accepts input.
                            Assets.mainFont.drawText(g, Assets.texts[29],
                                    this.game.centerX
                                            - (Assets.mainFont.measureText(Assets.texts[29]) >> 1),
                                    2);
                            GameView.textCursorY = Assets.mainFont.getFrameHeight() + 10;

                            if (GameView.recordSaved == 0) {
                                GameView.recordSaved = 1;
                            }

                            Assets.mainFont.drawText(g,
                                    Assets.texts[34] + " "
                                            + (SaveData.totalScore - Assets.stageScore),
                                    this.game.centerX
                                            - (Assets.mainFont.measureText(Assets.texts[34] + " "
                                                    + (SaveData.totalScore - Assets.stageScore)) >> 1),
                                    GameView.textCursorY);
                            GameView.textCursorY += Assets.mainFont.getFrameHeight() + 2;

                            GameView.drawBox(g, GameView.okBounds[0],
                                    GameView.okBounds[1] - 20,
                                    this.game.screenWidth
                                            - (GameView.okBounds[0] << 1),
                                    GameView.okBounds[2], 0x8C8C8C, 0);
                            Assets.currentText = Assets.texts[20]
                                    + " " + SaveData.bank;
                            GameView.textY = GameView.okBounds[1]
                                    + 5 - 20;
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.currentText,
                                    this.game.centerX
                                            - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                    GameView.textY, 0x099787);

                            GameView.drawBox(g, GameView.cancelBounds[0],
                                    GameView.cancelBounds[1] - 20,
                                    this.game.screenWidth
                                            - (GameView.cancelBounds[0] << 1),
                                    GameView.cancelBounds[2], 0x8C8C8C, 0);

                            if (SaveData.totalScore
                                    - (SaveData.totalScore - Assets.stageScore) <= 0) {
                                Assets.currentText = Assets.texts[22]
                                        + " 0";
                            } else {
                                Assets.currentText = Assets.texts[22]
                                        + " " + (SaveData.totalScore
                                                - (SaveData.totalScore - Assets.stageScore));
                            }
                            GameView.textY = GameView.cancelBounds[1]
                                    + 5 - 20;
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.currentText,
                                    this.game.centerX
                                            - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                    GameView.textY, 0x099787);
                        }
                    } else {
                        // Single-stage mode: the header is always texts[29], and the cursor starts
                        // one font height plus 10 down.
                        Assets.mainFont.drawText(g, Assets.texts[29],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[29]) >> 1),
                                2);
                        GameView.textCursorY = Assets.mainFont.getFrameHeight() + 10;

                        if (this.game.stageScreen.finished != 2) {
                            Assets.mainFont.drawText(g,
                                    Assets.texts[27] + " " + Assets.stageScore,
                                    this.game.centerX
                                            - (Assets.mainFont.measureText(Assets.texts[27] + " " + Assets.stageScore) >> 1),
                                    GameView.textCursorY);
                            GameView.textCursorY += Assets.mainFont.getFrameHeight() + 2;

                            // The one-time check replaces highScores[stageNumber] only when the
                            // new score is strictly higher, and then sets newRecord; equalling the
                            // best does not open name entry.
                            if (GameView.recordSaved == 0) {
                                if (Assets.stageScore > SaveData.highScores[Assets.stageNumber]) {
                                    GameView.newRecord = 1;
                                    SaveData.highScores[Assets.stageNumber] = Assets.stageScore;
                                }
                                GameView.recordSaved = 1;
                            }
                        } else {
                            // When the stage ended with finished == 2, only texts[34] is shown and
                            // no record is checked.
                            Assets.mainFont.drawText(g, Assets.texts[34],
                                    this.game.centerX
                                            - (Assets.mainFont.measureText(Assets.texts[34]) >> 1),
                                    GameView.textCursorY);
                            GameView.textCursorY += Assets.mainFont.getFrameHeight() + 2;
                            GameView.recordSaved = 1;
                        }
                    }

                    // Name entry: texts[33] at y 76, then three 28x32 boxes centred at centerX / 2
                    // times 1, 2 and 3. With centerX 120 they sit at x 60, 120 and 180. The box
                    // being edited gets arrows above and below it.
                    if (GameView.newRecord == 1) {
                        Assets.mainFont.drawText(g, Assets.texts[33],
                                this.game.centerX
                                        - (Assets.mainFont.measureText(Assets.texts[33]) >> 1),
                                76);
                        GameView.textCursorY = 76
                                + (Assets.mainFont.getFrameHeight() + 2);

                        GameView.itemIndex = 0;
                        while (GameView.itemIndex < 3) {
                            g.setColor(0);
                            // Each box is cleared to black before its white outline and letter, so
                            // the letter never draws over stale pixels.
                            g.fillRect(
                                    (this.game.centerX >> 1) * (GameView.itemIndex + 1) - 14,
                                    112, 28, 32);
                            g.setColor(0xFFFFFF);
                            if (GameView.charIndex == GameView.itemIndex) {
                                this.drawIcon(g, 0,
                                        (this.game.centerX >> 1) * (GameView.itemIndex + 1),
                                        94, 0, 0xFFAE00);
                                this.drawIcon(g, 2,
                                        (this.game.centerX >> 1) * (GameView.itemIndex + 1),
                                        162, 0, 0xFFAE00);
                            }
                            g.drawRect(
                                    (this.game.centerX >> 1) * (GameView.itemIndex + 1) - 14,
                                    112, 28, 32);
                            // The byte is cast to char, so codes 65..90 show as the ASCII capitals
                            // A..Z; the letter is drawn 9 px inside the box.
                            Assets.mainFont.drawText(g,
                                    "" + (char) GameView.nameChars[GameView.itemIndex],
                                    (this.game.centerX >> 1) * (GameView.itemIndex + 1) - 14 + 9,
                                    120);
                            GameView.itemIndex++;
                        }
                    } else {
                        // Without a new record, single-stage results also show the stage record;
                        // career results show nothing more here.
                        if (Assets.gameMode == 1) {
                            GameView.drawBox(g, GameView.titleBounds[0],
                                    GameView.titleBounds[1],
                                    this.game.screenWidth
                                            - (GameView.titleBounds[0] << 1),
                                    GameView.titleBounds[2], 0x8C8C8C, 0);
                            Assets.currentText = Assets.getStageRecord();
                            GameView.textY = GameView.titleBounds[1] + 5;
                            Assets.textFont.drawTextWithBackground(g,
                                    Assets.currentText,
                                    this.game.centerX
                                            - (Assets.textFont.measureText(Assets.currentText) >> 1),
                                    GameView.textY, 0x099787);
                        }
                    }

                    this.labels.drawLeftLabel(g, Assets.texts[26]);
                    break;
                }
            }

            /* Pause overlay */
            if (ClubScreen.paused) {
                // Drawn after every screen so it sits on top: texts[75] at the screen centre and
                // texts[76] at the bottom left.
                this.labels.drawLabel(g, this.game.screenWidth >> 1,
                        this.game.screenHeight >> 1,
                        Assets.texts[75], 0xFFFFFF, true);
                this.labels.drawLabel(g, 2, this.game.screenHeight - 15,
                        Assets.texts[76], 0xFFFFFF, false);
            }

        } catch (Exception ex) {
        }
    }

    /** Sets the active state */
    public static void setState(int s) {
        // Changes the screen without touching selections. Entering the demo-over viewer (17) also
        // scrolls it back to the top, which is why handleKey calls this instead of assigning state
        // for that screen.
        state = s;
        if (s == 17) {
            listOffset = 0;
        }
    }

    /** Handles a key press for the active state */
    protected final void handleKey(int keyCode) {
        // The audio prompt can be answered even while paused: the game is resumed first, and the
        // key is then handled if the pause flag has cleared.
        if (ClubScreen.paused && state == 1) {
            this.game.resumeGame();
        }
        // Keys are handled only when ClubScreen.mode is 1. Cases compare keyCode with 1 and 2 to
        // step rows back and forward and with 4 and 8 to step a second choice. They test the 0x100
        // or 0x10 bit to confirm and the 0x200 bit to go back.
        if (!ClubScreen.paused) {
            if (ClubScreen.mode == 1) {
                // Leaving through break keys or through return both end the method, since nothing
                // follows this switch.
                keys: switch (state) {
                    case 1:
                        // Audio prompt: the 0x200 bit sets soundLevel 0 and a confirm bit sets
                        // soundLevel 3. Both then call the game screen's setState(1) to move on.
                        if ((keyCode & 0x200) == 512) {
                            Assets.soundLevel = 0;
                            this.game.setState((byte) 1);
                        }
                        if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                            break;
                        }
                        Assets.soundLevel = 3;
                        this.game.setState((byte) 1);
                        return;
                    case 2:
                        // Any key skips the current splash image. scrollOffset is set past its
                        // limit, which paint brings back to half the width plus 2 so the wipe is
                        // fully open. subState advances with the same limits as the timer in
                        // paint.
                        if (keyCode != 0) {
                            scrollOffset = Assets.splashImage.getWidth() + 2;
                            if (ClubScreen.devCreditDisabled.equals("TRUE")) {
                                if (++subState >= 2) {
                                    subState = 1;
                                    state = 3;
                                    return;
                                }
                                break;
                            }
                            if (++subState >= 3) {
                                subState = 2;
                                state = 3;
                                return;
                            }
                        }
                        break;
                    case 3:
                        // Only a confirm key leaves the press-to-continue screen, for the main
                        // menu.
                        if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                            break;
                        }
                        state = 4;
                        return;
                    case 4:
                        // Up and down wrap at the last row index of the layout paint draws for the
                        // current flags: 6 or 5, then 6, then 5 or 4, then 5. Example: in the
                        // default layout, up from row 0 lands on row 5.
                        if (!dialogOpen) {
                            if (keyCode == 1) {
                                if (!ClubScreen.demoMode.equals("0") && !ClubScreen.upsellFlag.equals("0")) {
                                    if (ClubScreen.demoMode.equals("2")) {
                                        if (--selectedItem < 0) {
                                            selectedItem = 6;
                                        }
                                    } else if (--selectedItem < 0) {
                                        selectedItem = 5;
                                    }
                                } else if (ClubScreen.demoMode.equals("0") && !ClubScreen.upsellFlag.equals("0")) {
                                    if (--selectedItem < 0) {
                                        selectedItem = 6;
                                    }
                                } else if (!ClubScreen.demoMode.equals("0") && ClubScreen.upsellFlag.equals("0")) {
                                    if (ClubScreen.demoMode.equals("2")) {
                                        if (--selectedItem < 0) {
                                            selectedItem = 5;
                                        }
                                    } else if (--selectedItem < 0) {
                                        selectedItem = 4;
                                    }
                                } else if (--selectedItem < 0) {
                                    selectedItem = 5;
                                }
                            }
                            if (keyCode == 2) {
                                if (!ClubScreen.demoMode.equals("0") && !ClubScreen.upsellFlag.equals("0")) {
                                    if (ClubScreen.demoMode.equals("2")) {
                                        if (++selectedItem > 6) {
                                            selectedItem = 0;
                                        }
                                    } else if (++selectedItem > 5) {
                                        selectedItem = 0;
                                    }
                                } else if (ClubScreen.demoMode.equals("0") && !ClubScreen.upsellFlag.equals("0")) {
                                    if (++selectedItem > 6) {
                                        selectedItem = 0;
                                    }
                                } else if (!ClubScreen.demoMode.equals("0") && ClubScreen.upsellFlag.equals("0")) {
                                    if (ClubScreen.demoMode.equals("2")) {
                                        if (++selectedItem > 5) {
                                            selectedItem = 0;
                                        }
                                    } else if (++selectedItem > 4) {
                                        selectedItem = 0;
                                    }
                                } else if (++selectedItem > 5) {
                                    selectedItem = 0;
                                }
                            }
                            // Without a confirm bit nothing more happens on the menu.
                            if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                                break;
                            }
                            // Confirm dispatches on the row number, with a separate switch for
                            // each flag combination. Each switch follows the row order paint draws
                            // for that combination.
                            if (!ClubScreen.demoMode.equals("0") && !ClubScreen.upsellFlag.equals("0")) {
                                if (ClubScreen.demoMode.equals("2")) {
                                    switch (selectedItem) {
                                        case 0:
                                            // Row 0 with demoMode "2" asks the platform to open
                                            // demoUrl through MIDlet.platformRequest and then
                                            // exits the game, whether or not the request throws.
                                            if (ClubScreen.demoMode.equals("2")) {
                                                try {
                                                    this.game.midlet.platformRequest(ClubScreen.demoUrl);
                                                    this.game.exit();
                                                    break keys;
                                                } catch (Exception e) {
                                                    this.game.exit();
                                                    break keys;
                                                }
                                            }
                                            setState(17);
                                            break keys;
                                        case 1:
                                            // Row 1 here is texts[108], which opens the demo-intro
                                            // viewer (state 16).
                                            state = 16;
                                            subSelection = 0;
                                            break keys;
                                        case 2:
                                            // With upsellFlag "2" the texts[116] row opens
                                            // upsellUrl and exits; any other non-"0" value opens
                                            // the text viewer of state 15.
                                            if (ClubScreen.upsellFlag.equals("2")) {
                                                try {
                                                    this.game.midlet.platformRequest(ClubScreen.upsellUrl);
                                                    this.game.exit();
                                                    break keys;
                                                } catch (Exception e) {
                                                    this.game.exit();
                                                    break keys;
                                                }
                                            }
                                            state = 15;
                                            break keys;
                                        case 3:
                                            // The texts[8] row opens options on the sound row,
                                            // with the reset confirmation back at step 0.
                                            state = 13;
                                            toggleChoice = 0;
                                            Assets.confirmStep = 0;
                                            break keys;
                                        case 4:
                                            state = 12;
                                            // The texts[9] row opens help on page 0. The page text
                                            // is wrapped into Assets.entries, which the help
                                            // viewer draws.
                                            Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57], 160, 900, 2);
                                            subSelection = 0;
                                            break keys;
                                        case 5:
                                            // The texts[10] row opens the about viewer.
                                            state = 11;
                                            subSelection = 0;
                                            break keys;
                                        case 6:
                                            // The last row opens the exit dialog. This plain break
                                            // leaves only the inner switch and reaches the return
                                            // after it.
                                            dialogOpen = true;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                                // demoMode set but not "2", with an upsell: rows 0..5 are
                                // texts[108], texts[116] and texts[8] to texts[11].
                                switch (selectedItem) {
                                    case 0:
                                        state = 16;
                                        subSelection = 0;
                                        break keys;
                                    case 1:
                                        if (ClubScreen.upsellFlag.equals("2")) {
                                            try {
                                                this.game.midlet.platformRequest(ClubScreen.upsellUrl);
                                                this.game.exit();
                                                break keys;
                                            } catch (Exception e) {
                                                this.game.exit();
                                                break keys;
                                            }
                                        }
                                        state = 15;
                                        break keys;
                                    case 2:
                                        state = 13;
                                        toggleChoice = 0;
                                        Assets.confirmStep = 0;
                                        break keys;
                                    case 3:
                                        state = 12;
                                        Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57], 160, 900, 2);
                                        subSelection = 0;
                                        break keys;
                                    case 4:
                                        state = 11;
                                        subSelection = 0;
                                        break keys;
                                    case 5:
                                        dialogOpen = true;
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (ClubScreen.demoMode.equals("0") && !ClubScreen.upsellFlag.equals("0")) {
                                switch (selectedItem) {
                                    case 0:
                                        // Row 0 opens the mode screen with career selected and its
                                        // description wrapped from texts[59], scrolled to the top.
                                        state = 5;
                                        subSelection = 0;
                                        listStart = 0;
                                        Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[59 + subSelection], 160, 900, 2);
                                        break keys;
                                    case 1:
                                        if (ClubScreen.upsellFlag.equals("2")) {
                                            try {
                                                this.game.midlet.platformRequest(ClubScreen.upsellUrl);
                                                this.game.exit();
                                                break keys;
                                            } catch (Exception e) {
                                                this.game.exit();
                                                break keys;
                                            }
                                        }
                                        state = 15;
                                        break keys;
                                    case 2:
                                        // The texts[7] row opens the records screen on the
                                        // single-stage page at stage 0.
                                        state = 10;
                                        Assets.stageNumber = 0;
                                        Assets.gameMode = 1;
                                        subSelection = 0;
                                        break keys;
                                    case 3:
                                        state = 13;
                                        toggleChoice = 0;
                                        Assets.confirmStep = 0;
                                        break keys;
                                    case 4:
                                        state = 12;
                                        Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57], 160, 900, 2);
                                        subSelection = 0;
                                        break keys;
                                    case 5:
                                        state = 11;
                                        subSelection = 0;
                                        break keys;
                                    case 6:
                                        dialogOpen = true;
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (!ClubScreen.demoMode.equals("0") && ClubScreen.upsellFlag.equals("0")) {
                                // demoMode set and no upsell: the same actions as the first layout
                                // without the texts[116] row, so the rows after it move up by one.
                                if (ClubScreen.demoMode.equals("2")) {
                                    switch (selectedItem) {
                                        case 0:
                                            if (ClubScreen.demoMode.equals("2")) {
                                                try {
                                                    this.game.midlet.platformRequest(ClubScreen.demoUrl);
                                                    this.game.exit();
                                                    break keys;
                                                } catch (Exception e) {
                                                    this.game.exit();
                                                    break keys;
                                                }
                                            }
                                            setState(17);
                                            break keys;
                                        case 1:
                                            state = 16;
                                            subSelection = 0;
                                            break keys;
                                        case 2:
                                            state = 13;
                                            toggleChoice = 0;
                                            Assets.confirmStep = 0;
                                            break keys;
                                        case 3:
                                            state = 12;
                                            Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57], 160, 900, 2);
                                            subSelection = 0;
                                            break keys;
                                        case 4:
                                            state = 11;
                                            subSelection = 0;
                                            break keys;
                                        case 5:
                                            dialogOpen = true;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                                switch (selectedItem) {
                                    case 0:
                                        state = 16;
                                        subSelection = 0;
                                        break keys;
                                    case 1:
                                        state = 13;
                                        toggleChoice = 0;
                                        Assets.confirmStep = 0;
                                        break keys;
                                    case 2:
                                        state = 12;
                                        Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57], 160, 900, 2);
                                        subSelection = 0;
                                        break keys;
                                    case 3:
                                        state = 11;
                                        subSelection = 0;
                                        break keys;
                                    case 4:
                                        dialogOpen = true;
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            // Default layout, rows texts[6] to texts[11]: mode screen, records,
                            // options, help, about and exit dialog.
                            switch (selectedItem) {
                                case 0:
                                    state = 5;
                                    subSelection = 0;
                                    listStart = 0;
                                    Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[59 + subSelection], 160, 900, 2);
                                    break keys;
                                case 1:
                                    state = 10;
                                    Assets.stageNumber = 0;
                                    Assets.gameMode = 1;
                                    subSelection = 0;
                                    break keys;
                                case 2:
                                    state = 13;
                                    toggleChoice = 0;
                                    Assets.confirmStep = 0;
                                    break keys;
                                case 3:
                                    state = 12;
                                    Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57], 160, 900, 2);
                                    subSelection = 0;
                                    break keys;
                                case 4:
                                    state = 11;
                                    subSelection = 0;
                                    break keys;
                                case 5:
                                    dialogOpen = true;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        // With the exit dialog open, confirm exits the game and Back closes the
                        // dialog; the step keys do nothing.
                        if ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16) {
                            this.game.exit();
                        }
                        if ((keyCode & 0x200) == 512) {
                            dialogOpen = false;
                            return;
                        }
                        break;
                    case 5:
                        // Codes 4 and 8 both toggle between the two modes, since only 0 and 1
                        // exist. Each also scrolls back to the top and rewraps that mode's
                        // description from texts[59 + subSelection].
                        if (keyCode == 4) {
                            if (--subSelection < 0) {
                                subSelection = 1;
                            }
                            listStart = 0;
                            Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[59 + subSelection], 160, 900, 2);
                        }
                        if (keyCode == 8) {
                            if (++subSelection > 1) {
                                subSelection = 0;
                            }
                            listStart = 0;
                            Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[59 + subSelection], 160, 900, 2);
                        }
                        // Scrolling is bounded only at the top here; paint clamps listStart
                        // against the list length on the next frame.
                        if (keyCode == 1 && --listStart < 0) {
                            listStart = 0;
                        }
                        if (keyCode == 2) {
                            listStart++;
                        }
                        if ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16) {
                            // Confirm on mode 0 enters career through the career screen, with the
                            // continue row preset when a career is saved. Mode 1 goes straight to
                            // stage select at stage 0 with the stage list shown. Both clear
                            // tutorialMode.
                            switch (subSelection) {
                                case 0:
                                    this.labels.tutorialMode = 0;
                                    Assets.gameMode = 0;
                                    Assets.stageNumber = 0;
                                    confirmState = 0;
                                    menuChoice = SaveData.careerSaved;
                                    state = 6;
                                    break;
                                case 1:
                                    this.labels.tutorialMode = 0;
                                    Assets.gameMode = 1;
                                    Assets.stageNumber = 0;
                                    state = 8;
                                    inSubMenu = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Back drops the description list and returns to the main menu's first
                        // row.
                        if ((keyCode & 0x200) == 512) {
                            state = 4;
                            selectedItem = 0;
                            listStart = 0;
                            Assets.entries = null;
                            return;
                        }
                        break;
                    case 6:
                        // With a saved career there are two rows, and starting a new career needs
                        // a second confirm. Without a saved career, a confirm starts a fresh one
                        // at once.
                        if (SaveData.careerSaved == 1) {
                            if (confirmState == 0) {
                                if (keyCode == 1 && --menuChoice < 0) {
                                    menuChoice = 1;
                                }
                                if (keyCode == 2 && ++menuChoice > 1) {
                                    menuChoice = 0;
                                }
                                // Row 0 opens the confirmation; row 1 continues the saved career
                                // at its furthest unlocked stage.
                                if ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16) {
                                    if (menuChoice == 0) {
                                        confirmState = 1;
                                    } else {
                                        openStageSelect();
                                    }
                                }
                                if ((keyCode & 0x200) == 512) {
                                    state = 5;
                                    return;
                                }
                                break;
                            }
                            // Inside the confirmation, Back closes it and confirm clears progress
                            // and opens stage select.
                            if ((keyCode & 0x200) == 512) {
                                confirmState = 0;
                            }
                            if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                                break;
                            }
                            resetRun();
                            openStageSelect();
                            return;
                        }
                        // No saved career: Back returns to the mode screen, and confirm resets
                        // progress and opens stage select.
                        if ((keyCode & 0x200) == 512) {
                            state = 5;
                        }
                        if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                            break;
                        }
                        resetRun();
                        openStageSelect();
                        return;
                    case 8:
                        // With the skill panel open, up and down cycle SaveData.skillLevel through
                        // 0, 1, 2 with wrap. Otherwise, in single-stage mode, they move to a
                        // neighbouring stage only if its unlock bit is set; career mode cannot
                        // change the stage here.
                        if (inSubMenu == 1) {
                            if (keyCode == 1 && --SaveData.skillLevel < 0) {
                                SaveData.skillLevel = 2;
                            }
                            if (keyCode == 2 && ++SaveData.skillLevel > 2) {
                                SaveData.skillLevel = 0;
                            }
                        } else if (Assets.gameMode == 1) {
                            if (keyCode == 1 && Assets.stageNumber > 0
                                    && (SaveData.stageUnlocks & 1 << Assets.stageNumber - 1) == 1 << Assets.stageNumber - 1) {
                                Assets.stageNumber--;
                            }
                            if (keyCode == 2 && Assets.stageNumber < 14
                                    && (SaveData.stageUnlocks & 1 << Assets.stageNumber + 1) == 1 << Assets.stageNumber + 1) {
                                Assets.stageNumber++;
                            }
                        }
                        // Confirm in career opens the skill panel first for stage 0, and a second
                        // confirm shows the tutorial prompt. A later career stage skips the panel:
                        // prepareStage runs, then the game starts unless stageNumber is then 0.
                        if ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16) {
                            if (Assets.gameMode == 0) {
                                if (Assets.stageNumber == 0) {
                                    if (inSubMenu == 1) {
                                        if (Assets.stageNumber == 0) {
                                            state = 14;
                                            tutorialChoice = 1;
                                        } else {
                                            startGame();
                                        }
                                    } else {
                                        inSubMenu = 1;
                                    }
                                } else {
                                    Assets.prepareStage();
                                    if (Assets.stageNumber == 0) {
                                        state = 14;
                                        tutorialChoice = 1;
                                    } else {
                                        startGame();
                                    }
                                }
                            } else if (inSubMenu == 1) {
                                if (Assets.stageNumber == 0) {
                                    state = 14;
                                    tutorialChoice = 1;
                                } else {
                                    startGame();
                                }
                            } else {
                                inSubMenu = 1;
                            }
                        }
                        // Back closes the skill panel if it is open. Otherwise career returns to
                        // the career screen and single-stage play to the mode screen, both with
                        // the confirmation cleared.
                        if ((keyCode & 0x200) == 512) {
                            if (inSubMenu == 1) {
                                inSubMenu = 0;
                                return;
                            }
                            if (Assets.gameMode == 0) {
                                menuChoice = SaveData.careerSaved;
                                confirmState = 0;
                                state = 6;
                                return;
                            }
                            menuChoice = SaveData.careerSaved;
                            confirmState = 0;
                            state = 5;
                            return;
                        }
                        break;
                    case 9:
                        // Up and down wrap across the six banking rows.
                        if (keyCode == 1 && --rowSelect < 0) {
                            rowSelect = 5;
                        }
                        if (keyCode == 2 && ++rowSelect > 5) {
                            rowSelect = 0;
                        }
                        if ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16) {
                            // Confirm applies the chosen row to the current values, so repeated
                            // 50% moves keep halving what is left. Example: total 75 and bank 10
                            // become bank 47 and total 38, then bank 66 and total 19. Row 3
                            // restores the values from when the screen opened, row 4 opens help
                            // page 4 and row 5 goes to stage select.
                            switch (rowSelect) {
                                case 0:
                                    SaveData.bank += SaveData.totalScore;
                                    SaveData.totalScore = 0;
                                    break;
                                case 1:
                                    SaveData.bank += SaveData.totalScore >> 1;
                                    SaveData.totalScore -= SaveData.totalScore >> 1;
                                    break;
                                case 2:
                                    SaveData.bank += SaveData.totalScore >> 2;
                                    SaveData.totalScore -= SaveData.totalScore >> 2;
                                    break;
                                case 3:
                                    SaveData.bank = savedBank;
                                    SaveData.totalScore = savedPot;
                                    break;
                                case 4:
                                    helpPage = 4;
                                    helpFromBank = 1;
                                    Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57 + helpPage], 160, 900, 2);
                                    state = 12;
                                    break;
                                case 5:
                                    state = 8;
                                    inSubMenu = 0;
                                    helpFromBank = 0;
                                    break;
                                default:
                                    break;
                            }
                            // Whatever row was chosen, both values are then held within
                            // 0..999999999.
                            if (SaveData.bank < 0) {
                                SaveData.bank = 0;
                            }
                            if (SaveData.bank >= 999999999) {
                                SaveData.bank = 999999999;
                            }
                            if (SaveData.totalScore < 0) {
                                SaveData.totalScore = 0;
                            }
                            if (SaveData.totalScore >= 999999999) {
                                SaveData.totalScore = 999999999;
                            }
                        }
                        // Back undoes every transfer made on this screen by restoring the copy,
                        // then returns to the career screen.
                        if ((keyCode & 0x200) == 512) {
                            menuChoice = SaveData.careerSaved;
                            confirmState = 0;
                            subSelection = 0;
                            SaveData.bank = savedBank;
                            SaveData.totalScore = savedPot;
                            state = 6;
                            helpFromBank = 0;
                            return;
                        }
                        break;
                    case 10:
                        // Codes 4 and 8 toggle between the career and single-stage pages and go
                        // back to stage 0. Up and down cycle all 15 stages with wrap, only on the
                        // single-stage page, without checking unlocks.
                        if (keyCode == 4 || keyCode == 8) {
                            if (Assets.gameMode == 0) {
                                Assets.gameMode = 1;
                            } else {
                                Assets.gameMode = 0;
                            }
                            Assets.stageNumber = 0;
                        }
                        if (keyCode == 1 && Assets.gameMode == 1 && --Assets.stageNumber < 0) {
                            Assets.stageNumber = 14;
                        }
                        if (keyCode == 2 && Assets.gameMode == 1 && ++Assets.stageNumber > 14) {
                            Assets.stageNumber = 0;
                        }
                        // Back restores career mode at stage 0 before returning to the menu, so
                        // the record browsing leaves no mode or stage behind.
                        if ((keyCode & 0x200) == 512) {
                            Assets.stageNumber = 0;
                            Assets.gameMode = 0;
                            state = 4;
                            selectedItem = 0;
                            return;
                        }
                        break;
                    case 11:
                        // Scrolling is bounded only at the top; paint keeps listOffset within the
                        // text. Back resets the view and returns to the menu.
                        if (keyCode == 1 && --listOffset < 0) {
                            listOffset = 0;
                        }
                        if (keyCode == 2) {
                            listOffset++;
                        }
                        if ((keyCode & 0x200) == 512) {
                            reset(1);
                            state = 4;
                            selectedItem = 0;
                            return;
                        }
                        break;
                    case 12:
                        // Pages 0..12 can be turned only when help was opened from the menu. Each
                        // turn rewraps texts[57 + helpPage] and scrolls to the top; turning back
                        // from page 0 goes to page 12.
                        if (helpFromBank == 0) {
                            if (keyCode == 4) {
                                if (--helpPage < 0) {
                                    helpPage = 12;
                                }
                                listStart = 0;
                                Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57 + helpPage], 160, 900, 2);
                            }
                            if (keyCode == 8) {
                                if (++helpPage > 12) {
                                    helpPage = 0;
                                }
                                listStart = 0;
                                Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[57 + helpPage], 160, 900, 2);
                            }
                        }
                        if (keyCode == 1 && --listStart < 0) {
                            listStart = 0;
                        }
                        if (keyCode == 2) {
                            listStart++;
                        }
                        // Back from menu help resets the view and returns to the menu. From
                        // banking it rewraps texts[59 + subSelection] into entries and returns to
                        // state 9 with the continue row marked, leaving helpFromBank at 1 until
                        // banking clears it.
                        if ((keyCode & 0x200) == 512) {
                            if (helpFromBank == 0) {
                                reset(1);
                                Assets.entries = null;
                                state = 4;
                                selectedItem = 0;
                                return;
                            }
                            listStart = 0;
                            Assets.entries = Assets.wrapText(Assets.textFont, Assets.texts[59 + subSelection], 160, 900, 2);
                            state = 9;
                            rowSelect = 5;
                            return;
                        }
                        break;
                    case 13:
                        // Row 0 switches sound between 3 and 0, stopping the audio when switching
                        // off; any level other than 3 becomes 3. Row 1 opens the data-reset
                        // confirmation.
                        if (confirmState == 0) {
                            if (keyCode == 1 && --toggleChoice < 0) {
                                toggleChoice = 1;
                            }
                            if (keyCode == 2 && ++toggleChoice > 1) {
                                toggleChoice = 0;
                            }
                            if ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16) {
                                if (toggleChoice == 0) {
                                    if (Assets.soundLevel == 3) {
                                        Assets.audio.stop();
                                        Assets.soundLevel = 0;
                                    } else {
                                        Assets.soundLevel = 3;
                                    }
                                } else if (toggleChoice == 1) {
                                    confirmState = 1;
                                }
                            }
                            if ((keyCode & 0x200) == 512) {
                                reset(1);
                                state = 4;
                                selectedItem = 0;
                                return;
                            }
                            break;
                        }
                        // In the confirmation only step 0 takes keys: Back cancels, and confirm
                        // sets step 1 so that paint clears and saves over the next two frames.
                        if (Assets.confirmStep == 0) {
                            if ((keyCode & 0x200) == 512) {
                                confirmState = 0;
                            }
                            if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                                break;
                            }
                            Assets.confirmStep = 1;
                            return;
                        }
                        break;
                    case 14:
                        // Up and down wrap between the two tutorial choices; Back returns to stage
                        // select with the stage list shown.
                        if (keyCode == 1 && --tutorialChoice < 0) {
                            tutorialChoice = 1;
                        }
                        if (keyCode == 2 && ++tutorialChoice > 1) {
                            tutorialChoice = 0;
                        }
                        if ((keyCode & 0x200) == 512) {
                            this.labels.tutorialMode = 0;
                            tutorialChoice = 1;
                            state = 8;
                            inSubMenu = 0;
                        }
                        if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                            break;
                        }
                        // Tutorial start: tutorialMode 1, the current gameMode kept in
                        // previousGameMode, then single-stage mode at skill level 1. Choice 1
                        // starts with tutorialMode 0 and the mode and skill already chosen.
                        if (tutorialChoice == 0) {
                            this.labels.tutorialMode = 1;
                            Assets.previousGameMode = Assets.gameMode;
                            Assets.gameMode = 1;
                            SaveData.skillLevel = 1;
                            startGame();
                            return;
                        }
                        this.labels.tutorialMode = 0;
                        startGame();
                        return;
                    case 15:
                        // Same scrolling and Back handling as the about viewer.
                        if (keyCode == 1 && --listOffset < 0) {
                            listOffset = 0;
                        }
                        if (keyCode == 2) {
                            listOffset++;
                        }
                        if ((keyCode & 0x200) == 512) {
                            reset(1);
                            state = 4;
                            selectedItem = 0;
                            return;
                        }
                        break;
                    case 16:
                        // Confirm starts stage 0 in single-stage mode at skill level 0 with
                        // tutorial mode off.
                        if (keyCode == 1 && --listOffset < 0) {
                            listOffset = 0;
                        }
                        if (keyCode == 2) {
                            listOffset++;
                        }
                        if ((keyCode & 0x200) == 512) {
                            reset(1);
                            state = 4;
                            selectedItem = 0;
                        }
                        if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                            break;
                        }
                        this.labels.tutorialMode = 0;
                        Assets.gameMode = 1;
                        Assets.stageNumber = 0;
                        SaveData.skillLevel = 0;
                        startGame();
                        return;
                    case 17:
                        // Confirm acts only when demoMode is "2": it opens demoUrl and exits, also
                        // when the request throws.
                        if (keyCode == 1 && --listOffset < 0) {
                            listOffset = 0;
                        }
                        if (keyCode == 2) {
                            listOffset++;
                        }
                        if ((keyCode & 0x200) == 512) {
                            reset(1);
                            state = 4;
                            selectedItem = 0;
                        }
                        if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16 || !ClubScreen.demoMode.equals("2")) {
                            break;
                        }
                        try {
                            this.game.midlet.platformRequest(ClubScreen.demoUrl);
                            this.game.exit();
                            return;
                        } catch (Exception e) {
                            this.game.exit();
                            return;
                        }
                    case 99:
                        // Input waits until paint has applied the results once.
                        if (recordSaved == 1) {
                            if (newRecord == 1) {
                                // During name entry, 4 and 8 move between the three letters with
                                // wrap. 1 and 2 step the letter down or up within 65..90 with
                                // wrap: 65 stepped down becomes 90, and 90 stepped up becomes 65.
                                if (keyCode == 4 && --charIndex < 0) {
                                    charIndex = 2;
                                }
                                if (keyCode == 8 && ++charIndex > 2) {
                                    charIndex = 0;
                                }
                                if (keyCode == 1 && --nameChars[charIndex] < 65) {
                                    nameChars[charIndex] = 90;
                                }
                                if (keyCode == 2 && ++nameChars[charIndex] > 90) {
                                    nameChars[charIndex] = 65;
                                }
                            }
                            if ((keyCode & 0x100) != 256 && (keyCode & 0x10) != 16) {
                                break;
                            }
                            // Confirm stores the initials by value, as this stage's record holder
                            // in single-stage mode or as the career top name, and writes storage.
                            if (newRecord == 1) {
                                if (Assets.gameMode == 1) {
                                    SaveData.stageNames[Assets.stageNumber][0] = nameChars[0];
                                    SaveData.stageNames[Assets.stageNumber][1] = nameChars[1];
                                    SaveData.stageNames[Assets.stageNumber][2] = nameChars[2];
                                    Assets.storage.save();
                                } else {
                                    SaveData.topName[0] = nameChars[0];
                                    SaveData.topName[1] = nameChars[1];
                                    SaveData.topName[2] = nameChars[2];
                                    Assets.storage.save();
                                }
                            }
                            // Single-stage play returns to stage select on the same stage, because
                            // reset(0) keeps stageNumber; subSelection 1 keeps single-stage
                            // selected on the mode screen.
                            if (Assets.gameMode == 1) {
                                reset(0);
                                subSelection = 1;
                                state = 8;
                                inSubMenu = 0;
                                return;
                            }
                            // Career: after the last stage (14) without finished == 2, progress is
                            // reset and the menu shown. Otherwise reset(1) zeroes stageNumber,
                            // openStageSelect recomputes it from careerUnlocks, and the career is
                            // marked saved. Both paths end with saveData.
                            if (Assets.stageNumber == 14 && this.game.stageScreen.finished != 2) {
                                reset(1);
                                Assets.resetProgress();
                                state = 4;
                            } else {
                                if (this.game.stageScreen.finished == 2
                                        && (SaveData.totalScore -= SaveData.totalScore - Assets.stageScore) <= 0) {
                                    SaveData.totalScore = 0;
                                }
                                reset(1);
                                openStageSelect();
                                SaveData.careerSaved = 1;
                            }
                            Assets.saveData();
                            return;
                        }
                        break;
                    default:
                        return;
                }
            }
        } else if (ClubScreen.mode == 1
                && ((keyCode & 0x100) == 256 || (keyCode & 0x10) == 16)) {
            // While paused in mode 1, only a confirm key does anything: it resumes the game.
            this.game.resumeGame();
        }
    }

    /** Clears the run progress and resets the new-game menu choice */
    private void resetRun() {
        // Runs before a new career starts. menuChoice is read after resetProgress, so it takes
        // whatever careerSaved value resetProgress leaves.
        Assets.resetProgress();
        menuChoice = SaveData.careerSaved;
        confirmState = 0;
    }

    /** Selects the furthest unlocked stage and opens the bank or stage select screen */
    private void openStageSelect() {
        // Picks the highest stage 0..14 whose bit is set in careerUnlocks, or 0 if none is set:
        // careerUnlocks 0b1011 gives stage 3.
        Assets.stageNumber = 0;
        for (byte stage = 0; stage < 15; stage++) {
            if ((SaveData.careerUnlocks & 1 << stage) == 1 << stage) {
                Assets.stageNumber = stage;
            }
        }
        // A positive total first goes through the banking screen, with copies kept for undo and
        // the continue row marked. Otherwise stage select opens on its stage list.
        if (SaveData.totalScore > 0) {
            savedPot = SaveData.totalScore;
            savedBank = SaveData.bank;
            state = 9;
            rowSelect = 5;
            return;
        }
        state = 8;
        inSubMenu = 0;
    }

    private void startGame() {
        // Hands control to the game screen's state 5. Every path that starts play goes through
        // here, after the mode, stage, skill and tutorial settings are in place.
        this.game.setState((byte) 5);
    }

    private void drawCentered(Graphics g, Image image) {
        // A null image is skipped, so each screen still draws its text without a background.
        if (image == null) {
            return;
        }
        g.drawImage(image, this.game.centerX - (image.getWidth() >> 1),
                this.game.centerY - (image.getHeight() >> 1), 0);
    }

    /** Resets the view state; mode 1 also returns to the first stage */
    public final void reset(int mode) {
        // Clears selections, scroll positions, splash progress, confirmation flags and the results
        // and name-entry state. It restores the defaults: blink on, tutorialChoice 1, initials
        // AAA. state is not changed, so every caller sets it afterwards.
        subState = 0;
        countdown = 0;
        scrollOffset = 0;
        dialogOpen = false;
        selectedItem = 0;
        subSelection = 0;
        listOffset = 0;
        rowIndex = 0;
        listEnd = 0;
        helpPage = 0;
        listStart = 0;
        helpFromBank = 0;
        toggleChoice = 0;
        selectedItem = 0;
        toggleChoice = 0;
        blink = true;
        animFrame = 0;
        listOffset = 0;
        Assets.currentText = "";
        // menuChoice follows SaveData.careerSaved, so the career screen opens on the continue row
        // when a save exists.
        menuChoice = SaveData.careerSaved;
        confirmState = 0;
        // Only mode 1 returns to stage 0; reset(0) after a single-stage result keeps the current
        // stage.
        if (mode == 1) {
            Assets.stageNumber = 0;
        }
        textY = 0;
        newRecord = 0;
        recordSaved = 0;
        textCursorY = 0;
        charIndex = 0;
        // Each reset allocates a fresh array filled with 65 for the next name entry.
        nameChars = new byte[3];
        nameChars[0] = 65;
        nameChars[1] = 65;
        nameChars[2] = 65;
        savedPot = 0;
        savedBank = 0;
        rowSelect = 0;
        tutorialChoice = 1;
        toggleChoice = 0;
        elapsedMillis = 0L;
    }

    /** Draws a framed box; the inside is always filled black */
    public static void drawBox(Graphics g, int x, int y, int width, int height, int borderColor, int innerColor) {
        // The border uses drawRect, which covers width+1 by height+1 pixels. A black ring and a
        // black fill follow just inside it. Example: at x 35 with width 170 the border spans
        // 35..205, the ring 36..204 and the fill 37..203.
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0);
        g.fillRect(x + 2, y + 2, width - 3, height - 3);
    }

    /** Draws the animated markers on both sides of a menu entry */
    private void drawArrowPair(Graphics g, int centerX, int halfWidth, int y) {
        // Both markers use the same frame, LevelLoader.animationFrames[2][animFrame], so they move
        // in step. The left marker ends 8 px before the text and the right one starts 8 px after
        // it. Example: centerX 120, halfWidth 30 and frame width 10 place them at x 72 and 158.
        Assets.arrowSprite.drawFrame(g, LevelLoader.animationFrames[2][animFrame],
                centerX - halfWidth - (Assets.arrowSprite.getFrameWidth() + 8), y);
        Assets.arrowSprite.drawFrame(g, LevelLoader.animationFrames[2][animFrame], centerX + halfWidth + 8, y);
    }

    /** Draws a small arrow: 0 up, 1 right, 2 down, 3 left */
    public final void drawIcon(Graphics g, int direction, int x, int y, int style, int color) {
        // Every arrow is a black outline filled with color. The clip is first set to the whole
        // screen so a clip left by earlier drawing cannot cut the arrow off.
        g.setColor(0);
        g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
        switch (direction) {
            case 0:
                // Up arrow: moving x back 9 centres the tip on the given x, on pixels x-1 and x.
                // The base line is 10 px below y.
                x -= 9;
                g.fillRect(x + 4, y + 10, 10, 1);
                g.drawLine(x + 8, y + 5, x + 4, y + 9);
                g.drawLine(x + 9, y + 5, x + 13, y + 9);
                g.setColor(color);
                g.fillRect(x + 8, y + 6, 2, 1);
                g.fillRect(x + 7, y + 7, 4, 1);
                g.fillRect(x + 6, y + 8, 6, 1);
                g.fillRect(x + 5, y + 9, 8, 1);
                return;
            case 1:
                // Right arrow: spans x+7 to x+12 and y+4 to y+13, so it sits just right of the
                // given x.
                g.drawLine(x + 7, y + 4, x + 7, y + 13);
                g.drawLine(x + 8, y + 4, x + 12, y + 8);
                g.drawLine(x + 8, y + 13, x + 12, y + 9);
                g.setColor(color);
                g.fillRect(x + 8, y + 5, 1, 8);
                g.fillRect(x + 9, y + 6, 1, 6);
                g.fillRect(x + 10, y + 7, 1, 4);
                g.fillRect(x + 11, y + 8, 1, 2);
                return;
            case 2:
                // Down arrow: x moves back 9 as for up and y back 16, so the tip lies 4 px above
                // the given y. At y 196 the arrow covers rows 187 to 192.
                x -= 9;
                y -= 16;
                g.fillRect(x + 4, y + 7, 10, 1);
                g.drawLine(x + 4, y + 8, x + 8, y + 12);
                g.drawLine(x + 13, y + 8, x + 9, y + 12);
                g.setColor(color);
                g.fillRect(x + 5, y + 8, 8, 1);
                g.fillRect(x + 6, y + 9, 6, 1);
                g.fillRect(x + 7, y + 10, 4, 1);
                g.fillRect(x + 8, y + 11, 2, 1);
                return;
            case 3:
                // Left arrow: x moves back 18, so the arrow spans x-13 to x-8 and sits left of the
                // given x.
                x -= 18;
                g.fillRect(x + 10, y + 4, 1, 10);
                g.drawLine(x + 9, y + 4, x + 5, y + 8);
                g.drawLine(x + 9, y + 13, x + 5, y + 9);
                g.setColor(color);
                g.fillRect(x + 9, y + 5, 1, 8);
                g.fillRect(x + 8, y + 6, 1, 6);
                g.fillRect(x + 7, y + 7, 1, 4);
                g.fillRect(x + 6, y + 8, 1, 2);
                return;
            default:
                return;
        }
    }
}
