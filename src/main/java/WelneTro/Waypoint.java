package WelneTro;

public final class Waypoint {

    // x, y: pixel centre of the tile; flags: bit 0 junction active, bit 1 junction used.
    public Waypoint(int i, int j, int k) {
        x = i;
        y = j;
        flags = k;
    }

    public int  x;
    public int  y;
    public int  flags;
    public int  linkedPath;

}
