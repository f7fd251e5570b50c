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
   private BoardListener.Ticker onFinish2;
   private Cell bounds;
   private double elapsed2;
   private static float revealThreshold = 0.6F;

   public TileRevealer(Array<Sprite> frames, Cell bounds, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      // Spreads revealThreshold over all frames, so the whole run lasts about 0.6 seconds whatever
      // the frame count; 6 frames give 0.1 each.
      super(frames, revealThreshold / (float)frames.size, 1);
      this.listener = listener;
      this.onFinish2 = onFinish;
      this.elapsed2 = 0.0D;
      this.bounds = bounds;
   }

   @Override
   public void act(float delta) {
      this.elapsed2 += (double)delta;
      // halfway through, select the 3x3 block around the cell once
      if (this.elapsed2 > (double)(revealThreshold / 2.0F) && this.listener != null) {
         for(int r = this.bounds.row - 1; r <= this.bounds.row + 1; ++r) {
            for(int c = this.bounds.col - 1; c <= this.bounds.col + 1; ++c) {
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
      if (this.onFinish2 != null) {
         this.onFinish2.tick();
      }

   }
}
