package app.play;

import app.thunder.ChainBolt;
import app.assets.Assets;
import board.Cell;

class XrayReveal implements Runnable {

	final ArcadeStage stage;
	final Cell cell;

	XrayReveal(ArcadeStage stage, Cell cell) {
		this.stage = stage;
		this.cell = cell;
	}

	public void run() {
		// screen position of the touched cell, cells are 74 px apart
		float targetX = stage.boardView.getX() + cell.row * 74f;
		float targetY = stage.boardView.getY() + (stage.boardModel.cols - 1 - cell.col + 0.5f) * 74f;

		ChainBolt xrayBolt = new ChainBolt(Assets.EffectAtlas.findRegions("xray"), 0.1f, targetX, targetY);
		// The bolt ends near the hammer booster row.
		xrayBolt.setTarget(214.5f, stage.hammerBooster.getY() + 19);
		stage.gameRoot.addActor(xrayBolt);
		xrayBolt.setOnArrive(new XrayRevealListener(this));
	}
}
