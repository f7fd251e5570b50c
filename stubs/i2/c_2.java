package i2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the shrunk BitmapFont of the libGDX copy the game was built against: the real
 * BitmapFont, with m() giving its font data under the shrunk name.
 */
public class c_2 extends BitmapFont {

    /** The shrunk BitmapFontData: l(float) sets the scale. */
    public static class a_2 {
        public final BitmapFontData data;

        public a_2(BitmapFontData data) {
            this.data = data;
        }

        public void l(float scale) {
            data.setScale(scale);
        }
    }

    public c_2(BitmapFontData data, Array<TextureRegion> pageRegions, boolean integer) {
        super(data, pageRegions, integer);
    }

    public a_2 m() {
        return new a_2(getData());
    }
}
