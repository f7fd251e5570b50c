package i2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the shrunk TextureAtlas of the libGDX copy the game was built against: the real
 * TextureAtlas (sharing the pages and regions of a loaded one), with n = findRegion and
 * m = createSprites under the shrunk names and types. findRegion hands out a_2 copies, which are
 * real AtlasRegions and shrunk TextureRegions at once.
 */
public class o_2 extends TextureAtlas {

    /** The shrunk AtlasRegion, also the region type under its readable names. */
    public static class a_2 extends i2.TextureAtlas.AtlasRegion {
        public a_2(TextureRegion region) {
            super(region);
        }
    }

    public o_2(TextureAtlas atlas) {
        getTextures().addAll(atlas.getTextures());
        getRegions().addAll(atlas.getRegions());
    }

    @Override
    public a_2 findRegion(String name) {
        AtlasRegion region = super.findRegion(name);
        return region == null ? null : new a_2(region);
    }

    public a_2 n(String name) {
        return findRegion(name);
    }

    public c3.a_2<m_2> m(String name) {
        c3.a_2<m_2> sprites = new c3.a_2<m_2>();
        for (AtlasRegion region : findRegions(name)) {
            sprites.a(new m_2(region));
        }
        return sprites;
    }
}
