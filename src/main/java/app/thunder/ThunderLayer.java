/*
 * Turns a list of atlas regions into pieces that spin, hop up and fall away to alternating sides.
 */
package app.thunder;

import app.brivetor.IconActor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

/**
 * Spawns one flying piece per entry in pieces and removes itself once the pieces are gone.
 */
public class ThunderLayer extends Group {
   public ThunderLayer(Array<TextureAtlas.AtlasRegion> pieces) {
      float dir = 1.0F;

      for(int i = 0; i < pieces.size; ++i) {
         IconActor piece = new IconActor(pieces.get(i));
         piece.setOrigin(piece.getWidth() / 2.0F, piece.getHeight() / 2.0F);
         this.addActor(piece);
         // pieces fly off alternately to each side
         dir *= -1.0F;
         // The first two pieces travel 1.3 times as far.
         float scale = i < 2 ? 1.3F : 1.0F;
         // The sideways hop runs alongside the rise, arc, drop and fade. After a 0.05 second delay
         // the flight lasts 0.9 seconds, longer than the 0.6 second spin, and removeActor then
         // detaches the piece.
         piece.addAction(Actions.sequence(Actions.delay(0.05F), Actions.parallel(Actions.rotateBy(540.0F, 0.6F), Actions.moveBy(74.0F * dir * scale, 0.0F, 0.15F), Actions.sequence(Actions.moveBy(0.0F, 88.8F * scale, 0.15F), Actions.moveBy(111.0F * dir * scale, 88.8F * scale, 0.15F), Actions.moveBy(222.0F * dir * scale, -480.0F, 0.5F), Actions.alpha(0.0F, 0.1F))), Actions.removeActor()));
      }

   }

   @Override
   public void act(float delta) {
      super.act(delta);
      // Checked after the children act, so the layer detaches in the same frame its last piece
      // removes itself.
      if (!this.hasChildren()) {
         this.remove();
      }

   }
}
