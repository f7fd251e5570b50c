package actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * The libGDX actions plus the few the main menu builds its animations from.
 */
public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {

    /**
     * Repeats the swing forever, as a chain that each button starts its own copy of.
     */
    public static ActionChain repeat(Swing swing) {
        // The swing passed in is the model the copies are made from, so actors should be given
        // copies, not this chain.
        return new ActionChain(swing);
    }

    /**
     * Scales the actor by amount over outDuration and back over backDuration.
     */
    public static Swing swing(float amount, float outDuration, float backDuration, Interpolation interpolation) {
        return new Swing(amount, outDuration, backDuration, interpolation);
    }

    /**
     * Adds amount to the start scale and takes it back again, so every swing ends on the scale it
     * began with.
     */
    public static class Swing extends TemporalAction {
        private final float amount;
        private final float outDuration;
        private final float backDuration;
        private float startScaleX, startScaleY;

        Swing(float amount, float outDuration, float backDuration, Interpolation interpolation) {
            // The total duration is out plus back, so one percent range spans both halves; for
            // example, 0.3 + 0.3 gives 0.6 s.
            super(outDuration + backDuration, interpolation);
            this.amount = amount;
            this.outDuration = outDuration;
            this.backDuration = backDuration;
        }

        Swing copy() {
            return new Swing(amount, outDuration, backDuration, getInterpolation());
        }

        @Override
        protected void begin() {
            // Read at every start, so each swing adds to whatever scale the actor has at that
            // moment.
            startScaleX = target.getScaleX();
            startScaleY = target.getScaleY();
        }

        @Override
        protected void update(float percent) {
            float time = percent * getDuration();
            // out rises from 0 to 1 over outDuration, then falls back to 0. For example, with 0.3
            // + 0.3 at time 0.45, out is 1 - 0.15 / 0.3 = 0.5.
            float out = time < outDuration ? time / outDuration : 1 - (time - outDuration) / backDuration;
            float value = amount * out;
            target.setScale(startScaleX + value, startScaleY + value);
        }
    }
}
