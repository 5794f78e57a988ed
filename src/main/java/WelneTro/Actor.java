/*
 * Holds the state of one level object and draws it. The constructor and init share one reset path:
 * init zeroes every counter and link, then picks the sprite, animation row, points and starting
 * flags from the type. It also gives most types a Motion seeded with the position in 12-bit fixed
 * point, and sets the draw offsets to half a frame. render takes the body frame either straight
 * from bodyFrame or from the LevelLoader.animationFrames table. It then paints the optional second
 * sprite with targetFacing.
 */
package WelneTro;

import javax.microedition.lcdui.Graphics;

public final class Actor {

    // a level object: the player, an enemy, a pick-up, an effect...
    public Actor(ClubScreen c, Assets a, byte type, int x, int y, byte param, byte motionType, int interval, int range, int pathIndex, int health) {
        canvas = c;
        assets = a;
        // canvas and assets are assigned first because init hands both to the new Motion.
        init(type, x, y, param, motionType, interval, range, pathIndex, health);

        // tutorial objects wait, hidden and still, for the trigger of their step.
        if (assets.tutorialMode == 1 && this.type != 1) {
            flags |= 0x4000 | 0x1000 | 0x800;
        }
    }

    // (re)starts this object as a new one of the given type.
    public final void init(byte type, int x, int y, byte param, byte motionType, int interval, int range, int pathIndex, int health) {
        this.type = type;
        posX = x;
        posY = y;
        this.param = param;
        this.interval = interval;
        this.range = range;
        this.pathIndex = pathIndex;
        this.health = health;
        // Every per-life counter, link and frame is reset, so a reused object starts clean.
        // screenX, screenY, tileRow, tileCol and pooled are not touched here.
        state = 0;
        flags = 0;
        facing = 0;
        targetFacing = 0;
        hitDirection = 0;
        counter = 0;
        pathPos = 0;
        timer = 0;
        animTimer = 0;
        attackType = 0;
        pendingHits = 0;
        hitDelay = 0;
        multiplier = 0;
        bonus = 0;
        points = 0;
        deathX = 0;
        deathY = 0;
        anchorX = 0;
        anchorY = 0;
        // This is the row in LevelLoader.animationFrames. Types with no case in the switch below
        // keep row 1.
        bodyAnim = 1;
        bodyFrame = 0;
        weaponAnim = 0;
        weaponFrame = 0;
        target = null;
        sprite = null;
        altSprite = null;
        dieOffscreen = 0;
        available = 0;

        // Types not listed here, such as 0, keep a null sprite and the zero points set above.
        switch (type) {
            case 1:
                sprite = Assets.playerSprite;
                weaponAnim = 1;
                break;

            case 2:
            case 7:
            case 49:
                sprite = Assets.enemySprite;
                weaponAnim = 1;
                flags = 0x10;
                // Type 2 is worth 100 and types 7 and 49 are worth 50.
                points = type == 2 ? 100 : 50;
                break;

            case 3:
            case 8:
                sprite = Assets.blockSprite;
                // health doubles as the frame index, because render draws these types with
                // bodyFrame directly. For example, health 2 shows frame 2.
                bodyFrame = health;
                break;

            case 4:
                sprite = Assets.markerSprite;
                bodyAnim = 2;
                break;

            case 6:
            case 41:
                sprite = Assets.explosionSprite;
                bodyAnim = 8;
                break;

            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
                sprite = Assets.pickupSprite;
                break;

            case 17:
            case 44:
            case 45:
            case 50:
                sprite = Assets.spawnerSprite;
                break;

            case 18:
                sprite = Assets.bonusSprite;
                bodyAnim = 2;
                break;

            case 20:
            case 23:
            case 34:
                sprite = Assets.flashSprite;
                bodyAnim = 6;
                break;

            case 22:
                sprite = Assets.cardSprite;
                break;

            case 26:
            case 27:
            case 28:
            case 31:
            case 32:
            case 33:
                sprite = Assets.breakableSprite;
                break;

            case 35:
            case 36:
            case 37:
                sprite = Assets.carrierSprite;
                // 36 waits for the player to ride it; 35 brings its own rider.
                if (type == 36) {
                    flags = 0x80;
                }
                break;

            case 42:
                sprite = Assets.stackSprite;
                break;

            case 52:
                sprite = Assets.turretSprite;
                points = 300;
                break;
        }

        // The listed types get no Motion. All of them except type 0 are also marked to die off
        // screen.
        switch (type) {
            case 0:
            case 4:
            case 6:
            case 20:
            case 23:
            case 34:
            case 41:
                motion = null;
                dieOffscreen = (byte) (type == 0 ? 0 : 1);
                break;

            default:
                // The pixel position is shifted into 12-bit fixed point, so x = 10 becomes 40960.
                motion = new Motion(canvas, assets, x << 12, y << 12, 0);
                break;
        }

        // The offsets are half a frame, so a 24×32 frame gives 12 and 16. With no sprite, the
        // previous offsets stay.
        if (sprite != null) {
            offsetX = sprite.getFrameWidth() >> 1;
            offsetY = sprite.getFrameHeight() >> 1;
        }
    }

    // draws the body layer, then the weapon layer, with the top-left corner at screenX, screenY.
    public final void render(Graphics g) {
        int frame;

        // Block and breakable types use bodyFrame as a raw sprite frame. Every other type treats
        // it as a step in its animation row.
        switch (type) {
            case 3:
            case 8:
            case 26:
            case 27:
            case 28:
            case 31:
            case 32:
            case 33:
                frame = bodyFrame;
                break;

            default:
                frame = LevelLoader.animationFrames[bodyAnim][bodyFrame];
                break;
        }

        // A negative table entry means nothing is drawn on that step. Any frame of zero or more
        // needs a non-null sprite.
        if (frame >= 0) {
            sprite.paintSprite(g, frame, facing, screenX, screenY);
        }

        // init always sets altSprite to null, so this layer is only drawn once other code assigns
        // a second sheet.
        if (altSprite != null) {
            frame = LevelLoader.animationFrames[weaponAnim][weaponFrame];

            if (frame >= 0) {
                // The weapon layer is mirrored by targetFacing, not facing, so it can point apart
                // from the body.
                altSprite.paintSprite(g, frame, targetFacing, screenX, screenY);
            }
        }
    }

    private ClubScreen  canvas;
    private Assets      assets;
    public byte         type;
    public int          state;
    public int          flags;
    public byte         param;
    public int          posX;
    public int          posY;
    public int          deathX;
    public int          deathY;
    public int          screenX;
    public int          screenY;
    /**
     * This is half the frame size, taken from the sprite in init.
     */
    public int          offsetX;
    public int          offsetY;
    public int          anchorX;
    public int          anchorY;
    public int          tileRow;
    public int          tileCol;
    public int          facing;
    public int          targetFacing;
    public int          hitDirection;
    /**
     * For block types, init also copies this into bodyFrame.
     */
    public int          health;
    public int          counter;
    public int          interval;
    public int          range;
    public int          pathIndex;
    public int          pathPos;
    public int          timer;
    public int          animTimer;
    public int          attackType;
    public int          pendingHits;
    public int          hitDelay;
    public int          multiplier;
    public int          bonus;
    public int          points;
    /**
     * This is the row index into LevelLoader.animationFrames used by render for the body.
     */
    public byte         bodyAnim;
    public int          bodyFrame;
    public byte         weaponAnim;
    public int          weaponFrame;
    public byte         available;
    public byte         pooled;
    public byte         dieOffscreen;
    public Motion       motion;
    public Actor        target;
    public SpriteSheet  sprite;
    public SpriteSheet  altSprite;

}
