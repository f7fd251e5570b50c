package i2;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Stand-in for the shrunk ParticleEffect of the libGDX copy the game was built against: the real
 * ParticleEffect under the shrunk member names.
 */
public class g_2 extends ParticleEffect {

    public g_2() {
    }

    public g_2(ParticleEffect effect) {
        super(effect);
    }

    public void s(FileHandle effectFile, TextureAtlas atlas) {
        load(effectFile, atlas);
    }

    public void W(float delta) {
        update(delta);
    }

    public boolean m() {
        return isComplete();
    }

    public void U(float x, float y) {
        setPosition(x, y);
    }

    public void l(b_2 batch) {
        draw(batch.batch);
    }

    public void V() {
        start();
    }
}
