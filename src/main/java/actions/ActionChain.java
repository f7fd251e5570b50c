package actions;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

/**
 * A swing repeated forever. One chain may be attached to several actors: each one runs a copy.
 */
public class ActionChain extends RepeatAction {
    private final Actions.Swing swing;

    ActionChain(Actions.Swing swing) {
        this.swing = swing;
        setAction(swing);
        setCount(FOREVER);
    }

    /**
     * Each copy wraps a fresh Swing, so actors running copies keep separate start scales and
     * timing.
     */
    public ActionChain copy() {
        return new ActionChain(swing.copy());
    }
}
