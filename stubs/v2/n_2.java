package v2;

import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for the shrunk Vector2 of the libGDX copy the game was built against.
 */
public class n_2 extends Vector2 {

    public n_2() {
    }

    public n_2(float x, float y) {
        super(x, y);
    }
}
