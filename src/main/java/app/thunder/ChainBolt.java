package app.thunder;

import board.BoardListener;
import i2.m_2;

/**
 * Bolt that grows frame by frame toward a target point. Once long enough, it slides the rest of
 * the way and then notifies onArrive.
 */
public class ChainBolt extends y2.b_2 {
    float timer = 0.0F;
    private float targetX;
    private float targetY;
    c3.a_2<m_2> sprites;
    i2.a_2 sequence;
    m_2 currentSprite;
    private float travelled;
    private boolean arrived;
    private float targetDistance;
    private BoardListener.Ticker onArrive;
    private boolean returning;

    public  ChainBolt(final c3.a_2<m_2> sprites, final float speed, final float x, final float y) {
        this.sprites = sprites;
        this.sequence = new i2.a_2(speed, sprites, i2.a_2.b_2.NORMAL);
        // Shows the first frame immediately, so q has a sprite before the first h.
        this.currentSprite = (m_2) this.sequence.a(0.0F);

        this.targetX = x;
        this.targetY = y;
        this.arrived = false;
        this.returning = false;
    }

    public void setOnArrive(BoardListener.Ticker onArrive) {
        this.onArrive = onArrive;
    }

    /**
     * Call after construction, because the distance and angle depend on the target passed in the
     * constructor. The target must differ from (x, y), or targetDistance becomes 0 and the
     * division yields NaN.
     */
    public void setTarget(float x, float y) {
        super.h0(x, y);
        float dx = this.targetX - this.I();
        float dy = this.targetY - this.K();
        this.targetDistance = (float) Math.sqrt(dx * dx + dy * dy);
        // asin(dx / distance) only spans -90 to 90 degrees, so the angle is measured against the
        // vertical axis. For example, dx 74 at distance 148 gives 30 degrees.
        float rotation = (float) Math.toDegrees(Math.asin(dx / this.targetDistance));
        this.j0(rotation);

    }


    @Override
    protected void U() {
        super.U();
    }

    @Override
    public void h(float delta) {
        super.h(delta);

        m_2 sprite = (m_2) sequence.a(timer);
        if(!returning){
            // Stops growing when the frame is longer than the distance or the sequence ends.
            // arrived makes the slide and callback get scheduled only once.
            if (sprite.z() > targetDistance || sequence.d(timer)) {
                if(!arrived){
                    // bolt fully grown: slide the rest of the way to the target, then notify
                    arrived = true;
                    float diff = targetDistance - currentSprite.z();
                    float dx = this.targetX - this.I();
                    dx = dx / targetDistance * diff;
                    float dy = this.targetY - this.K();
                    dy = dy / targetDistance * diff;
                    // The slide covers the gap at 0.1 s per 74-unit cell. For example, a 37-unit
                    // gap takes 0.05 s.
                    float t = 0.1F * (diff / 74.0f);
                    this.i(z2.a_2.F(z2.a_2.h(dx, dy, t), z2.a_2.w(new Runnable() {
                        @Override
                        public void run () {
                            travelled = currentSprite.z();
                            if(onArrive != null)onArrive.tick();
                            V();
                        }
                    })));

                }
            }else{
                currentSprite = sprite;
                timer += delta;
            }
        }else{
            currentSprite = sprite;
            // When returning, the animation plays backward, and onArrive fires when it reaches
            // time 0.
            timer -= delta;
            if(timer <= 0.0f){
                if(onArrive != null)onArrive.tick();
                V();
            }
        }
    }

    @Override
    public void j0(float degree) {
        super.j0(degree);
        for (m_2 sprite :sprites){
            // Pivots each frame at its bottom centre, so it rotates about the point it grows from.
            sprite.M(sprite.D() / 2.0f ,sprite.z());
            sprite.Q(degree);
        }
    }

    @Override
    public void q(i2.b_2 batch, float parentAlpha) {

        currentSprite.I(v().d > parentAlpha ? parentAlpha : v().d);
        if(returning){
            float diff = travelled - currentSprite.z();
            float x = I() + (targetX - I()) / targetDistance * diff;
            float y = K() - travelled;
            currentSprite.P(x, y);
        }else{
            // Draws the frame hanging below the actor position, with its top at (I, K).
            currentSprite.P(I(), K() - currentSprite.z());
        }
        currentSprite.x(batch);
    }


}
