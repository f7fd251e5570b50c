package d2;

import com.badlogic.gdx.audio.Music;

/**
 * Stand-in for the shrunk Music of the libGDX copy the game was built against: wraps the real
 * Music under the shrunk member names.
 */
public class a_2 {
    public final Music music;

    public a_2(Music music) {
        this.music = music;
    }

    public boolean I() {
        return music.isPlaying();
    }

    public void k(boolean looping) {
        music.setLooping(looping);
    }

    public void h() {
        music.play();
    }

    public void stop() {
        music.stop();
    }
}
