/*
 * Fires the x-ray bolt from the booster row to a chosen cell, for either the arcade screen or a
 * puzzle screen. Exactly one of the two references is set by the constructors, and run picks the
 * path from it. On arrival, a listener applies the hammer to the cell.
 */
package app.play;

import app.thunder.ChainBolt;
import app.assets.Assets;
import board.Cell;

class XrayReveal implements Runnable {

	final ArcadeStage stage;
	final PuzzleScreen screen;
	final Cell cell;

	XrayReveal(ArcadeStage stage, Cell cell) {
		this.stage = stage;
		this.screen = null;
		this.cell = cell;
	}

	XrayReveal(PuzzleScreen screen, Cell cell){
		this.stage = null;
		this.screen = screen;
		this.cell = cell;
	}

	public void run() {
		if (screen != null) {
			revealOnPuzzle();
			return;
		}
		// screen position of the touched cell, cells are 74 px apart
		float targetX = stage.boardView.getX() + cell.row * 74f;
		float targetY = stage.boardView.getY() + (stage.boardModel.cols - 1 - cell.col + 0.5f) * 74f;

		ChainBolt xrayBolt = new ChainBolt(Assets.EffectAtlas.createSprites("xray"), 0.1f, targetX, targetY);
		xrayBolt.setStart(214.5f, stage.hammerBooster.getY() + 19);
		stage.gameRoot.addActor(xrayBolt);
		xrayBolt.setOnArrive(new XrayRevealListener(this));
	}

	private void revealOnPuzzle() {
		float targetX = screen.boardView.getX() + cell.row * 74;
		float targetY = screen.boardView.getY() + (screen.boardModel.cols - 1 - cell.col + 0.5f) * 74;

		ChainBolt bolt = new ChainBolt(
			      Assets.EffectAtlas.createSprites("xray"), 0.1f,
				  targetX, targetY);

		bolt.setStart(214.5f, screen.hammerBooster.getY() + 19);
		screen.gameGroup.addActor(bolt);
		bolt.setOnArrive(new XrayRevealDone(this));
	}
}
