package i2;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;

/**
 * Stand-in for the shrunk PolygonSprite of the libGDX copy the game was built against: the real
 * PolygonSprite under the shrunk member names.
 */
public class k_2 extends PolygonSprite {

    public k_2(PolygonRegion region) {
        super(region);
    }

    public void d(float originX, float originY) {
        setOrigin(originX, originY);
    }

    public void e(float x, float y) {
        setPosition(x, y);
    }

    public void g(float degrees) {
        setRotation(degrees);
    }

    public void c(h2.b_2 color) {
        setColor(color.a, color.b, color.c, color.d);
    }

    public void h(float width, float height) {
        setSize(width, height);
    }

    public void a(l_2 batch) {
        draw(batch);
    }
}
