package v2;

/**
 * Stand-in for the readable name of the shrunk MathUtils (h_2) in the libGDX copy the game was
 * built against; random(int, int) kept its real name there.
 */
public class MathUtils extends h_2 {

    public static int random(int start, int end) {
        return com.badlogic.gdx.math.MathUtils.random(start, end);
    }
}
