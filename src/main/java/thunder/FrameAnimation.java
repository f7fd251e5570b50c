package thunder;

import app.thunder.FrameSprite;
import i2.m_2;

/**
 * A break animation that plays its frames once and then removes itself.
 */
public class FrameAnimation extends FrameSprite {

    public FrameAnimation(c3.a_2<m_2> frames) {
        super(frames, 0.05f, 1);
    }
}
