package i2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the shrunk TextureRegion of the libGDX copy the game was built against: a real
 * TextureRegion under the shrunk member names. It is made an AtlasRegion (a TextureRegion with atlas
 * bookkeeping) so that the stand-in atlas can hand out regions from findRegion that are both.
 */
public class p_2 extends TextureAtlas.AtlasRegion {

    public p_2(Texture texture) {
        super(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public p_2(TextureRegion region) {
        super(region);
    }

    public int b() {
        return getRegionHeight();
    }

    public int c() {
        return getRegionWidth();
    }

    public int d() {
        return getRegionX();
    }

    public void q(int height) {
        setRegionHeight(height);
    }

    public void r(int width) {
        setRegionWidth(width);
    }

    public void s(int x) {
        setRegionX(x);
    }
}
