package app.play;

import board.BoardListener;
import board.Cell2;

/**
 * When the bolt arrives, applies the hammer to the target cell on the arcade board, then restores
 * board, banner and label draw order.
 */
class XrayRevealListener implements BoardListener.Ticker {
		final XrayReveal reveal;

		XrayRevealListener(XrayReveal reveal) {
			this.reveal = reveal;
		}

		public void tick() {
			reveal.stage.boardView.useItem(reveal.cell, Cell2.PowerType.Hammer);
			reveal.stage.boardView.toFront();
			reveal.stage.levelBg.toFront();
			reveal.stage.levelLabel.toFront();
		}
	}
