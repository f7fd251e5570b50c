package i2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the shrunk Batch of the libGDX copy the game was built against: wraps the real
 * Batch that scene2d hands to draw and maps the shrunk member names onto it.
 */
public class b_2 {
    public final Batch batch;

    public b_2(Batch batch) {
        this.batch = batch;
    }

    public void L() {
        batch.begin();
    }

    public void end() {
        batch.end();
    }

    public void flush() {
        batch.flush();
    }

    public void M(float r, float g, float b, float a) {
        batch.setColor(r, g, b, a);
    }

    public void x(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
        batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public Matrix4 j() {
        return batch.getProjectionMatrix();
    }

    public Matrix4 q() {
        return batch.getTransformMatrix();
    }
}
