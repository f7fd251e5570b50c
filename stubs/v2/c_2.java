package v2;

import com.badlogic.gdx.math.EarClippingTriangulator;

/**
 * Stand-in for the shrunk EarClippingTriangulator of the libGDX copy the game was built against.
 */
public class c_2 extends EarClippingTriangulator {

    public c3.i0_2 c(float[] vertices) {
        return new c3.i0_2(computeTriangles(vertices));
    }
}
