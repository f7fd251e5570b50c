package v2;

import com.badlogic.gdx.math.Vector3;

/**
 * Stand-in for the shrunk Vector3 of the libGDX copy the game was built against.
 */
public class o_2 extends Vector3 {
}
