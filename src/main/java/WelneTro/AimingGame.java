/*
 * Runs one aiming level: advance() is called repeatedly to load the level one step per call, then
 * paint() draws each frame and also moves the game on, while handleKey() changes the aim, the
 * review menu and the pause screen. Most state sits in static fields shared with other classes
 * (scores, hit counters, the player, the aim angles), so advance must reach its final step before
 * paint or handleKey touch player or the angle range. In phase 1 world objects are updated and
 * drawn with an aim arc and HUD; finished set to 1 or 2, or the last review option, moves to phase
 * 10, which hands control back to GameView and ClubScreen. Inside paint, a tick fires once
 * frameTime adds up to 100; it closes the timed text box, counts down messages and toggles
 * blinkOn.
 */
package WelneTro;

import javax.microedition.lcdui.Graphics;

public final class AimingGame {
    /**
     * The Assets instance used for drawLabel calls and whose tutorialMode switches between
     * tutorial and normal play.
     */
    private Assets textRenderer;
    /**
     * Adds up screen.frameTime in paint; reaching 100 runs the slow tick and resets it to 0.
     */
    private long frameTimer;
    /**
     * Review menu cursor, 0..3 with wrap-around; picks the label texts[71 + selected] and which
     * action a select key runs.
     */
    private byte selected;
    /**
     * Set to 1 by menu option 1 or by the auto-play step when the text box closes, and to 0 by the
     * other options.
     */
    public byte reviewPlaying;
    /**
     * The player's pathPos captured on the first step back in review, while counting is still
     * true.
     */
    public int savedIndex;
    /**
     * True after loading; the first step back clears it so savedIndex keeps the first position
     * only.
     */
    public boolean counting;
    /**
     * 1 while the scrolling text box is shown; aiming keys are ignored while it is open.
     */
    public byte textBoxOpen;
    /**
     * Counts slow ticks while the box is open outside the tutorial; at 30 the box closes itself.
     */
    public byte textBoxTicks;
    /**
     * Set to 1 at load, so closing the text box selects option 2 and sets reviewPlaying to 1.
     */
    private byte autoPlay;
    /**
     * Allocated with one slot per world waypoint at load, with walkedCount reset to 0.
     */
    public static byte[] walkedWaypoints;
    public static byte walkedCount;
    /**
     * Path whose points index world.waypoints; review option 0 walks the player back through it by
     * pathPos.
     */
    public static Path moveLog;
    /**
     * The seen/hit counters below are zeroed at load and shown in review as hit/seen pairs for
     * four categories.
     */
    public static int enemiesSeen;
    public static int blocksSeen;
    public static int cratesSeen;
    public static int bonusSeen;
    public static int cratesHit;
    public static int blocksHit;
    public static int enemiesHit;
    public static int bonusHit;
    public static byte bonus;
    /**
     * Scroll state of the text box: first shown line, rows drawn this frame and the exclusive end
     * of the shown window.
     */
    public static int scrollIndex;
    public static int rowCounter;
    public static int visibleEnd;
    public static int lastSelection;
    /**
     * Actor the tile map camera follows each frame; null until loading finds the player, and
     * followCameraTarget does nothing while null.
     */
    private static Actor cameraTarget;
    public static Actor target;
    public static Actor player;
    /**
     * Aim point at aimRadius along angle from the player, used to set the player's facing.
     */
    private static int aimX;
    private static int aimY;
    /**
     * Aim direction in degrees, kept in 0..359 so it can index the sine and cosine tables.
     */
    private static int angle;
    /**
     * Ends of the aim arc, angle plus and minus the current spread, each wrapped into 0..359.
     */
    public static int angleMax;
    public static int angleMin;
    /**
     * Drawn on the HUD as "/n" at the right edge.
     */
    public static byte shotsLeft;
    /**
     * Number of life icons drawn to the left of the shots label.
     */
    public static byte extraBalls;
    public static int hitCount;
    public static long baseTime;
    public static byte missCount;
    /**
     * Index into spreads and powerAmmo and the frame drawn from powerIcons; 0 hides the power
     * indicator.
     */
    public static byte powerLevel;
    /**
     * Remaining charge of the current power level; shown as "X" plus charge + 1 and lowered by
     * tickPower.
     */
    private static int powerCharge;
    public static byte comboCount;
    /**
     * Half-width in degrees of the aim arc per power level; the arc spans twice this, e.g. level 2
     * gives 40 and an 80-degree arc.
     */
    private static int[] spreads ={20,15,40,15,15};
    public static final int[] fireIntervals = new int[]{150,80,800,300,300};
    public int timeStep;
    /**
     * Centred message set by showMessage, uppercased, and cleared when messageTimer runs out.
     */
    private static String message;
    private static byte messageTimer;
    /**
     * Toggled on each slow tick; the text box scroll arrows are drawn only while it is true, which
     * makes them blink.
     */
    public static boolean blinkOn;
    public LevelLoader world;
    /**
     * 0 until loading ends (paint draws nothing), 1 during play, 10 to leave the level on the next
     * paint.
     */
    private byte phase;
    /**
     * A value of 1 or 2 moves phase to 10 during the next phase 1 paint.
     */
    public byte finished;
    /**
     * Radius of the outer aim arc, set to screen.centerY at load.
     */
    private int aimRadius;
    private static int lastIndex;
    /**
     * Height covered by the top HUD: the 27-pixel black strip plus the hudBar image below it.
     */
    public static int hudHeight = 0;
    private static int topIconX = 0;
    private static int lastCount = 0;
    /**
     * Step counters for advance: loadStage leaves 0 once loadLevel succeeds, then each stage flag
     * goes to 1 in turn.
     */
    public static int loadStage = 0;
    private static int stageCreated = 0;
    private static int stageReady = 0;
    private static int stageWaited = 0;
    private static int stageLoaded = 0;
    private ClubScreen screen;
    /**
     * Charge per unit of level for each power level, scaled in setPower and used as the reset
     * charge.
     */
    private final static byte[] powerAmmo = new byte[]{1,12,4,4};
    /**
     * The statics outlive instances, so they are cleared here to drop the actors of an earlier
     * level until advance finds new ones.
     */
    public AimingGame(ClubScreen screen, Assets assets) {
       this.screen = screen;
       this.textRenderer = assets;
       this.timeStep = 0;
       blinkOn = false;
       this.phase = 0;
       cameraTarget = null;
       target = null;
       player = null;
       this.frameTimer = 0;
   }

