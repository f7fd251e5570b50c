package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Plays bolts both ways from a cell and selects the cells they sweep over.
 */
public class ThunderBolt extends Group {
   private int count;
   private BoardListener.CellListener listener;
   private JewelGroup leftVisited;
   private JewelGroup rightVisited;
   private double elapsed;
   private BoardListener.Ticker onFinish;
   private FrameSprite rightBolt;
   private FrameSprite leftBolt;
   private Cell start;

   public ThunderBolt(Cell cell, Cell2.CellKind t, int rows, int cols, BoardListener.CellListener listener, BoardListener.Ticker onFinish) {
      this.count = rows;
      int leftSteps = cell.row;
      float x = (float)cell.row * 74.0F;
      float y = (float)(cols - 1 - cell.col) * 74.0F;
      // A cell at row 0 has nothing on its left, so no left bolt is made.
      if (leftSteps != 0) {
         FrameSprite leftBG = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06F, 1);
         leftBG.setPosition(x - leftBG.getWidth() + 74.0F, y - (leftBG.getHeight() - 74.0F) / 2.0F);
         leftBG.setDelay(0.2F);
         this.addActor(leftBG);
         this.leftBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + t.toString()), 0.05F, 1);
         this.leftBolt.setPosition(x - this.leftBolt.getWidth() + 74.0F + 20.0F, y - (this.leftBolt.getHeight() - 74.0F) / 2.0F);
         this.leftBolt.setFade(0.3F, 0.15F);
         this.addActor(this.leftBolt);
      }

      if (cell.row < rows - 1) {
         // the right side reuses the same frames turned around
         FrameSprite rightBG = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06F, 1);
         rightBG.setPosition(rightBG.getWidth() + x, y - (rightBG.getHeight() - 74.0F) / 2.0F);
         // Rotating 180 degrees around the vertical middle mirrors the left-side frames.
         rightBG.setRotation(-180.0F);
         rightBG.setOrigin(0.0F, rightBG.getHeight() / 2.0F);
         rightBG.setDelay(0.2F);
         this.addActor(rightBG);
         this.rightBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + t.toString()), 0.05F, 1);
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
      this.elapsed += (double)delta;
      if (this.listener != null) {
         // both sweeps record the cells they reach in rightVisited
         if (this.start.row > 0) {
            // Counts down from the start row to 0 over start.row*0.1 seconds, rounding to the
            // nearest cell.
            int r1 = Math.round(Easing.ease(this.elapsed, (float)this.start.row, (float)(-this.start.row), (float)this.start.row * 0.1F));
            if (!this.rightVisited.containsCell(new Cell(r1, this.start.col))) {
               this.rightVisited.add(new Cell(r1, this.start.col));
               this.listener.onCellSelected(r1, this.start.col);
            }
         }

         int dx1 = this.count - 1 - this.start.row;
         if (dx1 > 0) {
            int r2 = Math.round(Easing.ease(this.elapsed, (float)this.start.row, (float)dx1, 0.1F * (float)dx1));
            if (!this.rightVisited.containsCell(new Cell(r2, this.start.col))) {
               this.rightVisited.add(new Cell(r2, this.start.col));
               this.listener.onCellSelected(r2, this.start.col);
            }
         }
      }

      // Finishes at a fixed 0.8 seconds whatever the sweep lengths; the null check keeps finishing
      // to one time.
      if (this.elapsed > 0.800000011920929D) {
         if (this.onFinish != null) {
            this.onFinish.tick();
            this.onFinish = null;
            this.remove();
         }
      }

      super.act(delta);
   }
}
