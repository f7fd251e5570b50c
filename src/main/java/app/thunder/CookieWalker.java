/*
 * Sends a walking trail from a cell toward the last row index along its column, reports each row
 * it passes to the listener, then calls onFinish once and detaches. The trail's move action and
 * act run on separate clocks. act derives the current row from elapsed time, while activeCount
 * tracks live trails, so finishing waits both for the time limit and for the trail's own removal.
 */
package app.thunder;

import board.BoardListener;
import board.Cell;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CookieWalker extends Group {
   private BoardListener.CellListener listener;
   private JewelGroup visited;
   private double elapsed;
   private BoardListener.Ticker onFinish;
   private final float spawnDelay = 0.07F;
   private final float stepDelay = 0.1F;
   private final float stepInterval = 0.14F;
   private Cell start;
   private int rows;
   /**
    * Counts trails still on screen. spawnMonster raises it, and the trail's action sequence lowers
    * it when it removes the trail.
    */
   private int activeCount = 0;
   private int distance = 0;

   public CookieWalker(Cell cell, int rows, int cols, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      // rows holds the row count used as the walk limit.
      this.rows = rows;
      int leftSteps = cell.row;
      int rightSteps = rows - 1 - leftSteps;
      if (rightSteps > 0) {
         // The -30 offset places each lagging trail copy further left, behind a walker moving
         // toward higher rows. No trail spawns when the cell is already on the last row.
         this.spawnMonster("cookieman", leftSteps * 74.0F, (cols - 1 - cell.col) * 74.0F, rightSteps, -30.0F);
      }

      this.distance = Math.abs(rightSteps);
      this.listener = listener;
      this.onFinish = onFinish;
      this.elapsed = 0.0D;
      this.start = cell;
      this.visited = new JewelGroup();
      // Seeding the set with the start cell keeps act from reporting the walker's own cell.
      this.visited.add(cell);
   }

   private void spawnMonster(String name, float x, float y, final float steps, float offset) {
      ++this.activeCount;
      final CookieTrail trail = new CookieTrail(Assets.EffectAtlas.createSprites(name), 0.07F, offset, 0.0F);
      trail.setPosition(x, y);
      // Travel time is 0.14 seconds per step, matching the finish time checked in act.
      trail.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.alpha(1.0F, 0.1F), Actions.moveBy(74.0F * steps, 0.0F, Math.abs(steps) * this.stepInterval, Interpolation.linear), Actions.run(new Runnable() {
         @Override
         public void run() {
            trail.remove();
            CookieWalker.this.activeCount--;
         }
      })));
      this.addActor(trail);
   }

   @Override
   public void act(float delta) {
      this.elapsed += delta;
      if (this.listener != null && this.elapsed >= 0.0D) {
         int rightSteps = this.rows - 1 - this.start.row;
         if (rightSteps > 0) {
            // select each cell once as the walker passes over it
            int row = (int)Easing.ease(this.elapsed, this.start.row, rightSteps, rightSteps * 0.1F);
            if (!this.visited.containsCell(new Cell(row, this.start.col))) {
               this.visited.add(new Cell(row, this.start.col));
               this.listener.onCellSelected(row, this.start.col);
            }
         }
      }

      // Example: rows 8 and start row 3 give distance 4, so the group finishes once the trail is
      // gone and elapsed passes 0.66 seconds. When no trail was spawned, it finishes once elapsed
      // passes 0.1.
      if (this.activeCount == 0 && this.elapsed > this.distance * this.stepInterval + 0.1F) {
         if (this.onFinish != null) {
            this.onFinish.tick();
            // Clearing onFinish limits the tick to a single call.
            this.onFinish = null;
         }

         this.remove();
      }

      super.act(delta);
   }
}
