package y2;

/**
 * Stand-in for the shrunk InputListener (y2.InputListener, also y2.g_2) of the libGDX copy the
 * game was built against; it also takes touchDown under its real name with the shrunk event type.
 */
public class InputListener extends g_2 {

    @Override
    public boolean i(InputEvent event, float x, float y, int pointer, int button) {
        return touchDown(event, x, y, pointer, button);
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return i((f_2) event, x, y, pointer, button);
    }
}
