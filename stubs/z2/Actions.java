package z2;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Stand-in for the shrunk Actions (z2.Actions, also z2.a_2) of the libGDX copy the game was built
 * against: the shrunk names of z2.a_2, plus run and repeat under their real names.
 */
public class Actions extends a_2 {

    public static m_2 run(Runnable runnable) {
        return new m_2(com.badlogic.gdx.scenes.scene2d.actions.Actions.run(runnable));
    }

    public static m_2 repeat(int count, Action repeatedAction) {
        return new m_2(com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(count, repeatedAction));
    }
}
