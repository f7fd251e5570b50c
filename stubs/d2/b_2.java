package d2;

import com.badlogic.gdx.audio.Sound;

/**
 * Stand-in for the shrunk Sound of the libGDX copy the game was built against: wraps the real
 * Sound under the shrunk member names.
 */
public class b_2 {
    public final Sound sound;

    public b_2(Sound sound) {
        this.sound = sound;
    }

    public long h() {
        return sound.play();
    }

    public long P() {
        return sound.loop();
    }

    public void stop() {
        sound.stop();
    }
}
