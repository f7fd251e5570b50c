package app.thunder;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Draws a looping animation plus count delayed copies behind it.
 */
public class CookieTrail extends Actor {
   Animation animation;
   Array<Sprite> frames;
   Sprite sprite;
   float spacing;
   float elapsed = 0.0F;
   int index = 0;
   private float shrink = 0.4F;
   private float offsetX;
   private float offsetY;
   private int gap = 2;
   private int count = 2;

   public CookieTrail(Array<Sprite> frames, float delay, float offsetX, float offsetY) {
      this.frames = frames;
      this.animation = new Animation(delay, frames, Animation.PlayMode.LOOP);
      this.spacing = delay;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.sprite = (Sprite)this.animation.getKeyFrame(0.0F);
      super.setSize(this.sprite.getWidth(), this.sprite.getHeight());
   }

   @Override
   public void setRotation(float alpha) {
      super.setRotation(alpha);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setOriginCenter();
         frame.setRotation(alpha);
      }

   }

   @Override
   public void act(float delta) {
      super.act(delta);
      this.elapsed += delta;
      if (this.animation.getPlayMode() == Animation.PlayMode.NORMAL) {
         if (this.animation.isAnimationFinished(this.elapsed)) {
            this.onComplete();
            this.remove();
         }
      }

   }

   protected void onComplete() {
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      // older copies lag further behind, are offset further and drawn fainter
      for(int i = this.count; i >= 0; --i) {
         // With gap 2 and spacing 0.07, copy i trails by i*0.14 seconds; a copy is skipped until
         // its delay has passed.
         float d = this.elapsed - (float)i * this.spacing * (float)this.gap;
         if (d >= 0.0F) {
            this.sprite = (Sprite)this.animation.getKeyFrame(d);
            this.sprite.setPosition(this.getX() + this.offsetX * (float)i, this.getY() + this.offsetY * (float)i);
            // Alpha drops by a factor of 2.3 per copy, so copy 2 is drawn at about 19% of the
            // actor's alpha.
            float s = this.getColor().a / (float)Math.pow((double)2.3F, (double)i);
            this.sprite.setAlpha(s < 0.0F ? 0.0F : s);
            this.sprite.draw(batch);
         }
      }

   }

   @Override
   protected void sizeChanged() {
      super.sizeChanged();
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setSize(this.getWidth(), this.getHeight());
      }

   }
}
