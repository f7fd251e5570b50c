/*
 * Draws a looping sprite animation together with fainter, lagging copies of itself, which gives a
 * trail as actions move the actor. Rotation and size are copied onto every frame sprite, because
 * draw renders the sprite directly with the sprite's own transform rather than the actor's.
 */
package app.thunder;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class CookieTrail extends Actor {
   Animation<Sprite> animation;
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
      // While the mode stays LOOP, act never removes this actor on its own, so whoever adds it
      // must remove it.
      this.animation = new Animation<>(delay, frames, Animation.PlayMode.LOOP);
      this.spacing = delay;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.sprite = this.animation.getKeyFrame(0.0F);
      super.setSize(this.sprite.getWidth(), this.sprite.getHeight());
   }

   @Override
   public void setRotation(float degrees) {
      super.setRotation(degrees);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setOriginCenter();
         frame.setRotation(degrees);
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
         // With count 2, gap 2 and a 0.07 delay, copy 2 shows the frame from 0.28 seconds ago and
         // copy 1 the frame from 0.14 seconds ago. Copies whose time is still negative are
         // skipped, so the trail builds up over the first moments.
         float copyTime = this.elapsed - i * this.spacing * this.gap;
         if (copyTime >= 0.0F) {
            this.sprite = this.animation.getKeyFrame(copyTime);
            this.sprite.setPosition(this.getX() + this.offsetX * i, this.getY() + this.offsetY * i);
            // Each step back divides the actor's alpha by 2.3: copy 1 gets about 0.43 of it and
            // copy 2 about 0.19. Copy 0 is drawn last at full alpha, on top of the others.
            float alpha = this.getColor().a / (float)Math.pow(2.3F, i);
            this.sprite.setAlpha(alpha < 0.0F ? 0.0F : alpha);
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
