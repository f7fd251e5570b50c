package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Static helpers for the small actor effects used across screens and dialogs.
 */
public final class ActorEffects {
    private ActorEffects() {
    }

    /**
     * Returns only a handle: the file is neither opened nor checked for existence here.
     */
    public static FileHandle openStream(String path) {
        return Gdx.files.internal(path);
    }

    /**
     * Moves the actor to (x, y), then runs done.
     */
    public static void flyTo(Actor actor, float x, float y, Action done) {
        // Takes 0.6 s and speeds up as it goes; done runs on the actor only after it arrives.
        actor.addAction(Actions.sequence(Actions.moveTo(x, y, 0.6f, Interpolation.pow2In), done));
    }

    /**
     * Flies the actor into the rectangle (x, y, width, height), scaling it to the rectangle's size,
     * then runs done.
     */
    public static void flyTo(Actor actor, float x, float y, float width, float height, Action done) {
        // For example, a 100-wide actor flown into a 50-wide box gets scaleX 0.5.
        float scaleX = width / actor.getWidth();
        float scaleY = height / actor.getHeight();
        // The scale turns about the origin, so the end position is shifted to make the scaled
        // actor cover the rectangle.
        float endX = x - actor.getOriginX() * (1 - scaleX);
        // For example, with origin 50 and scale 0.5, endX is x - 25; the drawn left edge is endX +
        // 50 * 0.5 = x.
        float endY = y - actor.getOriginY() * (1 - scaleY);
        // Moving and scaling both take 0.5 s, so the position and the size arrive together.
        actor.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(endX, endY, 0.5f, Interpolation.pow2In),
                Actions.scaleTo(scaleX, scaleY, 0.5f)), done));
    }

    /**
     * Scales the actor up over up seconds and back over down seconds, times times.
     */
    public static void pulse(Actor actor, float up, float down, int times) {
        // The origin is centred so the pulse grows from the middle; it stays centred afterwards.
        actor.setOrigin(Align.center);
        // scaleTo rather than scaleBy: every round ends at exactly 1, whatever scale the actor had
        // before.
        actor.addAction(Actions.repeat(times, Actions.sequence(Actions.scaleTo(1.3f, 1.3f, up), Actions.scaleTo(1, 1, down))));
    }

    /**
     * A pulse of the given length, repeated times times.
     */
    public static Action pulse(float duration, int times) {
        // The origin is left as the caller set it. For example, duration 0.4 gives 0.2 s up to
        // 1.15 and 0.2 s back.
        return Actions.repeat(times, Actions.sequence(Actions.scaleTo(1.15f, 1.15f, duration / 2),
                Actions.scaleTo(1, 1, duration / 2)));
    }

    /**
     * The score popup: rises while it fades out, then runs done.
     */
    public static void animate(Actor label, Action done) {
        // The popup rises 40 over 0.6 s and fades only in the last 0.3 s; done runs once both have
        // ended.
        label.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 40, 0.6f),
                Actions.sequence(Actions.delay(0.3f), Actions.fadeOut(0.3f))), done));
    }

    /**
     * Shakes the actor sideways, out over out seconds and back over back seconds, times times.
     */
    public static void shake(Actor actor, float out, float back, int times) {
        // The relative moves cancel, so after every round the actor is back where it started.
        actor.addAction(Actions.repeat(times, Actions.sequence(Actions.moveBy(6, 0, out), Actions.moveBy(-6, 0, back))));
    }

    /**
     * Dims the actor and brings it back within duration seconds.
     */
    public static void flash(Actor actor, float duration) {
        // Dims to 0.3 and returns to 1, whatever alpha the actor had before.
        actor.addAction(Actions.sequence(Actions.alpha(0.3f, duration / 2), Actions.alpha(1, duration / 2)));
    }

    /**
     * Turns the actor about its centre for as long as it lives.
     */
    public static void addRotation(Actor actor) {
        actor.setOrigin(Align.center);
        actor.addAction(getRotation(3));
    }

    /**
     * A clockwise turn every seconds seconds, forever.
     */
    public static Action getRotation(int seconds) {
        // A negative angle turns clockwise in scene2d.
        return Actions.forever(Actions.rotateBy(-360, seconds));
    }

    /**
     * Grows the actor by amount and back, forever.
     */
    public static void wobble(Actor actor, float amount) {
        actor.setOrigin(Align.center);
        // The scaleBy steps cancel, so each 2 s cycle ends on the starting scale.
        actor.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(amount, amount, 1f, Interpolation.sine),
                Actions.scaleBy(-amount, -amount, 1f, Interpolation.sine))));
    }

    /**
     * Dialog entry: the content, hidden until now, drops in from above, then action runs.
     */
    public static void scheduleAction(Actor content, Action action) {
        // The current y is taken as the resting place, and the content starts 1150 above it.
        float y = content.getY();
        content.setY(y + 1150);
        content.setVisible(true);
        content.addAction(Actions.sequence(Actions.moveTo(content.getX(), y, 0.4f, Interpolation.swingOut), action));
    }

    /**
     * Dialog exit: the content rises out of view, then action runs.
     */
    public static void runAction(Actor content, Action action) {
        // scheduleAction takes the current y as the resting place, so the content must be moved
        // back down before it is shown again.
        content.addAction(Actions.sequence(Actions.moveBy(0, 1150, 0.3f, Interpolation.pow2In), action));
    }
}
