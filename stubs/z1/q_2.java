package z1;

import com.badlogic.gdx.Screen;

/**
 * Stand-in for the shrunk Screen of the libGDX copy the game was built against: a real Screen,
 * with a() = dispose.
 */
public interface q_2 extends Screen {

    default void a() {
        dispose();
    }
}
