/*
 * Plays a chained thunder effect on one board cell, built as nested callbacks inside a single
 * Group. The cell's icon fades in and grows, then gives way to a sound and a ThunderHorizontal.
 * When that ticks, a second icon variant grows at the same spot and hands off to a ThunderCross.
 * Only when the cross ticks does the whole group detach and pass control to onFinish, so the
 * caller hears of completion once, at the end of the chain.
 */
package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import app.brivetor.IconActor;
import app.core.SoundManager;
import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CellButton extends Group {
   public CellButton(Cell cell, Cell2.CellKind kind, int rows, int cols, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      // Both icons use x and y: the cell's row drives the horizontal axis and the column is
      // flipped vertically, in 74-unit steps plus half a cell. Row 2 and col 0 with cols 8 give x
      // 185 and y 555.
      final float x = (cell.row + 0.5F) * 74.0F;
      final float y = ((cols - 1 - cell.col) + 0.5F) * 74.0F;
      final IconActor cellIcon = new IconActor(Assets.IconAtlas.findRegion(String.valueOf(kind) + "2"), 74.0F, 74.0F);
      cellIcon.setPosition(x, y);
      // Alpha starts at zero so the icon stays hidden during the 0.1 second delay; alpha(1.0F)
      // with no duration then shows it at once.
      cellIcon.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      // icon pops, then a horizontal bolt, a second icon and a cross bolt follow in turn
      cellIcon.addAction(Actions.sequence(Actions.delay(0.1F), Actions.alpha(1.0F), Actions.scaleBy(1.2F, 1.2F, 0.2F), Actions.run(new Runnable() {
         @Override
         public void run() {
            cellIcon.remove();
            SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
            ThunderHorizontal horiz = new ThunderHorizontal(cell, kind, rows, cols, listener, new BoardListener.Ticker() {
               @Override
               public void tick() {
                  final IconActor followIcon = new IconActor(Assets.IconAtlas.findRegion(kind + "3"), 74.0F, 74.0F);
                  followIcon.setPosition(x, y);
                  followIcon.addAction(Actions.sequence(Actions.scaleBy(1.2F, 1.2F, 0.2F), Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        followIcon.remove();
                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
                        ThunderCross cross = new ThunderCross(cell, kind, cols, listener, new BoardListener.Ticker() {
                           @Override
                           public void tick() {
                              // The group removes itself here, after both bolts have run, so
                              // onFinish fires only when the whole chain has played.
                              CellButton.this.remove();
                              if (onFinish != null) {
                                 onFinish.tick();
                              }

                           }
                        });
                        CellButton.this.addActor(cross);
                     }
                  })));
                  CellButton.this.addActor(followIcon);
               }
            });
            CellButton.this.addActor(horiz);
         }
      })));
      this.addActor(cellIcon);
   }

}
