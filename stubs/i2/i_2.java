package i2;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the shrunk PolygonRegion of the libGDX copy the game was built against.
 */
public class i_2 extends PolygonRegion {

    public i_2(TextureRegion region, float[] vertices, short[] triangles) {
        super(region, vertices, triangles);
    }
}
