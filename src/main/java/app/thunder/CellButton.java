package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import app.brivetor.IconActor;
import app.core.SoundManager;
import app.assets.Assets;

/**
 * Chains icon pop, horizontal bolt, second icon and cross bolt, then removes itself and reports
 * finish.
 */
public class CellButton extends y2.e_2 {
   public CellButton(Cell cell, Cell2.CellKind t, int rows, int cols, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      // Board rows map to x and columns to y, with columns counted from the top, at 74 pixels per
      // cell.
      final float x = ((float)cell.row + 0.5F) * 74.0F;
      final float y = ((float)(cols - 1 - cell.col) + 0.5F) * 74.0F;
      final IconActor cellIcon = new IconActor(Assets.IconAtlas.n(String.valueOf(t) + "2"), 74.0F, 74.0F);
      cellIcon.h0(x, y);
      cellIcon.b0(1.0F, 1.0F, 1.0F, 0.0F);
      // icon pops, then a horizontal bolt, a second icon and a cross bolt follow in turn
      cellIcon.i(z2.a_2.H(z2.a_2.e(0.1F), z2.a_2.b(1.0F), z2.a_2.y(1.2F, 1.2F, 0.2F), z2.a_2.w(new Runnable() {
         @Override
         public void run() {
            cellIcon.V();
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
            ThunderHorizontal horiz = new ThunderHorizontal(cell, t, rows, cols, listener, new BoardListener.Ticker() {
               @Override
               public void tick() {
                  final IconActor followIcon = new IconActor(Assets.IconAtlas.n(t + "3"), 74.0F, 74.0F);
                  followIcon.h0(x, y);
                  followIcon.i(z2.a_2.F(z2.a_2.y(1.2F, 1.2F, 0.2F), z2.a_2.w(new Runnable() {
                     @Override
                     public void run() {
                        followIcon.V();
                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
                        ThunderCross cross2 = new ThunderCross(cell, t, cols, listener, new BoardListener.Ticker() {
                           @Override
                           public void tick() {
                              // The group removes itself before passing completion on.
                              CellButton.this.V();
                              if (onFinish != null) {
                                 onFinish.tick();
                              }

                           }
                        });
                        CellButton.this.z0(cross2);
                     }
                  })));
                  CellButton.this.z0(followIcon);
               }
            });
            CellButton.this.z0(horiz);
         }
      })));
      this.z0(cellIcon);
   }

}
