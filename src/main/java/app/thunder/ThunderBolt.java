/*
 * Fires bolts from a cell toward both ends of its row axis and reports each cell they sweep,
 * within one column, to the listener. Each side gets a delayed background animation and a bolt
 * that fades to 0.3 alpha before removing itself. act eases two row indices outward over time and
 * selects each newly reached cell once. After 0.8 seconds the group ticks onFinish once and
 * detaches.
 */
package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ThunderBolt extends Group {
   private int rows;
   private BoardListener.CellListener listener;
   private JewelGroup leftVisited;
   private JewelGroup rightVisited;
   private double elapsed;
   private BoardListener.Ticker onFinish;
   private FrameSprite rightBolt;
   private FrameSprite leftBolt;
   private Cell start;

   public ThunderBolt(Cell cell, Cell2.CellKind kind, int rows, int cols, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      this.rows = rows;
      int leftSteps = cell.row;
      float x = cell.row * 74.0F;
      float y = (cols - 1 - cell.col) * 74.0F;
      // Row 0 gets no left side, since there are no cells toward lower rows.
      if (leftSteps != 0) {
         FrameSprite leftBG = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06F, 1);
         // Aligns the image's right edge with the cell's right edge and centers it vertically on
         // the cell. The bolt below is shifted a further 20 units.
         leftBG.setPosition(x - leftBG.getWidth() + 74.0F, y - (leftBG.getHeight() - 74.0F) / 2.0F);
         // The background waits 0.2 seconds, so it starts after the undelayed bolt.
         leftBG.setDelay(0.2F);
         this.addActor(leftBG);
         this.leftBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05F, 1);
         this.leftBolt.setPosition(x - this.leftBolt.getWidth() + 74.0F + 20.0F, y - (this.leftBolt.getHeight() - 74.0F) / 2.0F);
         this.leftBolt.setFade(0.3F, 0.15F);
         this.addActor(this.leftBolt);
      }

      if (cell.row < rows - 1) {
         // the right side reuses the same frames turned around
         FrameSprite rightBG = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06F, 1);
         rightBG.setPosition(rightBG.getWidth() + x, y - (rightBG.getHeight() - 74.0F) / 2.0F);
         rightBG.setRotation(-180.0F);
         // The half turn pivots about the left-middle point set here, which is why the position
         // starts a full width past x.
         rightBG.setOrigin(0.0F, rightBG.getHeight() / 2.0F);
         rightBG.setDelay(0.2F);
         this.addActor(rightBG);
         this.rightBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05F, 1);
         this.rightBolt.setPosition(x + this.rightBolt.getWidth() - 20.0F, y - (this.rightBolt.getHeight() - 74.0F) / 2.0F);
         this.rightBolt.setRotation(-180.0F);
         this.rightBolt.setOrigin(0.0F, this.rightBolt.getHeight() / 2.0F);
         this.rightBolt.setFade(0.3F, 0.15F);
         this.addActor(this.rightBolt);
      }

      this.listener = listener;
      this.onFinish = onFinish;
      this.elapsed = 0.0D;
      this.start = cell;
      this.leftVisited = new JewelGroup();
      this.leftVisited.add(cell);
      this.rightVisited = new JewelGroup();
      this.rightVisited.add(cell);
   }

   @Override
   public void act(float delta) {
      this.elapsed += delta;
      if (this.listener != null) {
         // both sweeps record the cells they reach in rightVisited
         if (this.start.row > 0) {
            // Eases from start.row by -start.row over start.row * 0.1 seconds and rounds the
            // result to the nearest row.
            int leftRow = Math.round(Easing.ease(this.elapsed, this.start.row, -this.start.row, this.start.row * 0.1F));
            if (!this.rightVisited.containsCell(new Cell(leftRow, this.start.col))) {
               this.rightVisited.add(new Cell(leftRow, this.start.col));
               this.listener.onCellSelected(leftRow, this.start.col);
            }
         }

         int rightSteps = this.rows - 1 - this.start.row;
         if (rightSteps > 0) {
            // Example: start row 2 with rows 7 gives the left sweep a 0.2 second duration toward
            // row 0, and the right sweep 0.5 seconds toward row 6.
            int rightRow = Math.round(Easing.ease(this.elapsed, this.start.row, rightSteps, 0.1F * rightSteps));
            if (!this.rightVisited.containsCell(new Cell(rightRow, this.start.col))) {
               this.rightVisited.add(new Cell(rightRow, this.start.col));
               this.listener.onCellSelected(rightRow, this.start.col);
            }
         }
      }

      // Removal happens only inside this null check, together with the single tick.
      if (this.elapsed > 0.8F) {
         if (this.onFinish != null) {
            this.onFinish.tick();
            this.onFinish = null;
            this.remove();
         }
      }

      super.act(delta);
   }
}
