package i2;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the shrunk Sprite of the libGDX copy the game was built against: the real Sprite
 * under the shrunk member names.
 */
public class m_2 extends Sprite {

    public m_2(TextureRegion region) {
        super(region);
    }

    public float D() {
        return getWidth();
    }

    public float z() {
        return getHeight();
    }

    public void P(float x, float y) {
        setPosition(x, y);
    }

    public void Q(float degrees) {
        setRotation(degrees);
    }

    public void S(float scaleX, float scaleY) {
        setScale(scaleX, scaleY);
    }

    public void M(float originX, float originY) {
        setOrigin(originX, originY);
    }

    public void T(float width, float height) {
        setSize(width, height);
    }

    public void L(h2.b_2 color) {
        setColor(color.a, color.b, color.c, color.d);
    }

    public void I(float alpha) {
        setAlpha(alpha);
    }

    public void x(b_2 batch) {
        draw(batch.batch);
    }

    public void N() {
        setOriginCenter();
    }
}
