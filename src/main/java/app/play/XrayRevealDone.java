package app.play;

import board.BoardListener.Ticker;
import board.Cell2.PowerType;

class XrayRevealDone implements Ticker {

    final XrayReveal reveal;
    
    XrayRevealDone(XrayReveal reveal){
        this.reveal = reveal;
    }
    
    @Override
    public void tick() {
      // The bolt has arrived: apply the hammer to the target cell.
      reveal.screen.boardView.useItem(reveal.cell, PowerType.Hammer);
      // Returns the board, level badge and label to the front, since the hammer path skips this on
      // drop.
      reveal.screen.boardView.toFront();
      reveal.screen.levelBg.toFront();
      reveal.screen.levelLabel.toFront();
    }
  }
