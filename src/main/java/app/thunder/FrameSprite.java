package app.thunder;

import board.BoardListener.Ticker;
import i2.m_2;

import java.util.Iterator;

/**
 * Actor that plays a frame animation and forwards its transform changes to every frame.
 */
public class FrameSprite extends y2.b_2 {
   private float fadeDuration;
   float elapsed = 0.0F;
   i2.a_2 animation;
   c3.a_2<m_2> frames;
   private boolean looping = true;
   private boolean fired = false;
   m_2 sprite;
   private float triggerTime;
   private int repeat;
   private Ticker onFinish;

   /**
    * percent is the delay in seconds before the fade starts; any value below 1 makes completion
    * fade out first.
    */
   public void setFade(float percent, float duration) {
      this.triggerTime = percent;
      this.fadeDuration = duration;
   }

   public void reset() {
      this.elapsed = 0.0F;
   }

   public void setOnComplete(Ticker ticker) {
      this.onFinish = ticker;
   }

   public FrameSprite(c3.a_2<m_2> frames, float delay, int repeat) {
      this.triggerTime = Float.MAX_VALUE;
      this.repeat = 1;
      this.frames = frames;
      c3.a_2<m_2> all = new c3.a_2(frames);

      // Appends repeat-1 extra copies, so the animation plays repeat times before it reports
      // finished.
      for(int i = 1; i < repeat; ++i) {
         all.b(frames);
      }

      this.animation = new i2.a_2(delay, all, i2.a_2.b_2.NORMAL);
      this.sprite = (m_2)this.animation.a(0.0F);
      super.m0(this.sprite.D(), this.sprite.z());
   }

   public FrameSprite(c3.a_2<m_2> frames, float delay) {
      this.triggerTime = Float.MAX_VALUE;
      this.repeat = 1;
      this.frames = frames;
      this.animation = new i2.a_2(delay, frames, i2.a_2.b_2.LOOP);
      this.sprite = (m_2)this.animation.a(0.0F);
      super.m0(this.sprite.D(), this.sprite.z());
   }

   public void setPlayMode(i2.a_2.b_2 playmode) {
      this.animation.f(playmode);
   }

   /**
    * With repeat 3 and frames ABC the sequence is ABC CBA ABC, so the run ends where it would
    * without the flip.
    */
   public FrameSprite(c3.a_2<m_2> frames, float delay, int repeat, boolean isFlip) {
      this.triggerTime = Float.MAX_VALUE;
      this.repeat = 1;
      this.frames = frames;
      c3.a_2<m_2> all = new c3.a_2(frames);
      boolean isReverse = true;

      // append copies alternating between reversed and forward order
      for(int i = 1; i < repeat; ++i) {
         if (isReverse) {
            for(int rev = frames.c - 1; rev >= 0; --rev) {
               all.a(frames.get(rev));
            }
         } else {
            all.b(frames);
         }

         isReverse = !isReverse;
      }

      this.animation = new i2.a_2(delay, all, i2.a_2.b_2.NORMAL);
      this.sprite = (m_2)this.animation.a(0.0F);
      super.m0(this.sprite.D(), this.sprite.z());
   }

   public void setDelay(float s) {
      // A negative elapsed holds off both updating and drawing for s seconds.
      this.elapsed = -s;
   }

   @Override
   protected void U() {
      super.U();
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.P(this.I(), this.K());
      }

   }

   @Override
   public void W(float alpha) {
      super.W(alpha);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.Q(this.C());
      }

   }

   @Override
   public void Y(float w, float h) {
      super.Y(w, h);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.S(this.D(), this.E());
      }

   }

   @Override
   public void e0(float offsetX, float offsetY) {
      super.e0(offsetX, offsetY);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.M(offsetX, offsetY);
      }

   }

   @Override
   public void h(float delta) {
      super.h(delta);
      this.elapsed += delta;
      // Skips frame advance while a delay from setDelay is still pending.
      if (!(this.elapsed < 0.0F)) {
         this.sprite = (m_2)this.animation.a(this.elapsed);
         if (this.animation.c() == i2.a_2.b_2.NORMAL) {
            if (this.animation.d(this.elapsed)) {
               // looping is never cleared, so a finished animation always removes itself here.
               if (this.looping) {
                  if (this.triggerTime < 1.0F) {
                     // fired keeps the fade action from being queued on every later frame.
                     if (!this.fired) {
                        this.fired = true;
                        this.i(z2.a_2.F(z2.a_2.c(this.triggerTime, this.fadeDuration), z2.a_2.w(new Runnable() {
                           @Override
                           public void run() {
                              FrameSprite.this.onComplete();
                              FrameSprite.this.V();
                           }
                        })));
                     }
                  } else {
                     this.onComplete();
                     this.V();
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
   public void j0(float percent) {
      super.j0(percent);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.Q(this.C());
      }

   }

   @Override
   public void k0(float percent) {
      this.l0(percent, percent);
   }

   @Override
   public void l0(float sx, float sy) {
      super.l0(sx, sy);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.S(this.D(), this.E());
      }

   }

   @Override
   public void q(i2.b_2 batch, float parentAlpha) {
      if (!(this.elapsed < 0.0F)) {
         this.sprite.L(this.v());
         this.sprite.x(batch);
      }
   }

   @Override
   protected void v0() {
      super.v0();
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.T(this.H(), this.x());
      }

   }

   protected void onComplete() {
      if (this.onFinish != null) {
         this.onFinish.tick();
      }

      // Clearing the ticker means it fires at most once even if onComplete runs again.
      this.onFinish = null;
   }
}
