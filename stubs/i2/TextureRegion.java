package i2;

import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in for the readable name of the shrunk TextureRegion (p_2) in the libGDX copy the game
 * was built against.
 */
public class TextureRegion extends p_2 {

    public TextureRegion(Texture texture) {
        super(texture);
    }

    public TextureRegion(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        super(region);
    }
}
