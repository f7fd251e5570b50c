package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;

/**
 * Plays bolts both ways from a cell and selects the cells they sweep over.
 */
public class ThunderBolt extends y2.e_2 {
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
         FrameSprite leftBG = new FrameSprite(Assets.EffectAtlas.m("thunder_bg"), 0.06F, 1);
         leftBG.h0(x - leftBG.H() + 74.0F, y - (leftBG.x() - 74.0F) / 2.0F);
         leftBG.setDelay(0.2F);
         this.z0(leftBG);
         this.leftBolt = new FrameSprite(Assets.thunderAtlas.m("thunder_" + t.toString()), 0.05F, 1);
         this.leftBolt.h0(x - this.leftBolt.H() + 74.0F + 20.0F, y - (this.leftBolt.x() - 74.0F) / 2.0F);
         this.leftBolt.setFade(0.3F, 0.15F);
         this.z0(this.leftBolt);
      }

      if (cell.row < rows - 1) {
         // the right side reuses the same frames turned around
         FrameSprite rightBG = new FrameSprite(Assets.EffectAtlas.m("thunder_bg"), 0.06F, 1);
         rightBG.h0(rightBG.H() + x, y - (rightBG.x() - 74.0F) / 2.0F);
         // Rotating 180 degrees around the vertical middle mirrors the left-side frames.
         rightBG.j0(-180.0F);
         rightBG.e0(0.0F, rightBG.x() / 2.0F);
         rightBG.setDelay(0.2F);
         this.z0(rightBG);
         this.rightBolt = new FrameSprite(Assets.thunderAtlas.m("thunder_" + t.toString()), 0.05F, 1);
         this.rightBolt.h0(x + this.rightBolt.H() - 20.0F, y - (this.rightBolt.x() - 74.0F) / 2.0F);
         this.rightBolt.j0(-180.0F);
         this.rightBolt.e0(0.0F, this.rightBolt.x() / 2.0F);
         this.rightBolt.setFade(0.3F, 0.15F);
         this.z0(this.rightBolt);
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
   public void h(float delta) {
      this.elapsed += (double)delta;
      if (this.listener != null) {
         // both sweeps record the cells they reach in rightVisited
         if (this.start.row > 0) {
            // Counts down from the start row to 0 over start.row*0.1 seconds, rounding to the
            // nearest cell.
            int r1 = Math.round(Easing.ease(this.elapsed, (float)this.start.row, (float)(-this.start.row), (float)this.start.row * 0.1F));
            if (!this.rightVisited.containsType(new Cell(r1, this.start.col))) {
               this.rightVisited.add(new Cell(r1, this.start.col));
               this.listener.onCellSelected(r1, this.start.col);
            }
         }

         int dx1 = this.count - 1 - this.start.row;
         if (dx1 > 0) {
            int r2 = Math.round(Easing.ease(this.elapsed, (float)this.start.row, (float)dx1, 0.1F * (float)dx1));
            if (!this.rightVisited.containsType(new Cell(r2, this.start.col))) {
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
            this.V();
         }
      }

      super.h(delta);
   }
}