    /**
     * Draws the frozen map and wipe, covers the screen with tileImage every 14 pixels, then either
     * the pause menu or, while ClubScreen.busy is set by a pause key, the quit confirmation
     * labels.
     */
    private void drawPaused(Graphics g) {
        int x;
        int y;
        int yPos;
        followCameraTarget();
        Assets.tileMap.drawMap(g);
        this.screen.drawWipe(g);
        for (x = 0; x < this.screen.screenWidth; x += 14) {
            for (y = 0; y < this.screen.screenHeight; y += 14) {
                g.drawImage(Assets.tileImage, x, y, 0);
            }
        }
        if (!ClubScreen.busy) {
            yPos = this.screen.screenHeight - 15;
            this.textRenderer.drawLabel(g, this.screen.screenWidth >> 1, this.screen.screenHeight >> 1, Assets.texts[75], 16777215, true);
            this.textRenderer.drawLabel(g, 2, yPos, Assets.texts[76], 16777215, false);
            // The right-hand label depends on demo mode: texts[5] when demoMode is "0", texts[111]
            // otherwise.
            if (ClubScreen.demoMode.equals("0")) {
                // Right-aligned: x is screen width minus the text width minus a 5-pixel margin.
                this.textRenderer.drawLabel(g, (this.screen.screenWidth - Assets.textFont.measureText(Assets.texts[5])) - 5, yPos, Assets.texts[5], 16777215, false);
                return;
            } else {
                this.textRenderer.drawLabel(g, (this.screen.screenWidth - Assets.textFont.measureText(Assets.texts[111])) - 5, yPos, Assets.texts[111], 16777215, false);
                return;
            }
        }
        yPos = this.screen.screenHeight - 15;
        this.textRenderer.drawLabel(g, this.screen.screenWidth >> 1, this.screen.screenHeight >> 1, Assets.texts[81], 16777215, true);
        this.textRenderer.drawLabel(g, (this.screen.screenWidth - Assets.textFont.measureText(Assets.texts[2])) - 5, yPos, Assets.texts[2], 16777215, false);
        this.textRenderer.drawLabel(g, 2, yPos, Assets.texts[1], 16777215, false);
    }

