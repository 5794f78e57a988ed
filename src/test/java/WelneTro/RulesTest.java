/*
 * Exercises the rules on their own against one started game. Level files are written byte by byte
 * and served to LevelLoader through a class loader that changes only the level file's resource,
 * then loaded one step per frame as the loading screen would. ObjectGroup, ObjectList and TileMap
 * get small hand-built cases, and wrapText is checked against the font's widths.
 */
package WelneTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the stages rest on: level files, object groups, draw order, tile collision, text wrapping. */
public class RulesTest {

    /**
     * One started canvas and its Assets, taken from a private field, serve every test here.
     */
    private static ClubScreen screen;
    private static Assets assets;

    @BeforeClass
    public static void startTheGame() {
        screen = Phone.start(true);
        assets = (Assets) Phone.read(ClubScreen.class, screen, "assets");
    }

    /**
     * Only the type and position vary; the other constructor arguments are the same for every
     * actor made here.
     */
    private static Actor actor(int type, int x, int y) {
        return new Actor(screen, assets, (byte) type, x, y, (byte) 0, (byte) 0, 0, 0, 99, 0);
    }

    /** A class whose resources are the given level file. */
    public static final class Probe {
    }

    /**
     * Serves the given bytes for the level file's resource name and hands every other name to the
     * test's own loader.
     */
    private static final class LevelData extends ClassLoader {
        private final byte[] level;

        LevelData(byte[] level) {
            super(RulesTest.class.getClassLoader());
            this.level = level;
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return name.equals("res/level_11_objects.dat") ? new ByteArrayInputStream(level) : super.getResourceAsStream(name);
        }

        /**
         * Defines a copy of Probe in this loader from its class file bytes;
         * Class.getResourceAsStream asks the defining loader, so resources looked up through the
         * copy reach getResourceAsStream above.
         */
        Class<?> probe() throws IOException {
            InputStream in = RulesTest.class.getResourceAsStream("/WelneTro/RulesTest$Probe.class");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            return defineClass("WelneTro.RulesTest$Probe", bytes.toByteArray(), 0, bytes.size());
        }
    }

    /** Loads a level file as the loading screen does, a step a frame; out of time at every step, or never. */
    private static LevelLoader load(byte[] level, boolean outOfTime) throws IOException {
        Assets.stageNumber = 0;
        LevelLoader world = new LevelLoader(screen, assets);
        Class<?> probe = new LevelData(level).probe();
        LoadingScreen.progress = 0;
        boolean loaded = false;
        // Each pass is a frame. With frameStart at 0 the loader finds its frame time already spent
        // and stops after each step, picking up on the next pass; with the current time it has a
        // whole frame. Forty passes are allowed before the load counts as failed.
        for (int step = 0; step < 40 && !loaded; step++) {
            LevelLoader.frameStart = outOfTime ? 0 : System.currentTimeMillis();
            loaded = world.loadLevel(probe);
            LoadingScreen.progress++;
        }
        assertTrue(loaded);
        return world;
    }

    @Test
    public void levelFileSectionsWithNegativeValuesRepeatingTheLastOne() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Two objects follow the count, each a type byte and two short coordinates, then bytes and
        // shorts as listed; the first is type 1 with 3 in its last field, read back as health, the
        // second type 14 with 5 in its fourth, read back as param.
        out.writeShort(2);
        int[][] objects = {{1, 132, 732, 0, 0, 0, 0, 0, 3}, {14, 100, 381, 5, 0, 0, 0, 99, 0}};
        for (int[] o : objects) {
            out.writeByte(o[0]);
            out.writeShort(o[1]);
            out.writeShort(o[2]);
            out.writeByte(o[3]);
            out.writeByte(o[4]);
            out.writeShort(o[5]);
            out.writeShort(o[6]);
            out.writeByte(o[7]);
            out.writeShort(o[8]);
        }
        // Three waypoints, each an x and a y tile number and a flags value. A negative byte -n
        // stands for n more copies of the value just read, and the copies run on into the
        // following fields and waypoints: after the flags 0, -3 fills the whole second waypoint
        // with 0.
        out.writeShort(3);
        out.writeByte(5);
        out.writeByte(-1);      // y repeats the 5
        out.writeShort(0);
        out.writeByte(-3);      // the next waypoint: 0, 0, 0
        out.writeByte(7);
        out.writeByte(9);
        out.writeShort(1);
        // Two paths, each a byte length and that many point indices, with the same repeat rule.
        out.writeShort(2);
        out.write(new byte[] {2, 2, -1});   // two points, the second repeats the first
        out.write(new byte[] {3, 0, 1, 2}); // a section ends on a plain value
        out.writeByte(1);
        out.writeByte(1);
        out.writeShort(1);

