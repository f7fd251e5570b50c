package i2;

import com.badlogic.gdx.graphics.g2d.Animation;

/**
 * Stand-in for the shrunk Animation of the libGDX copy the game was built against: the real
 * Animation under the shrunk member names, with its play mode as the nested enum b_2.
 */
public class a_2 extends Animation<Object> {

    public enum b_2 {
        NORMAL, LOOP, LOOP_PINGPONG
    }

    public a_2(float frameDuration, com.badlogic.gdx.utils.Array<?> keyFrames, b_2 playMode) {
        super(frameDuration, keyFrames, PlayMode.valueOf(playMode.name()));
    }

    public Object a(float stateTime) {
        return getKeyFrame(stateTime);
    }

    public b_2 c() {
        return b_2.valueOf(getPlayMode().name());
    }

    public boolean d(float stateTime) {
        return isAnimationFinished(stateTime);
    }

    public void f(b_2 playMode) {
        setPlayMode(PlayMode.valueOf(playMode.name()));
    }
}
