/*
 * Plays a Sprite animation as a scene2d actor, with an optional start delay, an optional fade-out
 * at completion and a one-shot completion callback. The constructors differ only in how they build
 * the frame list: looped, repeated end to end, or repeated in alternating direction. Because draw
 * renders the current sprite with its own transform, the position, rotation, scale, origin and
 * size overrides copy the actor's values onto every frame sprite. act advances elapsed, picks the
 * key frame and, in NORMAL mode, runs completion, with fired making sure the fade or callback
 * starts only once.
 */
package app.thunder;

import board.BoardListener.Ticker;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class FrameSprite extends Actor {
   private float fadeDuration;
   float elapsed = 0.0F;
   Animation<Sprite> animation;
   Array<Sprite> frames;
   private boolean removeOnFinish = true;
   /**
    * Set once completion handling has started, so later act calls do not start it again while the
    * animation stays finished.
    */
   private boolean fired = false;
   Sprite sprite;
   private float fadeAlpha;
   private int repeat;
   private Ticker onFinish;

   /**
    * alpha is the alpha to fade to over duration seconds; any value below 1 makes completion
    * fade out first.
    */
   public void setFade(float alpha, float duration) {
      this.fadeAlpha = alpha;
      this.fadeDuration = duration;
   }

   public void reset() {
      this.elapsed = 0.0F;
   }

   public void setOnComplete(Ticker ticker) {
      this.onFinish = ticker;
   }

   public FrameSprite(Array<Sprite> frames, float delay, int repeat) {
      // With the default fadeAlpha of Float.MAX_VALUE, completion removes the actor at once until
      // setFade passes a lower value.
      this.fadeAlpha = Float.MAX_VALUE;
      this.repeat = 1;
      this.frames = frames;
      // The copy holds the same Sprite objects, so the transform overrides that walk frames also
      // reach every entry of the repeated list.
      Array<Sprite> all = new Array<>(frames);

      // Appends repeat - 1 further copies: frames A, B, C with repeat 2 give A B C A B C. A repeat
      // of 1 or less keeps just the originals.
      for(int i = 1; i < repeat; ++i) {
         all.addAll(frames);
      }

      this.animation = new Animation<>(delay, all, Animation.PlayMode.NORMAL);
      this.sprite = this.animation.getKeyFrame(0.0F);
      super.setSize(this.sprite.getWidth(), this.sprite.getHeight());
   }

   public FrameSprite(Array<Sprite> frames, float delay) {
      this.fadeAlpha = Float.MAX_VALUE;
      this.repeat = 1;
      this.frames = frames;
      // While the mode stays LOOP, act never reaches its completion branch, so this actor plays
      // until it is removed elsewhere.
      this.animation = new Animation<>(delay, frames, Animation.PlayMode.LOOP);
      this.sprite = this.animation.getKeyFrame(0.0F);
      super.setSize(this.sprite.getWidth(), this.sprite.getHeight());
   }

   public void setPlayMode(Animation.PlayMode playmode) {
      this.animation.setPlayMode(playmode);
   }

   public FrameSprite(Array<Sprite> frames, float delay, int repeat, boolean isFlip) {
      this.fadeAlpha = Float.MAX_VALUE;
      this.repeat = 1;
      this.frames = frames;
      Array<Sprite> all = new Array<>(frames);
      // Example: frames A, B, C with repeat 3 give A B C, C B A, A B C. Each appended copy begins
      // on the frame where the previous one ended.
      boolean isReverse = true;

      // append copies alternating between reversed and forward order
      for(int i = 1; i < repeat; ++i) {
         if (isReverse) {
            for(int rev = frames.size - 1; rev >= 0; --rev) {
               all.add(frames.get(rev));
            }
         } else {
            all.addAll(frames);
         }

         isReverse = !isReverse;
      }

      this.animation = new Animation<>(delay, all, Animation.PlayMode.NORMAL);
      this.sprite = this.animation.getKeyFrame(0.0F);
      super.setSize(this.sprite.getWidth(), this.sprite.getHeight());
   }

   public void setDelay(float s) {
      // A negative elapsed holds the actor back: setDelay(0.2F) stops act from advancing frames
      // and draw from drawing for the first 0.2 seconds.
      this.elapsed = -s;
   }

   @Override
   protected void positionChanged() {
      super.positionChanged();
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setPosition(this.getX(), this.getY());
      }

   }

   @Override
   public void rotateBy(float degrees) {
      super.rotateBy(degrees);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         // getRotation is read after super.rotateBy, so each frame receives the accumulated angle
         // rather than the increment; scaleBy does the same with scale.
         frame.setRotation(this.getRotation());
      }

   }

   @Override
   public void scaleBy(float sx, float sy) {
      super.scaleBy(sx, sy);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setScale(this.getScaleX(), this.getScaleY());
      }

   }

   @Override
   public void setOrigin(float offsetX, float offsetY) {
      super.setOrigin(offsetX, offsetY);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setOrigin(offsetX, offsetY);
      }

   }

   @Override
   public void act(float delta) {
      super.act(delta);
      this.elapsed += delta;
      if (!(this.elapsed < 0.0F)) {
         this.sprite = this.animation.getKeyFrame(this.elapsed);
         if (this.animation.getPlayMode() == Animation.PlayMode.NORMAL) {
            if (this.animation.isAnimationFinished(this.elapsed)) {
               // removeOnFinish is never cleared, so a finished animation always removes itself here.
               if (this.removeOnFinish) {
                  if (this.fadeAlpha < 1.0F) {
                     // Without fired, the fade action would be added again on every act call,
                     // since a finished animation keeps reporting done.
                     if (!this.fired) {
                        this.fired = true;
                        this.addAction(Actions.sequence(Actions.alpha(this.fadeAlpha, this.fadeDuration), Actions.run(new Runnable() {
                           @Override
                           public void run() {
                              FrameSprite.this.onComplete();
                              FrameSprite.this.remove();
                           }
                        })));
                     }
                  } else {
                     this.onComplete();
                     this.remove();
                  }
               } else if (!this.fired) {
                  this.fired = true;
                  this.onComplete();
               }
            }
         }
      }

   }

   @Override
   public void setRotation(float degrees) {
      super.setRotation(degrees);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setRotation(this.getRotation());
      }

   }

   @Override
   public void setScale(float scaleXY) {
      this.setScale(scaleXY, scaleXY);
   }

   @Override
   public void setScale(float sx, float sy) {
      super.setScale(sx, sy);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         Sprite frame = (Sprite)iterator.next();
         frame.setScale(this.getScaleX(), this.getScaleY());
      }

   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      if (!(this.elapsed < 0.0F)) {
         // Copying the actor's color, alpha included, lets alpha actions such as the completion
         // fade change what is drawn.
         this.sprite.setColor(this.getColor());
         this.sprite.draw(batch);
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

   /**
    * Nulling onFinish after the tick turns any later call into a no-op for the callback.
    */
   protected void onComplete() {
      if (this.onFinish != null) {
         this.onFinish.tick();
      }

      this.onFinish = null;
   }
}
