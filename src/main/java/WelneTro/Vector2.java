/*
 * Holds an integer 2D point or vector and works on it with FixedMath. normalize scales it to unit
 * length. Both angleTo methods return the direction from this point to a target, converted to
 * degrees through DEG_PER_RAD, and differ only in how the target is passed.
 */
package WelneTro;

public final class Vector2 {

    public Vector2() {
        x = 0;
        y = 0;
    }

    public Vector2(int i, int j) {
        x = i;
        y = j;
    }

    public final void set(Vector2 v) {

        x = v.x;
        y = v.y;
    }

    public final void normalize() {

        int i = FixedMath.sqrt(FixedMath.add(FixedMath.multiply(x, x), FixedMath.multiply(y, y)));

        // A zero-length vector is left unchanged instead of being divided by zero.
        if (i == 0) {
            return;
        }
        else {
            x = FixedMath.divide(x, i);
            y = FixedMath.divide(y, i);
            return;
        }
    }

    public final int angleTo(Vector2 p) {

        int i = FixedMath.multiply(-FixedMath.atan(FixedMath.divide(p.y - y, p.x - x)), DEG_PER_RAD);

        // A target straight above or below returns a fixed angle. Otherwise the negated, converted
        // atan result is used as is when the target is to the right and not below (p.y <= y). It
        // is moved by 0xB4000 when the target is to the left, and by 0x168000 when it is to the
        // right and below.
        if ((p.x == x) && (p.y != y)) {
            return (p.y < y) ? 0x5A000 : 0x10E000;
        }

        if ((p.y <= y) && (p.x > x)) {
            return i;
        }

        if (((p.y < y) && (p.x < x)) || ((p.y >= y) && (p.x < x))) {
            return i + 0xB4000;
        }
        else {
            return i + 0x168000;
        }
    }

    public final int angleTo(int a, int b){

        int i = FixedMath.multiply(-FixedMath.atan(FixedMath.divide(b - y, a - x)), DEG_PER_RAD);

        if ((a == x) && (b != y)) {
            return (b < y) ? 0x5A000 : 0x10E000;
        }

        if ((b <= y) && (a > x)) {
            return i;
        }

        if (((b < y) && (a < x)) || ((b >= y) && (a < x))) {
            return i + 0xB4000;
        }
        else {
            return i + 0x168000;
        }
    }

    int x;
    int y;
    private static final int    DEG_PER_RAD;

    static {
        DEG_PER_RAD = FixedMath.parseFixed("57.29577951");
    }


}