    /**
     * Draws one frame and also advances play: phase 1 updates and draws the world, aim arc and
     * HUD; phase 10 switches the app state; the slow tick then runs after either.
     */
    public final void paint(Graphics g) {
        try {
            if (ClubScreen.paused) {
                drawPaused(g);
            } else {
                switch (this.phase) {
                    case 1:
                        followCameraTarget();
                        Assets.tileMap.drawMap(g);
                        // Objects are updated before render so the frame shows their new
                        // positions; group updates stop once player.state reaches 99.
                        this.world.updateObjects(this.timeStep);
                        if (player.state < 99) {
                            this.world.updateGroups();
                        }
                        int offsetX = TileMap.getCameraX();
                        int offsetY = TileMap.getCameraY();
                        this.world.render(g, offsetX, offsetY);
                        // The rest of this frame is still drawn; phase 10 takes effect on the next
                        // paint.
                        switch (this.finished) {
                            case 1:
                                this.phase = 10;
                                break;
                            case 2:
                                this.phase = 10;
                                break;
                        }
                        if (player.state < 99) {
                            // The arc is hidden while bit 131072 is set on the player.
                            if ((player.flags & 131072) != 131072) {
                                // Aim point from table lookups at angle; getDirection from the
                                // player to this point sets the facing the player turns toward.
                                aimX = player.screenX + (this.aimRadius * Assets.cosine[angle]);
                                aimY = player.screenY + (this.aimRadius * (-Assets.sine[angle]));
                                player.targetFacing = this.world.getDirection(player.screenX, player.screenY, aimX, aimY);
                                int arcX = player.screenX + player.offsetX;
                                int arcY = player.screenY + player.offsetY;
                                g.setColor(0);
                                // Three concentric arcs from angleMin spanning twice the spread;
                                // with aimRadius 80 the black radii are 78, 50, 22 and the blue
                                // ones drawn over them are 80, 52, 24.
                                for (int i = 0; i < 3; i++) {
                                    g.drawArc(arcX - (this.aimRadius - (i * 28 + 2)), arcY - (this.aimRadius - (i * 28 + 2)), (this.aimRadius - (i * 28 + 2)) << 1, (this.aimRadius - (i * 28 + 2)) << 1, angleMin, spreads[powerLevel] << 1);
                                }
                                g.setColor(0, 179, 255);
                                for (int i = 0; i < 3; i++) {
                                    g.drawArc(arcX - (this.aimRadius - (i * 28)), arcY - (this.aimRadius - (i * 28)), (this.aimRadius - (i * 28)) << 1, (this.aimRadius - (i * 28)) << 1, angleMin, spreads[powerLevel] << 1);
                                }
                            }
                            // Hint texts[3] appears only while the text box is closed and a target
                            // exists without bit 131072 set.
                            if (this.textBoxOpen == 0 && target != null && (target.flags & 131072) != 131072) {
                                this.textRenderer.drawLabel(g, 2, this.screen.screenHeight - 15, Assets.texts[3], 16777215, false);
                            }
                        }
                        g.setColor(0);
                        // Black 27-pixel strip at the top, then hudBar drawn twice side by side
                        // beneath it.
                        g.fillRect(0, 0, this.screen.screenWidth, 27);
                        g.drawImage(Assets.hudBar, 0, 27, 0);
                        g.drawImage(Assets.hudBar, Assets.hudBar.getWidth(), 27, 0);
                        if (Assets.gameMode == 1) {
                            if (this.textBoxOpen == 0 || this.textRenderer.tutorialMode == 1) {
                                // Clamping keeps the score to at most nine digits so the label
                                // fits.
                                if (Assets.stageScore > 999999999) {
                                    Assets.stageScore = 999999999;
                                }
                                Assets.label = new StringBuffer().append("").append(Assets.stageScore).toString();
                                Assets.textFont.drawTextWithBackground(g, Assets.texts[27], 2, 1, 6216530);
                                Assets.textFont.drawTextWithBackground(g, Assets.label, 2, 12, 6216530);
                                if (this.textRenderer.tutorialMode == 0) {
                                    // Outside the tutorial the shown best score rises live as soon
                                    // as the stage score beats it.
                                    if (Assets.stageScore > Assets.highScore) {
                                        Assets.highScore = Assets.stageScore;
                                    }
                                    Assets.label = new StringBuffer().append("").append(Assets.highScore).toString();
                                    Assets.textFont.drawTextWithBackground(g, Assets.texts[28], (this.screen.screenWidth - 2) - Assets.textFont.measureText(Assets.texts[28]), 1, 15628577);
                                    Assets.textFont.drawTextWithBackground(g, Assets.label, (this.screen.screenWidth - 2) - Assets.textFont.measureText(Assets.label), 12, 15628577);
                                }
                            }
                        } else if (Assets.reviewMode) {
                            if (this.textBoxOpen == 0) {
                                // Pending score is moved into the stage, bonus and total scores
                                // each frame and then zeroed, so each amount is counted once.
                                Assets.stageScore += Assets.pendingScore;
                                Assets.totalBonus += Assets.pendingScore;
                                SaveData.totalScore += Assets.pendingScore;
                                Assets.pendingScore = 0;
                                if (SaveData.totalScore > 999999999) {
                                    SaveData.totalScore = 999999999;
                                }
                                if (Assets.stageScore > 999999999) {
                                    Assets.stageScore = 999999999;
                                }
                                // Four hit/seen lines, each centred by subtracting half its width,
                                // starting at y 58 and spaced one font height plus 6.
                                Assets.label = new StringBuffer().append(Assets.texts[86]).append(" ").append(enemiesHit).append("/").append(enemiesSeen).toString();
                                Assets.textFont.drawTextRaw(g, Assets.label, this.screen.centerX - (Assets.textFont.measureText(Assets.label) >> 1), 58);
                                int textY = 58 + (Assets.textFont.getFrameHeight() + 6);
                                Assets.label = new StringBuffer().append(Assets.texts[87]).append(" ").append(bonusHit).append("/").append(bonusSeen).toString();
                                Assets.textFont.drawTextRaw(g, Assets.label, this.screen.centerX - (Assets.textFont.measureText(Assets.label) >> 1), textY);
                                textY += (Assets.textFont.getFrameHeight() + 6);
                                Assets.label = new StringBuffer().append(Assets.texts[88]).append(" ").append(blocksHit).append("/").append(blocksSeen).toString();
                                Assets.textFont.drawTextRaw(g, Assets.label, this.screen.centerX - (Assets.textFont.measureText(Assets.label) >> 1), textY);
                                textY += (Assets.textFont.getFrameHeight() + 6);
                                Assets.label = new StringBuffer().append(Assets.texts[89]).append(" ").append(cratesHit).append("/").append(cratesSeen).toString();
                                Assets.textFont.drawTextRaw(g, Assets.label, this.screen.centerX - (Assets.textFont.measureText(Assets.label) >> 1), textY);
                                this.textRenderer.drawLabel(g, 2, this.screen.screenHeight - 15, Assets.texts[71 + this.selected], 16777215, false);
                                g.drawImage(Assets.panelImage, this.screen.centerX - (Assets.panelImage.getWidth() >> 1), this.screen.screenHeight - (Assets.panelImage.getHeight() + 18), 0);
                                // Draws the cursor frame only for the selected slot, at the
                                // panel's left edge plus slot times frame width plus 2.
                                for (int i = 0; i < 4; i++) {
                                    if (this.selected == i) {
                                        Assets.cursorSprite.drawFrame(g, i, (this.screen.centerX - (Assets.panelImage.getWidth() >> 1)) + ((Assets.cursorSprite.getFrameWidth() * i) + 2), this.screen.screenHeight - (Assets.cursorSprite.getFrameHeight() + 18));
                                        break;
                                    }
                                }
                                // Icons drawn 4 pixels outside each side of the panel.
                                this.screen.sceneRenderer.drawIcon(g, 3, (this.screen.centerX - 4) - (Assets.panelImage.getWidth() >> 1), this.screen.screenHeight - (Assets.cursorSprite.getFrameHeight() + (18 + 4)), 0, 16756224);
                                this.screen.sceneRenderer.drawIcon(g, 1, (this.screen.centerX + 4) + (Assets.panelImage.getWidth() >> 1), this.screen.screenHeight - (Assets.cursorSprite.getFrameHeight() + (18 + 4)), 0, 16756224);
                            } else {
                                drawTextBox(g);
                            }
                            Assets.label = new StringBuffer().append("").append(Assets.stageScore).toString();
                            Assets.textFont.drawTextWithBackground(g, Assets.texts[27], 2, 1, 6216530);
                            Assets.textFont.drawTextWithBackground(g, Assets.label, 2, 12, 6216530);
                            Assets.label = new StringBuffer().append("").append(SaveData.totalScore).toString();
                            Assets.textFont.drawTextWithBackground(g, Assets.texts[22], (this.screen.screenWidth - 2) - Assets.textFont.measureText(Assets.texts[22]), 1, 15628577);
                            Assets.textFont.drawTextWithBackground(g, Assets.label, (this.screen.screenWidth - 2) - Assets.textFont.measureText(Assets.label), 12, 15628577);
                        } else {
                            // Outside mode 1 and review, the stage score is hidden as "???" and
                            // the total score shown instead.
                            Assets.label = "???";
                            Assets.textFont.drawTextWithBackground(g, Assets.texts[27], 2, 1, 6216530);
                            Assets.textFont.drawTextWithBackground(g, Assets.label, 2, 12, 6216530);
                            Assets.label = new StringBuffer().append("").append(SaveData.totalScore).toString();
                            Assets.textFont.drawTextWithBackground(g, Assets.texts[21], (this.screen.screenWidth - 2) - Assets.textFont.measureText(Assets.texts[21]), 1, 15628577);
                            Assets.textFont.drawTextWithBackground(g, Assets.label, (this.screen.screenWidth - 2) - Assets.textFont.measureText(Assets.label), 12, 15628577);
                        }
                        if (!Assets.reviewMode && this.screen.wipePhase == 0) {
                            // One ammoImage per health point after the bar's first frame; at zero
                            // health the bar's last frame is shown instead.
                            if (player.health > 0) {
                                Assets.ammoBar.drawFrame(g, 0, 2, 35);
                                for (int i = 0; i < player.health; i++) {
                                    g.drawImage(Assets.ammoImage, 2 + Assets.ammoBar.getFrameWidth() + (Assets.ammoImage.getWidth() * i), 35, 0);
                                }
                            } else {
                                Assets.ammoBar.drawFrame(g, Assets.ammoBar.COLUMNS - 1, 2, 35);
                            }
                            Assets.label = new StringBuffer().append("/").append(shotsLeft).toString();
                            Assets.smallFont.drawText(g, Assets.label, this.screen.screenWidth - (Assets.smallFont.measureText(Assets.label) + 2), 35);
                            // Life icons are drawn right to left, ending just left of the "/shots"
                            // label.
                            for (int i = 0; i < extraBalls; i++) {
                                g.drawImage(Assets.lifeImage, (this.screen.screenWidth - (Assets.smallFont.measureText(Assets.label) + 2)) - (Assets.lifeImage.getWidth() * (i + 1)), 41, 0);
                            }
                            topIconX = this.screen.centerX - (Assets.topIcon.getWidth() >> 1);
                            g.drawImage(Assets.topIcon, topIconX, 0, 0);

                            if (powerLevel != 0) {
                                // Charge is shown one higher, e.g. a charge of 11 reads "X12".
                                Assets.label = new StringBuffer().append("X").append(powerCharge+1).toString();
                                Assets.powerIcons.drawFrame(g, powerLevel, (topIconX +6), 4);
                                Assets.textFont.drawTextWithBackground(g, Assets.label, topIconX +24, 8, 15628577);
                            }
                        }
                        // In the tutorial the text box is drawn here over the HUD; in review it
                        // was drawn in the review branch.
                        if (this.textRenderer.tutorialMode == 1 && this.textBoxOpen == 1) {
                            drawTextBox(g);
                        }
                        if (message != null) {
                            this.textRenderer.drawLabel(g, this.screen.centerX, this.screen.centerY - 40, message, 16777215, true);
                        }
                        this.screen.drawWipe(g);
                        this.textRenderer.drawLabel(g, (this.screen.screenWidth - Assets.textFont.measureText(Assets.texts[70])) - 5, this.screen.screenHeight - 15, Assets.texts[70], 16777215, false);
                        break;
                    case 10:
                        // Tutorial returns to state 8 and restores the previous game mode; demo
                        // mode goes to state 17, normal play to 99.
                        if (this.textRenderer.tutorialMode == 1) {
                            this.textRenderer.tutorialMode = 0;
                            GameView.inSubMenu = 0;
                            GameView.setState(8);
                            Assets.gameMode = Assets.previousGameMode;
                        } else if (!ClubScreen.demoMode.equals("0")) {
                            GameView.setState(17);
                        } else {
                            GameView.setState(99);
                        }
                        this.screen.setState((byte) 4);
                        break;
                }

            }
        } catch (Exception th) {
        }
        this.frameTimer += this.screen.frameTime;
        if (this.frameTimer >= 100) {
            // Outside the tutorial the box closes after 30 ticks, i.e. 3000 units of frameTime; in
            // the tutorial it stays until a select key.
            if (this.textBoxOpen == 1 && this.textRenderer.tutorialMode == 0) {
                this.textBoxTicks = (byte) (this.textBoxTicks + 1);
                if (this.textBoxTicks == 30) {
                    this.textBoxOpen = 0;
                    this.textBoxTicks = 0;
                    scrollIndex = 0;
                    rowCounter = 0;
                    visibleEnd = 0;
                    // The same closing steps as the select key in handleKey, including the
                    // auto-play switch.
                    if (this.autoPlay == 1) {
                        this.selected = 2;
                        this.reviewPlaying = 1;
                    }
                }
            }
            this.frameTimer = 0;
            // Message countdown stops while paused.
            if (!(ClubScreen.paused || message == null)) {
                messageTimer = (byte) (messageTimer - 1);
                if (messageTimer <= 0) {
                    message = null;
                    messageTimer = 0;
                }
            }
            blinkOn = !blinkOn;
        }
    }

