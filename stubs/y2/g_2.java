package y2;

/**
 * Stand-in for the shrunk InputListener (y2.g_2, also y2.InputListener) of the libGDX copy the
 * game was built against: the real touch callbacks wrap the event and go to the shrunk ones
 * (i = touchDown, j = touchDragged, k = touchUp), which the game overrides taking either y2.f_2 or
 * y2.InputEvent.
 */
public class g_2 extends com.badlogic.gdx.scenes.scene2d.InputListener {

    @Override
    public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer,
            int button) {
        return i(new InputEvent(event), x, y, pointer, button);
    }

    @Override
    public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
        j(new InputEvent(event), x, y, pointer);
    }

    @Override
    public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer,
            int button) {
        k(new InputEvent(event), x, y, pointer, button);
    }

    public boolean i(InputEvent event, float x, float y, int pointer, int button) {
        return i((f_2) event, x, y, pointer, button);
    }

    public boolean i(f_2 event, float x, float y, int pointer, int button) {
        return super.touchDown(event.event, x, y, pointer, button);
    }

    public void j(InputEvent event, float x, float y, int pointer) {
        j((f_2) event, x, y, pointer);
    }

    public void j(f_2 event, float x, float y, int pointer) {
        super.touchDragged(event.event, x, y, pointer);
    }

    public void k(InputEvent event, float x, float y, int pointer, int button) {
        k((f_2) event, x, y, pointer, button);
    }

    public void k(f_2 event, float x, float y, int pointer, int button) {
        super.touchUp(event.event, x, y, pointer, button);
    }
}
