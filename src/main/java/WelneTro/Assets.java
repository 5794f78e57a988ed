/*
 * Builds and holds the game's shared data in static fields that other classes read directly. The
 * constructor loads the saved data, then the text table, images, fixed-width fonts and sprite
 * sheets. It then wraps four long texts into lines and fills sine and cosine tables in 12-bit
 * fixed point. The order matters: the texts must be loaded before the wrapping reads them, and
 * SaveData is filled before any screen is built. Helper methods cover line wrapping, labels along
 * the bottom edge, inclusive random ranges and thin wrappers over SaveData for records and
 * progress.
 */
package WelneTro;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Assets {

    // loads the saved data, the texts, the fonts and the art once.
    public Assets(ClubScreen c) {
        canvas = c;
        random = new Random();
        // The records are loaded here, so the static SaveData fields hold stored values before any
        // screen reads them.
        storage = new SaveData();
        storage.load();
        audio = new SoundPlayer();
        // The wrapping below reads entries 19, 30, 36 and 46, so these lines must exist in the
        // file.
        texts = loadTexts("/res/texts.txt");

        // Each image is null when its resource fails to load, and drawing code receives that null
        // as it is.
        splashImage = loadImage("splash.png");
        titleImage = loadImage("title.png");
        creditImage = loadImage("credit.png");
        pressSelectImage = loadImage("press_select.png");
        backgroundImage = loadImage("background.png");
        loadingBarImage = loadImage("loading_bar.png");
        hudBar = loadImage("hud_bar.png");
        tileImage = loadImage("pause_tile.png");
        panelImage = loadImage("review_panel.png");
        ammoImage = loadImage("ball.png");
        lifeImage = loadImage("extra_ball.png");
        topIcon = loadImage("top_icon.png");

        // The font height differs from the glyph width, for example 8 wide and 14 high for the
        // main font.
        mainFont = loadFont("font_main.png", 8, 14);
        boldFont = loadFont("font_bold.png", 8, 12);
        textFont = loadFont("font_text.png", 6, 10);
        smallFont = loadFont("font_small.png", 5, 7);

        modeIcons = new SpriteSheet(c, this, "mode_icons.png", 2, 1);
        arrowSprite = new SpriteSheet(c, this, "arrow.png", 4, 1);
        ammoBar = new SpriteSheet(c, this, "ammo_bar.png", 2, 1);
        cursorSprite = new SpriteSheet(c, this, "review_cursor.png", 4, 1);
        powerIcons = new SpriteSheet(c, this, "power_icons.png", 4, 1);
        menuSprite = new SpriteSheet(c, this, "text_icon.png", 1, 1);

        playerSprite = new SpriteSheet(c, this, "player.png", 5, 5);
        playerSprite.spritemode = 1;
        playerStoneSprite = new SpriteSheet(c, this, "player_stone.png", 8, 1);
        playerStoneSprite.spritemode = 3;
        enemySprite = new SpriteSheet(c, this, "enemy.png", 5, 5);
        enemySprite.spritemode = 1;
        deathSprite = new SpriteSheet(c, this, "enemy_death.png", 8, 5);
        deathSprite.spritemode = 3;
        stoneSprite = new SpriteSheet(c, this, "enemy_stone.png", 1, 1);
        turretSprite = new SpriteSheet(c, this, "turret.png", 1, 1);
        brokenSprite = new SpriteSheet(c, this, "turret_broken.png", 1, 1);
        blockSprite = new SpriteSheet(c, this, "block.png", 4, 1);
        breakableSprite = new SpriteSheet(c, this, "breakable.png", 3, 1);
        stackSprite = new SpriteSheet(c, this, "stack.png", 6, 1);
        pickupSprite = new SpriteSheet(c, this, "pickup.png", 1, 1);
        bonusSprite = new SpriteSheet(c, this, "bonus.png", 8, 1);
        cardSprite = new SpriteSheet(c, this, "card.png", 1, 1);
        emptyCardSprite = new SpriteSheet(c, this, "card_empty.png", 2, 1);
        markerSprite = new SpriteSheet(c, this, "marker.png", 4, 1);
        explosionSprite = new SpriteSheet(c, this, "explosion.png", 5, 1);
        flashSprite = new SpriteSheet(c, this, "flash.png", 3, 1);
        spawnerSprite = new SpriteSheet(c, this, "spawner.png", 3, 1);
        carrierSprite = new SpriteSheet(c, this, "carrier.png", 1, 1);

        // The width is 160 with padding 2, so no line measures more than 158 pixels. 900 caps the
        // line count, including the final empty line.
        aboutLines = wrapText(textFont, texts[19], 160, 900, 2);
        moreGamesLines = wrapText(textFont, texts[30], 160, 900, 2);
        demoIntroLines = wrapText(textFont, texts[36], 160, 900, 2);
        demoOverLines = wrapText(textFont, texts[46], 160, 900, 2);

        // There is one entry per whole degree, scaled by 4096 and rounded half up. So cosine[0] =
        // 4096, sine[90] = 4096 and cosine[60] = 2048.
        cosine = new int[360];
        sine = new int[360];

        for (int i = 0; i < 360; i++) {
            cosine[i] = (int) Math.floor(Math.cos(Math.toRadians(i)) * 4096 + 0.5);
            sine[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 4096 + 0.5);
        }

        // This is one step per frame in FixedMath's format. Friction is 0.9 in that same format.
        frameStep = FixedMath.toFixed(1);
        friction = FixedMath.parseFixed("0.9");
    }

    // one text a line, in the order of the table.
    private String[] loadTexts(String name) {
        // The table has 117 slots. Later lines in the file are ignored, and slots the file doesn't
        // reach stay null.
        String lines[] = new String[117];
        StringBuffer line = new StringBuffer();
        int count = 0;

        try {
            InputStream in = getClass().getResourceAsStream(name);
            int c;

            // Each byte becomes one char, with no multibyte decoding.
            while ((c = in.read()) != -1 && count < lines.length) {
                if (c == '\n') {
                    lines[count++] = line.toString();
                    line.setLength(0);
                }
                else if (c != '\r') {
                    line.append((char) c);
                }
            }
            // This keeps a last line that has no trailing newline.
            if (line.length() > 0 && count < lines.length) {
                lines[count] = line.toString();
            }

            in.close();
        }
        catch (Exception e) {
        }

        return lines;
    }

    private static Image loadImage(String name) {
        try {
            return Image.createImage("/res/" + name);
        }
        catch (Exception e) {
            return null;
        }
    }

    // the glyphs of chars 32..127, all of one width.
    private SpriteSheet loadFont(String name, int width, int height) {
        SpriteSheet font = new SpriteSheet(canvas, this, name);
        // There are 96 entries, one per char from 32 to 127, and all are set to the same width.
        byte widths[] = new byte[96];

        for (int i = 0; i < widths.length; i++) {
            widths[i] = (byte) width;
        }

        font.setGlyphWidths(widths, height);
        return font;
    }

    // lines no wider than width - padding, split at spaces and at '|', ending with an empty line.
    public static String[] wrapText(SpriteSheet font, String text, int width, int maxLines, int padding) {
        String lines[] = new String[maxLines];
        int count = 0;
        int start = 0;
        int length = text.length();

        // The loop stops one short of maxLines, which keeps a slot free for the closing empty
        // line.
        while (start < length && count < maxLines - 1) {
            int end = start;
            int lineWidth = 0;
            int lastSpace = -1;

            while (end < length && text.charAt(end) != '|') {
                // Widths are summed one char at a time until the running total passes width -
                // padding.
                lineWidth += font.measureText(text.substring(end, end + 1));

                // The check end > start means every line takes at least one char. This lets a
                // glyph wider than the line still advance the loop.
                if (lineWidth > width - padding && end > start) {
                    break;
                }

                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }

                end++;
            }

            // If the loop stopped inside a word, the line is cut back to the last space after
            // start. Example: width 20, padding 2 and 6-pixel glyphs turn "ab cd" into "ab", "cd"
            // and "".
            if (end < length && text.charAt(end) != '|' && text.charAt(end) != ' ' && lastSpace > start) {
                end = lastSpace;
            }

            lines[count++] = text.substring(start, end);
            start = end;

            // A single space or '|' at a break is consumed, so the next line doesn't begin with
            // it.
            if (start < length && (text.charAt(start) == ' ' || text.charAt(start) == '|')) {
                start++;
            }
        }

        // Empty text yields just one line, the empty string.
        lines[count++] = "";
        String wrapped[] = new String[count];
        System.arraycopy(lines, 0, wrapped, 0, count);
        return wrapped;
    }

    public static int abs(int i) {
        return i < 0 ? -i : i;
    }

    // min..max, both included.
    public final int randomRange(int min, int max) {
        // Both ends are reachable, so (3, 5) gives 3, 4 or 5. max below min makes nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    // text on a coloured bar; centred: x is the middle of the text.
    public final void drawLabel(Graphics g, int x, int y, String s, int colour, boolean centred) {
        if (centred) {
            // The text is shifted left by half its width.
            x -= textFont.measureText(s) >> 1;
        }

        textFont.drawTextWithBackground(g, s, x, y, colour);
    }

    public final void drawLeftLabel(Graphics g, String s) {
        // Both side labels sit 15 pixels above the bottom. The right one ends 5 pixels from the
        // right edge.
        drawLabel(g, 2, canvas.screenHeight - 15, s, 16777215, false);
    }

    public final void drawRightLabel(Graphics g, String s) {
        drawLabel(g, canvas.screenWidth - textFont.measureText(s) - 5, canvas.screenHeight - 15, s, 16777215, false);
    }

    // the single stage record of the current stage.
    public static String getStageRecord() {
        // stageNumber indexes the 15-entry arrays, so it must be 0 to 14. The three name bytes
        // become a String in the platform's default charset.
        return new String(SaveData.stageNames[stageNumber]) + " " + SaveData.highScores[stageNumber];
    }

    // the best career total.
    public static String getCareerRecord() {
        return new String(SaveData.topName) + " " + SaveData.careerRecord;
    }

    // reset data: clears progress and records (saveData then stores them).
    public static void clearData() {
        SaveData.clear();
    }

    public static void saveData() {
        storage.save();
    }

    // a new career: empty pot and bank, only the first stage open.
    public static void resetProgress() {
        // Records, names and skill level are kept. The reset is written to storage at once.
        SaveData.totalScore = 0;
        SaveData.bank = 0;
        SaveData.careerUnlocks = 1;
        SaveData.careerSaved = 0;
        storage.save();
    }

    // before a career stage: nothing of this stage's review is in the pot yet.
    public static void prepareStage() {
        totalBonus = 0;
    }

    private ClubScreen      canvas;
    private Random          random;
    /**
     * When this is 1, every actor except the player is created waiting, through the flags set in
     * Actor's constructor.
     */
    public byte             tutorialMode;

    public static String    texts[];
    public static String    currentText;
    public static String    label;
    public static String    entries[];
    public static String    storyLines[];
    public static String    aboutLines[];
    public static String    moreGamesLines[];
    public static String    demoIntroLines[];
    public static String    demoOverLines[];
    public static int       languageIndex;

    public static SpriteSheet mainFont;
    public static SpriteSheet boldFont;
    public static SpriteSheet textFont;
    public static SpriteSheet smallFont;
    public static SpriteSheet modeIcons;
    public static SpriteSheet arrowSprite;
    public static SpriteSheet ammoBar;
    public static SpriteSheet cursorSprite;
    public static SpriteSheet powerIcons;
    public static SpriteSheet menuSprite;
    public static SpriteSheet playerSprite;
    public static SpriteSheet playerStoneSprite;
    public static SpriteSheet enemySprite;
    public static SpriteSheet deathSprite;
    public static SpriteSheet stoneSprite;
    public static SpriteSheet turretSprite;
    public static SpriteSheet brokenSprite;
    public static SpriteSheet blockSprite;
    public static SpriteSheet breakableSprite;
    public static SpriteSheet stackSprite;
    public static SpriteSheet pickupSprite;
    public static SpriteSheet bonusSprite;
    public static SpriteSheet cardSprite;
    public static SpriteSheet emptyCardSprite;
    public static SpriteSheet markerSprite;
    public static SpriteSheet explosionSprite;
    public static SpriteSheet flashSprite;
    public static SpriteSheet spawnerSprite;
    public static SpriteSheet carrierSprite;

    public static Image     splashImage;
    public static Image     titleImage;
    public static Image     creditImage;
    public static Image     pressSelectImage;
    public static Image     backgroundImage;
    public static Image     loadingBarImage;
    public static Image     hudBar;
    public static Image     tileImage;
    public static Image     panelImage;
    public static Image     ammoImage;
    public static Image     lifeImage;
    public static Image     topIcon;

    public static int       stageNumber;
    public static byte      gameMode;
    public static byte      previousGameMode;
    public static byte      soundLevel;
    public static byte      confirmStep;
    public static boolean   reviewMode;
    public static int       stageScore;
    public static int       highScore;
    public static int       pendingScore;
    public static int       maxScore;
    public static int       totalBonus;
    /**
     * This starts at 1, unlike the other counters here, which start at 0.
     */
    public static int       scoreBase = 1;
    public static int       frameStep;
    public static int       friction;
    public static Actor     candidate;
    public static TileMap   tileMap;
    /**
     * Each table has 360 entries in 12-bit fixed point, filled in the constructor.
     */
    public static int       cosine[];
    public static int       sine[];
    public static SoundPlayer audio;
    public static SaveData  storage;

}