    /**
     * duration is multiplied by 10 slow ticks and cast to byte: 2 gives 20 ticks, while 13 gives
     * 130, which wraps to -126 and clears the message on the next tick.
     */
    public static void showMessage(String str, byte duration) {
        message = str.toUpperCase();
        messageTimer = (byte) (duration * 10);
    }

    /**
     * Shows up to six lines of storyLines from scrollIndex; the review layout sits 16 pixels
     * higher than the other.
     */
    private void drawTextBox(Graphics g) {
        Assets.menuSprite.drawFrame(g, 0, 2, 132);
        int i;
        if (Assets.reviewMode) {
            GameView.drawBox(g, 2, 40, this.screen.screenWidth - 4, 70, 9211020, 0);
            if (scrollIndex != 0 && blinkOn) {
                this.screen.sceneRenderer.drawIcon(g, 0, this.screen.centerX, 28, 0, 16756224);
            }
            // Window end is exclusive and capped at the last index, so scrollIndex is pulled back:
            // with 10 lines and scrollIndex 5, visibleEnd becomes 9, scrollIndex 3, rows 3..8.
            // With 4 lines, scrollIndex becomes 0 and rows 0..2 are drawn.
            visibleEnd = scrollIndex + 6;
            if (visibleEnd > Assets.storyLines.length - 1) {
                visibleEnd = Assets.storyLines.length - 1;
                scrollIndex = visibleEnd - 6;
                if (scrollIndex < 0) {
                    scrollIndex = 0;
                }
            }
            // Down arrow blinks while lines remain below the window.
            if (visibleEnd < Assets.storyLines.length - 1 && blinkOn) {
                this.screen.sceneRenderer.drawIcon(g, 2, this.screen.centerX, 122, 0, 16756224);
            }
            rowCounter = 0;
            // handleKey raises scrollIndex without an upper bound; the clamp above keeps it in
            // range before these lines are read.
            for (i = scrollIndex; i < visibleEnd; i++) {
                Assets.textFont.drawTextWithBackground(g, Assets.storyLines[i], (this.screen.centerX - ((this.screen.screenWidth - 4) >> 1)) + 4, 44 + (rowCounter * Assets.textFont.getFrameHeight()), 15233546);
                rowCounter++;
            }
        } else {
            GameView.drawBox(g, 2, 56, this.screen.screenWidth - 4, 70, 9211020, 0);
            if (scrollIndex != 0 && blinkOn) {
                this.screen.sceneRenderer.drawIcon(g, 0, this.screen.centerX, 44, 0, 16756224);
            }
            visibleEnd = scrollIndex + 6;
            if (visibleEnd > Assets.storyLines.length - 1) {
                visibleEnd = Assets.storyLines.length - 1;
                scrollIndex = visibleEnd - 6;
                if (scrollIndex < 0) {
                    scrollIndex = 0;
                }
            }
            if (visibleEnd < Assets.storyLines.length - 1 && blinkOn) {
                this.screen.sceneRenderer.drawIcon(g, 2, this.screen.centerX, 138, 0, 16756224);
            }
            rowCounter = 0;
            for (i = scrollIndex; i < visibleEnd; i++) {
                Assets.textFont.drawTextWithBackground(g, Assets.storyLines[i], (this.screen.centerX - ((this.screen.screenWidth - 4) >> 1)) + 4, 60 + (rowCounter * Assets.textFont.getFrameHeight()), 15233546);
                rowCounter++;
            }
        }
        this.textRenderer.drawLabel(g, 5, this.screen.screenHeight - 15, Assets.texts[84], 16777215, false);
    }

