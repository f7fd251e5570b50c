package i2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the readable name of the shrunk BitmapFont (c_2) in the libGDX copy the game was
 * built against; the asset manager hands out fonts of this class, so they answer to both names.
 */
public class BitmapFont extends c_2 {

    public BitmapFont(BitmapFontData data, Array<TextureRegion> pageRegions, boolean integer) {
        super(data, pageRegions, integer);
    }
}