        LevelLoader world = load(bytes.toByteArray(), false);

        assertEquals(2, LevelLoader.objects.size());
        Actor player = LevelLoader.objects.get(0);
        assertEquals("stored on a grid of 24: 132 is 5 * 16 + 12", 92, player.posX);
        assertEquals(3, player.health);
        assertSame(player, LevelLoader.findPlayer(1));
        Actor pickup = LevelLoader.objects.get(1);
        assertEquals(5, pickup.param);

        Waypoint[] points = world.waypoints;
        // Tile numbers become tile centres with 16-pixel tiles: 5 gives 5 * 16 + 8 = 88, and 0
        // gives 8.
        assertEquals(88, points[0].x);
        assertEquals(88, points[0].y);
        assertEquals(8, points[1].x);
        assertEquals(8, points[1].y);
        assertEquals(0, points[1].flags);
        assertEquals(7 * 16 + 8, points[2].x);
        assertEquals(1, points[2].flags);

        Path[] paths = (Path[]) Phone.read(LevelLoader.class, world, "paths");
        assertArrayEquals(new int[] {2, 2}, paths[0].points);
        assertArrayEquals(new int[] {0, 1, 2}, paths[1].points);
        assertEquals("the group hides its pick-up until the group is done", 0x10001000, pickup.flags & 0x10001000);
    }

    @Test
    public void aRepeatRunEndingASectionOrOutlastingTheFramesTimeKeepsTheSectionsApart() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeShort(3);
        out.write(new byte[] {4, -5});  // 4, 4, 4 and the whole next waypoint
        out.write(new byte[] {6, -2});  // the last waypoint ends in a run
        out.writeShort(2);
        out.write(new byte[] {2, 0, 2});
        out.write(new byte[] {2, 1, -1}); // so does the last path
        out.writeByte(0);

        // The loader runs out of time after every step here, so a pending repeat run has to carry
        // over between frames, yet no run spills into the next section.
        LevelLoader world = load(bytes.toByteArray(), true);
        Waypoint[] points = world.waypoints;
        // The 4 and its five copies fill the first two waypoints, so the second is at 4 * 16 + 8 =
        // 72 with flags 4.
        assertEquals(4 * 16 + 8, points[1].x);
        assertEquals(4, points[1].flags);
        assertEquals(6 * 16 + 8, points[2].y);
        assertEquals(6, points[2].flags);
        Path[] paths = (Path[]) Phone.read(LevelLoader.class, world, "paths");
        assertArrayEquals(new int[] {0, 2}, paths[0].points);
        assertArrayEquals(new int[] {1, 1}, paths[1].points);
    }

    @Test
    public void groupsCompleteWhenAllTheirOthersAreDoneOrWhenTheirTriggerIs() {
        LevelLoader.objects = new ObjectList();
        Actor reward = actor(14, 0, 0);
        Actor first = actor(2, 0, 0);
        Actor second = actor(2, 0, 0);
        Actor trigger = actor(21, 0, 0);
        Actor card = actor(22, 0, 0);
        Actor[] all = {reward, first, second, trigger, card};
        for (Actor a : all) {
            LevelLoader.objects.add(a);
        }
        // Each array gives a member count and then indices into LevelLoader.objects, and
        // 0x40000000 marks an object done: the guarded group is the reward with first and second,
        // the triggered one the trigger with the card.
        ObjectGroup guarded = new ObjectGroup(new int[] {3, 0, 1, 2}, 0);
        ObjectGroup triggered = new ObjectGroup(new int[] {2, 3, 4}, 0);

        first.flags |= 0x40000000;
        guarded.updateCompletion();
        assertEquals("one of two is not enough", 0, reward.flags & 0x40000000);
        second.flags |= 0x40000000;
        guarded.updateCompletion();
        assertEquals(0x40000000, reward.flags & 0x40000000);

        triggered.updateCompletion();
        assertEquals(0, card.flags & 0x40000000);
        trigger.flags |= 0x40000000;
        triggered.updateCompletion();
        assertEquals("the trigger completes the rest", 0x40000000, card.flags & 0x40000000);
    }

    @Test
    public void objectsAreDrawnFromTheTopDownAndCarriedOnesStayOnTop() {
        // sort puts smaller posY first, so higher objects are drawn first and lower ones over
        // them, and anything with flag 0x8000 goes after the rest whatever its y: carried, at y
        // 10, ends last.
        ObjectList list = new ObjectList(2, 2);
        Actor low = actor(2, 0, 0);
        Actor high = actor(2, 0, 0);
        Actor middle = actor(2, 0, 0);
        Actor carried = actor(2, 0, 0);
        low.posY = 50;
        high.posY = 20;
        middle.posY = 30;
        carried.posY = 10;
        carried.flags |= 0x8000;
        list.add(low);
        list.add(high);
        list.add(middle);
        list.add(carried);
        list.sort();
        assertSame(high, list.get(0));
        assertSame(middle, list.get(1));
        assertSame(low, list.get(2));
        assertSame(carried, list.get(3));
    }

    @Test
    public void wallTilesStopAMovingObjectAndOpenTilesLetItThrough() {
        // Positions and velocities are 12-bit fixed point: 8 << 12 moves 8 pixels a step and >> 12
        // reads whole pixels.
        Assets.stageNumber = 0;
        TileMap map = new TileMap(screen, assets);
        map.resetCamera();
        TileMap.tiles = new byte[85][85];
        // All tiles are open except column 10 and row 20, which hold 0 for walls; with 16-pixel
        // tiles those start at x 160 and y 320.
        for (int row = 0; row < 85; row++) {
            for (int col = 0; col < 85; col++) {
                TileMap.tiles[row][col] = (byte) (col == 10 || row == 20 ? 0 : -127);
            }
        }
        Actor a = actor(7, 100, 100);
        a.motion.velocity.x = 8 << 12;
        map.resolveTileCollision(a, 8, 8);
        assertEquals("open floor", 108, a.motion.position.x >> 12);
        assertEquals(0, a.flags & 0x2000);

        a.motion.position.x = 150 << 12;
        map.resolveTileCollision(a, 8, 8);
        assertEquals("stopped before the wall column", 147, a.motion.position.x >> 12);
        assertEquals(0, a.motion.velocity.x);
        assertEquals(0x2000, a.flags & 0x2000);

        a.motion.position.y = 308 << 12;
        a.motion.velocity.y = 8 << 12;
        map.resolveTileCollision(a, 8, 8);
        assertEquals("stopped above the wall row", 307, a.motion.position.y >> 12);
    }

    @Test
    public void textWrapsAtSpacesAndBarsWithinItsWidthEndingEmpty() {
        // Widths come from the font's measureText: each of aaa, bbb and ccc fits in 30 but no two
        // together do, a space and a bar both end a line, and every result ends with an empty
        // string.
        SpriteSheet font = Assets.textFont;
        assertArrayEquals(new String[] {"aaa", "bbb", "ccc", ""}, Assets.wrapText(font, "aaa bbb|ccc", 30, 900, 0));
        assertArrayEquals("a word wider than the line is cut", new String[] {"abcd", "efgh", ""},
                Assets.wrapText(font, "abcdefgh", 30, 900, 6));
        String[] lines = Assets.wrapText(font, Assets.texts[57], 160, 900, 2);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.measureText(lines[i]) <= 158);
        }
        assertEquals("", lines[lines.length - 1]);
    }
}
