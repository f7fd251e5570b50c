/*
 * Plays a lightning frame sequence that grows from a start point toward a fixed target, then
 * slides the rest of the way there. The constructor fixes the target, and setStart must run before
 * the first act, because it sets the start position, the distance and the rotation that act and
 * draw rely on. act moves the animation clock forward until a frame would be longer than the
 * distance or the frames run out. It then queues a moveBy for the remaining gap, followed by a run
 * step that ticks onArrive and removes the actor. draw hangs the current frame below the actor
 * position.
 */
package app.thunder;

import board.BoardListener;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

public class ChainBolt extends Actor {
    /**
     * Animation clock in seconds. While growing, act moves it forward only on frames that did not
     * stop the growth, so the shown frame freezes once the bolt has arrived.
     */
    float timer = 0.0F;
    private float targetX;
    private float targetY;
    Array<Sprite> sprites;
    Animation<Sprite> sequence;
    Sprite currentSprite;
    private float travelled;
    private boolean arrived;
    /**
     * Straight-line distance from the start given to setStart to the target. It stays 0 until
     * setStart runs.
     */
    private float targetDistance;
    private BoardListener.Ticker onArrive;
    private boolean returning;

    public  ChainBolt(final Array<Sprite> sprites, final float frameDuration, final float targetX, final float targetY) {
        this.sprites = sprites;
        this.sequence = new Animation<>(frameDuration, sprites, Animation.PlayMode.NORMAL);
        // Shows the first frame immediately, so draw has a sprite before the first act.
        this.currentSprite = this.sequence.getKeyFrame(0.0F);

        this.targetX = targetX;
        this.targetY = targetY;
        this.arrived = false;
        this.returning = false;
    }

    public void setOnArrive(BoardListener.Ticker onArrive) {
        this.onArrive = onArrive;
    }

    public void setStart(float x, float y) {
        super.setPosition(x, y);
        float dx = this.targetX - this.getX();
        float dy = this.targetY - this.getY();
        this.targetDistance = (float) Math.sqrt(dx * dx + dy * dy);
        // asin(dx / distance) gives the angle off the vertical, in the range -90 to 90 degrees.
        // For example, dx 30 and dy -40 give a distance of 50 and asin(0.6), about 36.9 degrees.
        float rotation = (float) Math.toDegrees(Math.asin(dx / this.targetDistance));
        this.setRotation(rotation);

    }


    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // In NORMAL play mode, a time past the end returns the last frame, so the lookup stays
        // valid once the sequence is over.
        Sprite sprite = sequence.getKeyFrame(timer);
        if(!returning){
            if (sprite.getHeight() > targetDistance || sequence.isAnimationFinished(timer)) {
                // act keeps running while the moveBy plays, and arrived makes sure the slide and
                // its callback are queued only once.
                if(!arrived){
                    // bolt fully grown: slide the rest of the way to the target, then notify
                    arrived = true;
                    // currentSprite is still the previous frame here, because the frame that was
                    // too long is never assigned. For example, a distance of 300 and a 226-high
                    // frame give diff 74, so t = 0.1 * 74 / 74 = 0.1 s, which is 0.1 s per 74
                    // units.
                    float diff = targetDistance - currentSprite.getHeight();
                    float dx = this.targetX - this.getX();
                    dx = dx / targetDistance * diff;
                    float dy = this.targetY - this.getY();
                    dy = dy / targetDistance * diff;
                    float t = 0.1F * (diff / 74.0f);
                    this.addAction(Actions.sequence(Actions.moveBy(dx, dy, t), Actions.run(new Runnable() {
                        @Override
                        public void run () {
                            travelled = currentSprite.getHeight();
                            // The callback ticks before remove, so it still sees the bolt attached
                            // to its parent.
                            if(onArrive != null)onArrive.tick();
                            remove();
                        }
                    })));

                }
            }else{
                currentSprite = sprite;
                timer += delta;
            }
        }else{
            currentSprite = sprite;
            timer -= delta;
            if(timer <= 0.0f){
                if(onArrive != null)onArrive.tick();
                remove();
            }
        }
    }

    @Override
    public void setRotation(float degree) {
        super.setRotation(degree);
        for (Sprite sprite :sprites){
            // The origin sits at the top centre of each frame, and draw places that point at the
            // actor position, so every frame pivots where the bolt starts.
            sprite.setOrigin(sprite.getWidth() / 2.0f ,sprite.getHeight());
            sprite.setRotation(degree);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Uses the smaller of the actor's own alpha and the parent alpha.
        currentSprite.setAlpha(getColor().a > parentAlpha ? parentAlpha : getColor().a);
        if(returning){
            float diff = travelled - currentSprite.getHeight();
            float x = getX() + (targetX - getX()) / targetDistance * diff;
            float y = getY() - travelled;
            currentSprite.setPosition(x, y);
        }else{
            // Draws the frame hanging below the actor position, with its top at (getX(), getY()).
            currentSprite.setPosition(getX(), getY() - currentSprite.getHeight());
        }
        currentSprite.draw(batch);
    }


}
