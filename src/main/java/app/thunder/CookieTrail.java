package app.thunder;

import i2.m_2;

import java.util.Iterator;

/**
 * Draws a looping animation plus count delayed copies behind it.
 */
public class CookieTrail extends y2.b_2 {
   i2.a_2 animation;
   c3.a_2<m_2> frames;
   m_2 sprite;
   float spacing;
   float elapsed = 0.0F;
   int index = 0;
   private float shrink = 0.4F;
   private float offsetX;
   private float offsetY;
   private int gap = 2;
   private int count = 2;

   public CookieTrail(c3.a_2<m_2> frames, float delay, float offsetX, float offsetY) {
      this.frames = frames;
      this.animation = new i2.a_2(delay, frames, i2.a_2.b_2.LOOP);
      this.spacing = delay;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.sprite = (m_2)this.animation.a(0.0F);
      super.m0(this.sprite.D(), this.sprite.z());
   }

   @Override
   public void j0(float alpha) {
      super.j0(alpha);
      Iterator iterator = this.frames.iterator();

      while(iterator.hasNext()) {
         m_2 frame = (m_2)iterator.next();
         frame.N();
         frame.Q(alpha);
      }

   }

   @Override
   public void h(float delta) {
      super.h(delta);
      this.elapsed += delta;
      if (this.animation.c() == i2.a_2.b_2.NORMAL) {
         if (this.animation.d(this.elapsed)) {
            this.onComplete();
            this.V();
         }
      }

   }

   protected void onComplete() {
   }

   @Override
   public void q(i2.b_2 batch, float parentAlpha) {
      // older copies lag further behind, are offset further and drawn fainter
      for(int i = this.count; i >= 0; --i) {
         // With gap 2 and spacing 0.07, copy i trails by i*0.14 seconds; a copy is skipped until
         // its delay has passed.
         float d = this.elapsed - (float)i * this.spacing * (float)this.gap;
         if (d >= 0.0F) {
            this.sprite = (m_2)this.animation.a(d);
            this.sprite.P(this.I() + this.offsetX * (float)i, this.K() + this.offsetY * (float)i);
            // Alpha drops by a factor of 2.3 per copy, so copy 2 is drawn at about 19% of the
            // actor's alpha.
            float s = this.v().d / (float)Math.pow((double)2.3F, (double)i);
            this.sprite.I(s < 0.0F ? 0.0F : s);
            this.sprite.x(batch);
         }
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
}
