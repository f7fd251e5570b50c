package z2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;

/**
 * Stand-in for the shrunk Action (z2.m_2) of the libGDX copy the game was built against: a real
 * Action that runs the real action it wraps, so shrunk and real actions mix.
 */
public class m_2 extends DelegateAction {

    public m_2(Action action) {
        setAction(action);
    }

    @Override
    protected boolean delegate(float delta) {
        return action == null || action.act(delta);
    }
}
