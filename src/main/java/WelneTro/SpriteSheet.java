/*
 * Loads an image from /res/ and draws parts of it either as a grid of equal frames or as
 * variable-width font glyphs. The grid constructor or setGrid sets up grid mode, while
 * setGlyphWidths builds the glyph table and switches to glyph mode, and drawFrame picks its path
 * from GRID. The text methods index the glyph table, so setGlyphWidths must run before them.
 * paintSprite draws through the Sprite built by the grid constructor. drawFrame resets the clip
 * from parent's screen size, so it needs a constructor that sets parent.
 */
package WelneTro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet {

    public SpriteSheet() {
    }

    public SpriteSheet(ClubScreen c, Assets a, String s, int i, int j) {
        parent = c;

        try {
            spritesheet = Image.createImage("/res/" + s);
        }
        catch (Exception e) {
        }

        GRID = true;
        // Integer division drops leftover pixels: a 100-pixel-wide image with 3 columns gives
        // 33-pixel frames.
        FRAME_W = spritesheet.getWidth() / i;
        FRAME_H = spritesheet.getHeight() / j;
        COLUMNS = i;
        ROWS = j;

        try {
            sprite = new Sprite(spritesheet, FRAME_W, FRAME_H);
            sprite.setRefPixelPosition(FRAME_W >> 1, FRAME_H >> 1);
        }
        catch (Exception e) {
        }
    }

    public final void paintSprite(Graphics g, int i, int facing, int x, int y) {
        // Mode 0 draws frame i and keeps any transform left by an earlier call. Mode 1 uses facing
        // 0 to 4 as the row and facing 5 to 8 as mirrored row 8 - facing, so facing 6 draws row 2
        // mirrored, shifted one pixel right. Mode 3 mirrors frame i for any nonzero facing, and
        // other modes change neither frame nor transform.
        switch (spritemode) {
            case 0 :
            sprite.setFrame(i);

            break;

            case 1 :
            if (facing < 5) {
                sprite.setTransform(0);
                sprite.setFrame(i + (facing * COLUMNS));
            }
            else {
                x++;
                sprite.setTransform(Sprite.TRANS_MIRROR);
                sprite.setFrame(i + ((8 - facing) * COLUMNS));
            }

            break;

            case 3 :
            if (facing == 0) {
                sprite.setTransform(0);
                sprite.setFrame(i);
            }
            else {
                x++;
                sprite.setTransform(Sprite.TRANS_MIRROR);
                sprite.setFrame(i);
            }

            break;
        }

        sprite.setPosition(x, y);
        sprite.paint(g);
    }

    public SpriteSheet(ClubScreen c, Assets a, String s) {
        parent = c;

        try {
            spritesheet = Image.createImage("/res/" + s);
        }
        catch (Exception e) {
        }

        GRID = false;
    }

    public final void setGlyphWidths(byte abyte0[], int i) {

        // Each entry holds x, y and width minus 128 so values 0 to 255 fit a signed byte; every
        // reader adds 128 back.
        GLYPH_WIDTHS = new byte[abyte0.length][3];
        int j = 0;      //x
        int k = 0;      //y
        FRAME_H = i;

        for (int i1 = 0; i1 < abyte0.length; i1++) {
            GLYPH_WIDTHS[i1][0] = (byte) (j - 128);
            GLYPH_WIDTHS[i1][1] = (byte) (k - 128);
            GLYPH_WIDTHS[i1][2] = (byte) (abyte0[i1] - 128);
            j += abyte0[i1];

            // Glyphs are packed left to right in rows of height i, and once the running x passes
            // the image width the glyph moves to x 0 of the next row; with width 10 and glyph
            // widths 6 and 6, the second glyph would end at 12, so it goes to (0, i) and x
            // restarts at 6.
            if (j > spritesheet.getWidth()) {
                k += i;
                GLYPH_WIDTHS[i1][1] = (byte) (k - 128);
                GLYPH_WIDTHS[i1][0] = -128;
                j = abyte0[i1];
            }
        }

        GRID = false;
    }

    public final void setGrid(int i, int v) {
        FRAME_W = spritesheet.getWidth() / i;
        FRAME_H = spritesheet.getHeight();
        COLUMNS = i;
        ROWS = 1;
        GRID = true;
    }

    // draws the frame so the current frame's top-left corner is at x,y coordinate.
    public final void drawFrame(Graphics g, int i, int j, int k) {
        if (GRID) {
            // Frame i sits at row i / COLUMNS and column i mod COLUMNS; with 4 columns frame 6 is
            // row 1, column 2, so the image is drawn shifted left two frame widths and up one
            // frame height while the clip exposes only that cell.
            int l = i / COLUMNS;
            int i1 = i - l * COLUMNS;
            int j1 = l * FRAME_H;
            int k1 = i1 * FRAME_W;
            g.setClip(j, k, FRAME_W, FRAME_H);
            g.drawImage(spritesheet, j - k1, k - j1, Graphics.TOP | Graphics.LEFT);
        }
        else {
            int l1 = GLYPH_WIDTHS[i][0] + 128;
            int i2 = GLYPH_WIDTHS[i][1] + 128;
            g.setClip(j, k, GLYPH_WIDTHS[i][2] + 128, FRAME_H);
            g.drawImage(spritesheet, j - l1, k - i2, Graphics.TOP | Graphics.LEFT);
        }

        // The clip is restored to the whole screen so later drawing is not cut to this frame.
        g.setClip(0, 0, parent.screenWidth, parent.screenHeight);
    }


    public final int getFrameWidth() {
        return FRAME_W;
    }

    public final int getFrameHeight() {
        return FRAME_H;
    }

    public final void drawText(Graphics g, String s, int i, int j) {
        char c = '|';
        int k = s.length();
        int l = FRAME_W;
        int i1 = 0;

        // A '|' is skipped without advancing; other characters index the glyph table at their code
        // minus 32, so 'A' (65) uses glyph 33, and the pen moves by that glyph's width plus
        // spacing.
        for (int j1 = 0; j1 < k; j1++) {
            l = s.charAt(j1);

            if (l != c) {

                l -= 32;

                drawFrame(g, l, i + i1, j);
                i1 += GLYPH_WIDTHS[l][2] + 128 + spacing;
            }
        }
    }

    public final void drawTextWithBackground(Graphics g, String s, int i, int j, int k) {
        char c = '|';
        int l = s.length();
        int i1 = FRAME_W;
        int j1 = 0;
        g.setColor(k);
        // The background width from measureText includes the spacing after the last glyph.
        g.fillRect(i, j, measureText(s), FRAME_H);

        for (int k1 = 0; k1 < l; k1++) {
            i1 = s.charAt(k1);

            if (i1 != c) {
                i1 -= 32;
                drawFrame(g, i1, i + j1, j);
                j1 += GLYPH_WIDTHS[i1][2] + 128 + spacing;
            }
        }
    }


    public final void drawTextRaw(Graphics g, String s, int i, int j) {
        char c = '|';
        int k = s.length();
        int l = FRAME_W;
        int i1 = 0;

        for (int j1 = 0; j1 < k; j1++) {
            l = s.charAt(j1);

            if (l != c) {
                l -= 32;
                drawFrame(g, l, i + i1, j);
                i1 += GLYPH_WIDTHS[l][2] + 128 + spacing;
            }
        }
    }

    /**
     * Sums glyph width plus spacing for each drawn character, so widths 5 and 6 with spacing 1
     * give 13.
     */
    public final int measureText(String s) {
        char c = '|';
        int i = s.length();
        int j = 0;

        for (int k = 0; k < i; k++) {
            int c1 = s.charAt(k);

            if (c1 != c) {
                c1 -= 32;
                j += GLYPH_WIDTHS[c1][2] + 128 + spacing;
            }
        }

        return j;
    }

    public byte spritemode  = 0;
    Sprite      sprite;
    private ClubScreen  parent;
    private Image       spritesheet;
    private byte        GLYPH_WIDTHS[][];
    private boolean     GRID;
    private int         FRAME_W;
    private int         FRAME_H;
    public int          COLUMNS;
    private int         ROWS;
    public int          spacing;
}
