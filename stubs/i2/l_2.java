package i2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the shrunk PolygonSpriteBatch of the libGDX copy the game was built against: the
 * real PolygonSpriteBatch under the shrunk member names.
 */
public class l_2 extends PolygonSpriteBatch {

    public void L() {
        begin();
    }

    public void Q(Matrix4 projection) {
        setProjectionMatrix(projection);
    }

    public void J(Matrix4 transform) {
        setTransformMatrix(transform);
    }

    public void a() {
        dispose();
    }
}