    /**
     * Charge uses the current powerLevel, so powerLevel must be set before this call: level 1 with
     * argument 3 gives 12 * 4 = 48, argument 9 gives 120, capped at 98.
     */
    public final void setPower(int level) {
        powerCharge = powerAmmo[powerLevel] * (level+1);
         if (powerCharge > 98) {
             powerCharge = 98;
         }
         // Recomputes the arc ends with the spread of the current power level.
         setAngle(angle);

   }

    /**
     * Spends one charge; at zero the power drops to level 0 with that level's charge and the arc
     * narrows back.
     */
    public final void tickPower() {
        powerCharge--;
        if (powerCharge <= 0) {
            powerLevel = 0;
            powerCharge = powerAmmo[powerLevel];
            setAngle(angle);
        }
    }

    private void followCameraTarget() {
        if (cameraTarget == null) {
            return;
        }
        TileMap.followTarget(cameraTarget);
    }

    // Runs one loading step per call; returns true once no step is left.
    public final boolean advance() {
        // Each call is one step; loadStage 0 repeats loadLevel until it returns true, then the
        // stage flags run in order: build the tile map, load tile batches until loadTileBatch
        // returns 1, one idle call, reset the camera and zero LoadingScreen.progress.
        LevelLoader.frameStart = System.currentTimeMillis();
        if (loadStage == 0) {
            if (this.world.loadLevel(getClass())) {
                hudHeight = 27 + Assets.hudBar.getHeight();
                loadStage = 1;
                stageCreated = 0;
                stageReady = 0;
                stageWaited = 0;
                stageLoaded = 0;
            }
            return false;
        }
        if (stageCreated == 0) {
            Assets.tileMap = new TileMap(this.screen, this.textRenderer);
            stageCreated = 1;
            return false;
        } else if (stageReady == 0) {
            if (Assets.tileMap.loadTileBatch() == 1) {
                stageReady = 1;
            }
            return false;
        } else if (stageWaited == 0) {
            stageWaited = 1;
            return false;
        } else if (stageLoaded == 0) {
            Assets.tileMap.resetCamera();
            stageLoaded = 1;
            LoadingScreen.progress = 0;
            return false;
        } else if (LoadingScreen.progress == 1) {
            Assets.tileMap.loadMap();
            return false;
        } else if (LoadingScreen.progress == 2) {
            return false;
        } else if (LoadingScreen.progress == 3) {
            return false;
        } else if (LoadingScreen.progress == 4) {
            player = LevelLoader.findPlayer(1);
            cameraTarget = player;
            return false;
        } else if (LoadingScreen.progress != 5) {
            return true;
        } else {
            // Initial aim is the player's current facing angle from the world.
            setAngle(this.world.getDirectionAngle(player));
            powerLevel = 0;
            powerCharge = powerAmmo[powerLevel];
            shotsLeft = 1;
            extraBalls = 0;
            hitCount = 0;
            missCount = 0;
            this.frameTimer = 0;
            this.finished = 0;
            this.phase = 1;
            Assets.stageScore = 0;
            Assets.pendingScore = 0;
            Assets.maxScore = 0;
            Assets.reviewMode = false;
            this.savedIndex = 0;
            this.counting = true;
            // Best score shown comes from the stage's high score in mode 1, otherwise from the
            // career record.
            if (Assets.gameMode == 1) {
                Assets.highScore = SaveData.highScores[Assets.stageNumber];
            } else {
                Assets.highScore = SaveData.careerRecord;
            }
            this.aimRadius = this.screen.centerY;
            lastIndex = 0;
            message = null;
            messageTimer = 0;
            this.selected = 1;
            this.reviewPlaying = 0;
            comboCount = 0;
            if (this.textRenderer.tutorialMode == 1) {
                this.textBoxOpen = 1;
            } else {
                this.textBoxOpen = 0;
            }
            this.textBoxTicks = 0;
            this.autoPlay = 1;
            enemiesSeen = 0;
            enemiesHit = 0;
            blocksSeen = 0;
            blocksHit = 0;
            cratesSeen = 0;
            cratesHit = 0;
            bonusSeen = 0;
            bonusHit = 0;
            bonus = 0;
            // Tutorial shows texts[90], other play texts[85], wrapped at 160 pixels into
            // storyLines for the text box.
            if (this.textRenderer.tutorialMode == 1) {
                Assets.storyLines = Assets.wrapText(Assets.textFont, Assets.texts[90], 160, 900, 2);
            } else {
                Assets.storyLines = Assets.wrapText(Assets.textFont, Assets.texts[85], 160, 900, 2);
            }
            scrollIndex = 0;
            rowCounter = 0;
            visibleEnd = 0;
            walkedWaypoints = new byte[this.world.waypoints.length];
            walkedCount = 0;
            moveLog = new Path();
            lastSelection = -1;
            return false;
        }
    }



