package app.thunder;

import board.BoardListener;
import board.Cell;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

/**
 * Frame animation that selects the 3x3 block around a cell once, partway through playback.
 */
public class TileRevealer extends FrameSprite {
   private BoardListener.CellListener listener;
   private BoardListener.Ticker onFinish;
   private Cell center;
   private double revealElapsed;
   private static float playDuration = 0.6F;

   public TileRevealer(Array<Sprite> frames, Cell center, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      // Spreads playDuration over all frames, so the whole run lasts about 0.6 seconds whatever
      // the frame count; 6 frames give 0.1 each.
      super(frames, playDuration / frames.size, 1);
      this.listener = listener;
      this.onFinish = onFinish;
      this.revealElapsed = 0.0D;
      this.center = center;
   }

   @Override
   public void act(float delta) {
      this.revealElapsed += delta;
      // halfway through, select the 3x3 block around the cell once
      if (this.revealElapsed > playDuration / 2.0F && this.listener != null) {
         for(int r = this.center.row - 1; r <= this.center.row + 1; ++r) {
            for(int c = this.center.col - 1; c <= this.center.col + 1; ++c) {
               this.listener.onCellSelected(r, c);
            }
         }

         // Clearing the listener is what stops the block being selected again on later frames.
         this.listener = null;
      }

      super.act(delta);
   }

   @Override
   protected void onComplete() {
      if (this.onFinish != null) {
         this.onFinish.tick();
      }

   }
}
