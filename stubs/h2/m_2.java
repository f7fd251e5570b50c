package h2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Stand-in for the shrunk Texture of the libGDX copy the game was built against: the real
 * Texture, with the texture filters as the nested b_2.
 */
public class m_2 extends Texture {

    /** The shrunk TextureFilter: its constants are the real filters. */
    public static class b_2 {
        public static final TextureFilter Linear = TextureFilter.Linear;
    }

    public m_2(TextureData data) {
        super(data);
    }
}
