package b2;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

/**
 * Stand-in for the shrunk BitmapFontLoader of the libGDX copy the game was built against; only its
 * parameter class is used.
 */
public class c_2 {

    /** The shrunk BitmapFontParameter: d and e are the min and mag filters. */
    public static class a_2 extends BitmapFontLoader.BitmapFontParameter {
        public TextureFilter d;
        public TextureFilter e;
    }
}
