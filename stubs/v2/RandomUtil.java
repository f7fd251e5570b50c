package v2;

import com.badlogic.gdx.math.MathUtils;

/**
 * Stand-in for the renamed random helper of the libGDX copy the game was built against: both
 * names are MathUtils.random(start, end), end included.
 */
public final class RandomUtil {
    private RandomUtil() {
    }

    public static int randomInt(int start, int end) {
        return MathUtils.random(start, end);
    }

    public static int nextInt(int start, int end) {
        return MathUtils.random(start, end);
    }
}