    /**
     * Stores the wrapped angle and the arc ends around it: angle 10 with spread 20 gives angleMax
     * 30 and angleMin -10 wrapped to 350, so the arc runs from 350 through 30.
     */
    private static void setAngle(int newAngle) {
        angle = newAngle;
        angle = normalizeAngle(angle);
        angleMax = angle + spreads[powerLevel];

        angleMin = angle - spreads[powerLevel];
        angleMax = normalizeAngle(angleMax);
        angleMin = normalizeAngle(angleMin);
    }

    /**
     * keyCode values 1, 2, 4 and 8 are compared exactly, while 16, 256 and 512 are tested as bits.
     */
    public final void handleKey(int keyCode) {
        if (!ClubScreen.paused) {
            switch (this.phase) {
                case 1:
                        // Aiming keys act only while the player is active, the text box is closed
                        // and bit 131072 is clear on the player.
                        if (player.state < 99 && textBoxOpen==0 && player != null && (player.flags & 131072) != 131072) {
                            if (ClubScreen.mode == 1) {
                                // Keys 1 and 2 move player.counter within 1..2.
                                if (keyCode == 1) {
                                    player.counter++;
                                    if (player.counter > 2) {
                                        player.counter = 2;
                                    }
                                }
                                if (keyCode == 2) {
                                    player.counter--;
                                    if (player.counter < 1) {
                                        player.counter = 1;
                                    }
                                }
                                // Bit 16 reverses the aim: 350 + 180 = 530 wraps to 170, and the
                                // arc ends follow.
                                if ((keyCode & 16) == 16) {
                                    angle += 180;
                                    angle = normalizeAngle(angle);
                                    angleMax = angle + spreads[powerLevel];

                                    angleMin = angle - spreads[powerLevel];
                                    angleMax = normalizeAngle(angleMax);
                                    angleMin = normalizeAngle(angleMin);
                                }
                                // Bit 256 sets the target's state to 2 and its 131072 bit, so it
                                // cannot be triggered again until that bit is cleared.
                                if (textBoxOpen==0 && target != null && (target.flags & 131072) != 131072 && (player.flags & 131072) != 131072 && (keyCode & 256) == 256) {
                                    target.state = 2;
                                    target.flags |= 131072;
                                }
                            }
                            // Keys 8 and 4 turn the aim by 14 degrees; 5 - 14 = -9 wraps to 351.
                            if (keyCode == 8) {
                                angle -= 14;
                                angle = normalizeAngle(angle);
                                angleMax = angle + spreads[powerLevel];

                                angleMin = angle - spreads[powerLevel];
                                angleMax = normalizeAngle(angleMax);
                                angleMin = normalizeAngle(angleMin);
                            }
                            if (keyCode == 4) {
                                angle += 14;
                                angle = normalizeAngle(angle);
                                angleMax = angle + spreads[powerLevel];

                                angleMin = angle - spreads[powerLevel];
                                angleMax = normalizeAngle(angleMax);
                                angleMin = normalizeAngle(angleMin);
                            }
                        }
                    break;
                default:
                    break;
            }
            if (ClubScreen.mode == 1) {
                // Menu and text box keys work in the tutorial, or in review once the wipe has
                // finished.
                if (this.textRenderer.tutorialMode == 1 || (this.phase == 1 && Assets.gameMode == 0 && Assets.reviewMode && this.screen.wipePhase == 0)) {
                    if (this.textBoxOpen==1) {
                        if (keyCode == 1) {
                            scrollIndex--;
                            if (scrollIndex < 0) {
                                scrollIndex = 0;
                            }
                        }
                        if (keyCode == 2) {
                            scrollIndex++;
                        }
                    }
                    if (this.textRenderer.tutorialMode == 0) {
                        // Key 4 moves the cursor left, wrapping 0 to 3; key 8 moves right,
                        // wrapping 3 to 0.
                        if (keyCode == 4) {
                            this.selected = (byte) (this.selected - 1);
                            if (this.selected < 0) {
                                this.selected = 3;
                            }
                        }
                        if (keyCode == 8) {
                            this.selected = (byte) (this.selected + 1);
                            if (this.selected > 3) {
                                this.selected = 0;
                            }
                        }
                    }
                    // Select keys run the chosen option while the box is closed outside the
                    // tutorial; otherwise they close the box.
                    if ((keyCode & 256) == 256 || (keyCode & 16) == 16) {
                        if (this.textBoxOpen==0 && this.textRenderer.tutorialMode == 0) {
                            switch (this.selected) {
                                case 0:
                                    this.reviewPlaying = 0;
                                    if (this.counting) {
                                        this.savedIndex = player.pathPos;
                                        this.counting = false;
                                    }
                                    // Steps one entry back in moveLog (not below 0) and places the
                                    // player on that waypoint, shifted left by 12 to match the
                                    // scale used for motion.position.
                                    player.pathPos--;
                                    if (player.pathPos < 0) {
                                        player.pathPos = 0;
                                    }
                                    player.motion.position.x = this.world.waypoints[moveLog.points[player.pathPos]].x << 12;
                                    player.motion.position.y = this.world.waypoints[moveLog.points[player.pathPos]].y << 12;
                                    break;
                                case 1:
                                    this.reviewPlaying = 1;
                                    break;
                                case 2:
                                    this.reviewPlaying = 0;
                                    break;
                                case 3:
                                    this.reviewPlaying = 0;
                                    // Awards the rest up to maxScore: max 5000 with stage 3200
                                    // adds 1800 to both stage and total scores before finishing.
                                    Assets.pendingScore = Assets.maxScore - Assets.stageScore;
                                    Assets.stageScore += Assets.pendingScore;
                                    SaveData.totalScore += Assets.pendingScore;
                                    Assets.pendingScore = 0;
                                    if (SaveData.totalScore > 999999999) {
                                        SaveData.totalScore = 999999999;
                                    }
                                    if (Assets.stageScore > 999999999) {
                                        Assets.stageScore = 999999999;
                                    }
                                    this.finished = 1;
                                    this.phase = 10;
                                    break;
                            }
                        } else {
                            this.textBoxOpen = 0;
                            this.textBoxTicks = 0;
                            scrollIndex = 0;
                            rowCounter = 0;
                            visibleEnd = 0;
                            if (this.autoPlay == 1) {
                                this.selected = 2;
                                this.reviewPlaying = 1;
                            }
                        }
                    }
                }
                // Bit 512 opens the pause screen.
                if ((keyCode & 512) == 512) {
                    this.screen.pauseGame();
                    return;
                }
            }
        } else if (ClubScreen.mode == 1) {
            // While paused, bit 512 toggles the quit confirmation; pressing it again while
            // confirming returns to state 8 instead.
            if ((keyCode & 512) == 512) {
                if (ClubScreen.busy) {
                    this.screen.setState((byte) 8);
                    ClubScreen.busy = false;
                } else {
                    ClubScreen.busy = true;
                }
            }
            if ((keyCode & 256) == 256 || (keyCode & 16) == 16) {
                // Confirmed quit; without confirmation the select key resumes play in state 8.
                if (ClubScreen.busy) {
                    if (player != null && (player.flags & 131072) == 131072) {
                        // Subtracting totalScore minus stageScore leaves totalScore equal to
                        // stageScore, e.g. 500 and 120 gives 120, then floored at 0.
                        SaveData.totalScore -= SaveData.totalScore - Assets.stageScore;
                        if (SaveData.totalScore <= 0) {
                            SaveData.totalScore = 0;
                        }
                    }
                    this.screen.resumeGame();
                    this.screen.sceneRenderer.reset(1);
                    if (!ClubScreen.demoMode.equals("0")) {
                        GameView.setState(17);
                    } else {
                        if (Assets.reviewMode) {
                            // Quitting from review takes back the bonus already added to the
                            // total, floored at 0.
                            SaveData.totalScore -= Assets.totalBonus;
                            if (SaveData.totalScore < 0) {
                                SaveData.totalScore = 0;
                            }
                        }
                        GameView.setState(4);
                    }
                    this.screen.setState((byte) 4);
                    this.screen.resetWipe();
                    return;
                }
                this.screen.setState((byte) 8);
                this.screen.resumeGame();
            }
        }
    }

    // Wraps an angle into the 0..359 range.
    private static int normalizeAngle(int angle) {
         // Wraps both directions: 725 gives 5, -30 gives 330, and -360 gives 360, which the check
         // below turns into 0.
         int clamped = (angle >= 0 ? angle % 360 : 360 - (-angle % 360));
        return (clamped == 360) ? 0 : clamped;
    }

    public static void playSound(int id) {
        // Sound is played only while soundLevel is nonzero.
        if (Assets.soundLevel != 0) {
            Assets.audio.play(id, 1);
        }
    }
}
