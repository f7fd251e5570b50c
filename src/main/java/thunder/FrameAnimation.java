package thunder;

import app.thunder.FrameSprite;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

/**
 * A break animation that plays its frames once and then removes itself.
 */
public class FrameAnimation extends FrameSprite {

    public FrameAnimation(Array<Sprite> frames) {
        super(frames, 0.05f, 1);
    }
}
