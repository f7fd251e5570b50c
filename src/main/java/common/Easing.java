package common;

/**
 * Easing in the (time, begin, change, duration) form that the thunder sweeps step through.
 */
public final class Easing {
    private Easing() {
    }

    /**
     * Linear: begin at t = 0, begin + change once t reaches the duration.
     */
    public static float ease(double t, float b, float c, float d) {
        // Clamped, so any t at or past d gives the end value; this also covers d = 0 without
        // dividing.
        if (t >= d) {
            return b + c;
        }
        return (float) (b + c * t / d);
    }
}
