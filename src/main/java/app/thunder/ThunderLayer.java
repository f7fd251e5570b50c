package app.thunder;

import app.brivetor.IconActor;
import i2.o_2;

/**
 * Spawns one flying piece per entry in thunder and removes itself once the pieces are gone.
 */
public class ThunderLayer extends y2.e_2 {
   public ThunderLayer(c3.a_2<o_2.a_2> thunder) {
      float dir = 1.0F;

      for(int i = 0; i < thunder.c; ++i) {
         IconActor cell = new IconActor(thunder.get(i));
         cell.e0(cell.H() / 2.0F, cell.x() / 2.0F);
         this.z0(cell);
         // pieces fly off alternately to each side
         dir *= -1.0F;
         // The first two pieces travel 30% further.
         float scale = i < 2 ? 1.3F : 1.0F;
         cell.i(z2.a_2.G(z2.a_2.e(0.05F), z2.a_2.o(z2.a_2.r(540.0F, 0.6F), z2.a_2.h(74.0F * dir * scale, 0.0F, 0.15F), z2.a_2.H(z2.a_2.h(0.0F, 88.8F * scale, 0.15F), z2.a_2.h(111.0F * dir * scale, 88.8F * scale, 0.15F), z2.a_2.h(222.0F * dir * scale, -480.0F, 0.5F), z2.a_2.c(0.0F, 0.1F))), z2.a_2.p()));
      }

   }

   @Override
   public void h(float delta) {
      super.h(delta);
      // Removes the layer once it has no children left.
      if (!this.M0()) {
         this.V();
      }

   }
}
