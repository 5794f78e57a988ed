package WelneTro;

public final class Path {

    // an empty path, filled later (the move log).
    public Path() {
    }

    // f[0] is the number of waypoints, their indices follow.
    public Path(int f[]) {
        length = f[0];
        points = new int[length];

        for (int i = 0; i < length; i++) {
            points[i] = f[i + 1];
        }
    }

    public int  points[];
    public int  length;

}
