/*
 * Checks that flyTo moves and sizes an actor onto a target rectangle and fires its done action a
 * single time, by stepping the actor's actions by hand.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.junit.Test;

public class ActorEffectsTest {
    private int arrivals;

    @Test
    public void flyToCoversTheTargetThenRunsDoneOnce() {
        Actor coin = new Actor();
        coin.setBounds(300, 400, 40, 41);
        ActorEffects.flyTo(coin, 20, 700, 80, 82, Actions.run(new Runnable() {
            @Override
            public void run() {
                arrivals++;
            }
        }));
        // Thirty steps of 0.05 s advance 1.5 s; the asserts need the flight finished by then and
        // done run only once despite the later steps.
        for (int i = 0; i < 30; i++) {
            coin.act(0.05f);
        }
        assertEquals(1, arrivals);
        assertEquals(20, coin.getX(), 1e-3f);
        assertEquals(700, coin.getY(), 1e-3f);
        assertEquals(80, coin.getWidth() * coin.getScaleX(), 1e-3f);
        assertEquals(82, coin.getHeight() * coin.getScaleY(), 1e-3f);
    }
}
