package i2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for the readable name of the shrunk TextureAtlas (o_2) in the libGDX copy the game was
 * built against; the asset manager hands out atlases of this class, so they answer to both names.
 */
public class TextureAtlas extends o_2 {

    /** Readable name of the shrunk AtlasRegion (o_2.a_2 is one). */
    public static class AtlasRegion extends i2.TextureRegion {
        public AtlasRegion(TextureRegion region) {
            super(region);
        }
    }

    public TextureAtlas(com.badlogic.gdx.graphics.g2d.TextureAtlas atlas) {
        super(atlas);
    }
}
