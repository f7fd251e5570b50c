package math;

import com.badlogic.gdx.math.Interpolation;

/**
 * Curves of the main menu's entry and idle animations.
 */
public final class Colors {
    // The chef model sliding in from the right.
    public static final Interpolation MODEL_ENTER = Interpolation.pow2Out;
    // The mode buttons sliding in from the sides.
    public static final Interpolation BUTTON_ENTER = Interpolation.swingOut;
    // The idle swing of the mode buttons.
    public static final Interpolation SWING = Interpolation.sine;

    /**
     * Holds only the three curves and is never instantiated.
     */
    private Colors() {
    }
}
