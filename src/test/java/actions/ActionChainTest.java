/*
 * Checks that copies of one chain run on two actors as separate actions, and that each swing goes
 * out, comes back and keeps repeating.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class ActionChainTest {

    @Test
    public void oneChainSwingsSeveralActorsEachWithItsOwnCopy() {
        ActionChain swing = Actions.repeat(Actions.swing(-0.25f, 0.3f, 0.3f, Interpolation.sine));
        Actor first = new Actor();
        Actor second = new Actor();
        first.addAction(swing.copy());
        second.addAction(swing.copy());
        assertNotSame(first.getActions().first(), second.getActions().first());

        first.act(0.3f);
        second.act(0.3f);
        // Halfway, sine maps 0.5 to 0.5, so time is 0.3 and out is 1, giving 1 + (-0.25) = 0.75.
        assertEquals(0.75f, first.getScaleX(), 1e-4f);
        assertEquals(0.75f, second.getScaleX(), 1e-4f);
        first.act(0.3f);
        second.act(0.3f);
        // At the end, time is 0.6 and out = 1 - 0.3 / 0.3 = 0, so the scale is back to 1.
        assertEquals(1f, first.getScaleX(), 1e-4f);
        assertEquals(1f, second.getScaleX(), 1e-4f);
        // The swing repeats.
        assertEquals(1, first.getActions().size);
    }
}
