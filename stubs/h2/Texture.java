package h2;

import com.badlogic.gdx.graphics.TextureData;

/**
 * Stand-in for the readable name of the shrunk Texture (m_2) in the libGDX copy the game was
 * built against; the asset manager hands out textures of this class, so they answer to both names.
 */
public class Texture extends m_2 {

    public Texture(TextureData data) {
        super(data);
    }
}
