package v2;

import com.badlogic.gdx.math.MathUtils;

/**
 * Stand-in for the shrunk MathUtils of the libGDX copy the game was built against.
 */
public class h_2 {

    public static float j(float start, float end) {
        return MathUtils.random(start, end);
    }

    public static int l(int start, int end) {
        return MathUtils.random(start, end);
    }

    public static boolean n() {
        return MathUtils.randomBoolean();
    }

    public static int o(float value) {
        return MathUtils.round(value);
    }
}
