package y2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stand-in for the Stage of the libGDX copy the game was built against: the real Stage with the
 * shrunk names the screens call (S = addActor, Y = clear, h0 = getHeight, k0 = getWidth); the real
 * act and dispose go to the shrunk R and a, which the screens override.
 */
public class Stage extends com.badlogic.gdx.scenes.scene2d.Stage {

    public Stage(Viewport viewport) {
        super(viewport);
    }

    @Override
    public void act(float delta) {
        R(delta);
    }

    public void R(float delta) {
        super.act(delta);
    }

    @Override
    public void dispose() {
        a();
    }

    public void a() {
        super.dispose();
    }

    public void S(Actor actor) {
        addActor(actor);
    }

    public void Y() {
        clear();
    }

    public float h0() {
        return getHeight();
    }

    public float k0() {
        return getWidth();
    }
}
