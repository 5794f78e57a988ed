/*
 * Checks FixedMath and Vector2 in fixed point with 12 fraction bits, where ONE, 4096, is 1.0.
 * Products, quotients and parsed decimals must be exact, square root and arc tangent may be off by
 * a little, and division by zero and the root of a negative give 0. Angles from angleTo count
 * anticlockwise from the positive x axis with screen y pointing down.
 */
package WelneTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathTest {

    private static final int ONE = 4096;

    @Test
    public void fixedPointArithmetic() {
        // 2.5 is 10240 and 4 is 16384; their raw product is 4096 times too large, and 10 * ONE =
        // 40960 is what must come back.
        assertEquals(10 * ONE, FixedMath.multiply(ONE * 5 / 2, 4 * ONE));
        assertEquals(ONE * 5 / 2, FixedMath.divide(10 * ONE, 4 * ONE));
        assertEquals("division by zero gives zero", 0, FixedMath.divide(ONE, 0));
        assertEquals(ONE * 3 / 2, FixedMath.parseFixed("1.5"));
        assertEquals(-ONE * 9 / 4, FixedMath.parseFixed("-2.25"));
        assertTrue(Math.abs(FixedMath.sqrt(16 * ONE) - 4 * ONE) <= 2);
        assertEquals("no root of a negative", 0, FixedMath.sqrt(-ONE));
    }

    @Test
    public void arcTangentIsOddAndRightAtOne() {
        // A quarter of pi scaled by 4096; arc tangents are compared in the same 12-bit fixed
        // point.
        int quarterPi = 3217;
        assertTrue(Math.abs(FixedMath.atan(ONE) - quarterPi) <= 20);
        assertTrue(Math.abs(FixedMath.atan(ONE) + FixedMath.atan(-ONE)) <= 2);
        assertEquals(0, FixedMath.atan(0));
    }

    private static int degrees(int dx, int dy) {
        Vector2 from = new Vector2();
        Vector2 to = new Vector2(dx * ONE, dy * ONE);
        assertEquals("a point or a vector", from.angleTo(to), from.angleTo(to.x, to.y));
        // angleTo gives degrees with 12 fraction bits, so the shift drops the fraction: 45.5
        // degrees, 186368, becomes 45.
        return from.angleTo(to) >> 12;
    }

    @Test
    public void anglesInTheFourQuadrantsCountAntiClockwiseWithTheScreensYDown() {
        assertTrue(Math.abs(degrees(10, -10) - 45) <= 1);
        assertTrue(Math.abs(degrees(-10, -10) - 135) <= 1);
        assertTrue(Math.abs(degrees(-10, 10) - 225) <= 1);
        assertTrue(Math.abs(degrees(10, 10) - 315) <= 1);
        assertTrue("steep, up and to the right", Math.abs(degrees(2, -20) - 84) <= 1);
    }

    @Test
    public void anglesAlongTheAxesStayWithinOneTurn() {
        assertEquals(0, degrees(10, 0));
        assertEquals(90, degrees(0, -10));
        assertEquals(180, degrees(-10, 0));
        assertEquals(270, degrees(0, 10));
    }
}
