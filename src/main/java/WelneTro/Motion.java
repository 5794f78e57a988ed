/*
 * Moves a point by explicit integration with FixedMath. Each step divides the stored force by scl
 * and multiplies it by the step to get a velocity change. It then clamps each velocity axis to
 * plus or minus MAX_VELOCITY and adds velocity times the step to position. reset zeroes force
 * between steps, and update and advance run the same steps.
 */
package WelneTro;

public final class Motion {

    public Motion(ClubScreen c, Assets a, int i, int j, int k) {
        // scl divides force in every step, so a larger scl gives a smaller velocity change for the
        // same force.
        scl = 4096;
        position.x = i;
        position.y = j;
    }

    public final void reset() {
        force.x = 0;
        force.y = 0;
    }

    public final void update(int i) {
        velocity.x += FixedMath.multiply(FixedMath.divide(force.x, scl), i);
        velocity.y += FixedMath.multiply(FixedMath.divide(force.y, scl), i);

        // Clamping happens before position moves, so the clamped velocity is what each step
        // applies.
        if (velocity.x > MAX_VELOCITY) velocity.x = MAX_VELOCITY;
        if (velocity.y > MAX_VELOCITY) velocity.y = MAX_VELOCITY;
        if (velocity.x < -MAX_VELOCITY) velocity.x = -MAX_VELOCITY;
        if (velocity.y < -MAX_VELOCITY) velocity.y = -MAX_VELOCITY;

        position.x += FixedMath.multiply(velocity.x, i);
        position.y += FixedMath.multiply(velocity.y, i);
    }

    public final void advance(int sp) {
        velocity.x += FixedMath.multiply(FixedMath.divide(force.x, scl), sp);
        velocity.y += FixedMath.multiply(FixedMath.divide(force.y, scl), sp);

        if (velocity.x > MAX_VELOCITY) velocity.x = MAX_VELOCITY;
        if (velocity.y > MAX_VELOCITY) velocity.y = MAX_VELOCITY;
        if (velocity.x < -MAX_VELOCITY) velocity.x = -MAX_VELOCITY;
        if (velocity.y < -MAX_VELOCITY) velocity.y = -MAX_VELOCITY;

        position.x += FixedMath.multiply(velocity.x, sp);
        position.y += FixedMath.multiply(velocity.y, sp);
    }


    Vector2     position    = new Vector2();
    Vector2     velocity    = new Vector2();
    private Vector2 force   = new Vector2();
    private int     scl;
    private static final int MAX_VELOCITY = 1638400;

}
