package app.play;

import app.thunder.ChainBolt;
import app.assets.Assets;
import board.Cell;

class XrayReveal implements Runnable {

	final Cell cell;
	final PuzzleScreen screen;

	XrayReveal(PuzzleScreen screen, Cell cell){
		this.screen = screen;
		this.cell = cell;
	}
	
	@Override
	public void run() {
		// Row and column swap roles here: the row gives x and the column, counted from the far
		// side, gives y, with 74 px cells.
		float startX = screen.boardView.I() + cell.row * 74;
		float startY = screen.boardView.K() + (screen.boardModel.cols - 1 - cell.col + 0.5f) * 74;

		ChainBolt bolt = new ChainBolt(
			      Assets.EffectAtlas.m("xray"), 0.1f,
				  startX, startY);

		// The bolt aims back at the booster row, where the spider hangs.
		bolt.setTarget(214.5f, screen.hammerBooster.K() + 19);
		screen.board.z0(bolt);
		bolt.setOnArrive(new XrayRevealDone(this));
	}

}
