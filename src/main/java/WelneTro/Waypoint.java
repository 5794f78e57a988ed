package WelneTro;

public final class Waypoint {

    // x, y: pixel centre of the tile; flags: bit 0 junction active, bit 1 junction used.
    public Waypoint(int x, int y, int flags) {
        this.x = x;
        this.y = y;
        this.flags = flags;
    }

    public int  x;
    public int  y;
    public int  flags;
    /**
     * this is not set by the constructor and starts at 0.
     */
    public int  linkedPath;

}
