/*
 * Performs fixed-point arithmetic on plain ints with 12 fractional bits, so 4096 is 1.0. It covers
 * integer conversion, decimal-string parsing, multiplication and division through a long
 * intermediate, and a Newton-iteration square root. An arctangent built on both of those is also
 * included.
 */
package WelneTro;

public final class FixedMath {

    public FixedMath() {
    }

    public static int toInt(int i) {
        // Arithmetic shift floors, so toInt(-2048) is -1, not 0.
        return i >> 12;
    }

    public static int toFixed(int i) {
        return i << 12;
    }

    public static int parseFixed(String s) {
        boolean flag = false;

        if (s.charAt(0) == '-') {
            flag = true;
        }

        int j;
        String s1 = "-1";

        if ((j = s.indexOf('.')) >= 0) {
            s1 = s.substring(j + 1, s.length());

            // Pads the fraction to exactly four digits, making it ten-thousandths.
            for (; s1.length() < 4; s1 = s1 + "0") {
            }

            if (s1.length() > 4) {
                s1 = s1.substring(0, 4);
            }
        }
        else {
            j = s.length();
        }

        int k = flag ? 1 : 0;
        // A bare "-" or a leading "." gives an integer part of 0.
        int l = k != j ? Integer.parseInt(s.substring(k, j)) : 0;
        // Addition binds before the shift, so "1.5" gives (5001 << 12) / 10000 = 2048, for a
        // result of 6144. Without a dot, "-1" + 1 yields 0.
        int i1 = Integer.parseInt(s1) + 1 << FIXED_POINT;
        int j1 = (l << FIXED_POINT) + i1 / 10000;

        if (flag) {
            return -j1;
        }
        else {
            return j1;
        }
    }

    public static int multiply(int i, int j) {
        // The long product avoids overflow before rescaling.
        return (int) (((long) i * (long) j) >> FIXED_POINT);
    }

    public static int divide(int i, int j) {
        if (j == 0) {
            return 0;
        }
        else {
            // Shifting up 24 bits and back 12 leaves a 12-bit fraction. A zero divisor yields 0.
            return (int) ((((long) i << FIXED_POINT*2) / j) >> FIXED_POINT);
        }
    }

    public static int add(int i, int j) {
        return i + j;
    }

    public static int sqrt(int i) {
        if (i < 0) {
            return 0;
        }

        int j = i;
        if (j == 0) {
            return 0;
        }

        // The first guess is (x + 1.0) / 2, refined by 16 Newton steps.
        int k = j + 4096 >> 1;

        for (int l = 0; l < 16; l++) {
            k = k + divide(j, k) >> 1;
        }

        if (k < 0) {
            return 0;
        }
        else {
            return k;
        }
    }

    public static int atan(int i) {
        int j = divide(i, sqrt(4096 + multiply(i, i)));

        int k = j < 0 ? -j : j;

        if (k > 4096) {
            return 0;
        }
        boolean flag = false;
        // Evaluates on the magnitude, then restores the sign.
        if (j < 0) {
            flag = true;
            j = -j;
        }
        int l = multiply(35, j) - 146;
        int i1 = multiply(l, j) + 347;
        int j1 = multiply(i1, j) - 877;
        int k1 = multiply(j1, j) + 6434;
        int l1 = 6434 - multiply(sqrt(4096 - j), k1);

        if (flag) {
            return -l1;
        }
        else {
            return l1;
        }
    }

    private static int lookupTable[] = {
        4096, 11134, 30266, 82270, 223636
    };

    private static final int    FIXED_POINT = 12;

}
