package particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Actions that carry a particle along a path.
 */
public final class ParticleFactory {
    private ParticleFactory() {
    }

    /**
     * Circles the actor turns times round (x, y) at the given radius within duration seconds,
     * counter-clockwise unless clockwise is set.
     */
    public static Action create(final float x, final float y, final float radius, final int turns, final boolean clockwise,
            float duration) {
        return new TemporalAction(duration) {
            @Override
            protected void update(float percent) {
                // Angle 0 is the point to the right of (x, y), so the actor jumps there on the
                // first frame. For example, turns 2 at percent 0.25 gives π.
                float angle = percent * turns * MathUtils.PI2 * (clockwise ? -1 : 1);
                // This places the actor's corner on the circle, not its centre.
                target.setPosition(x + radius * MathUtils.cos(angle), y + radius * MathUtils.sin(angle));
            }
        };
    }
}
