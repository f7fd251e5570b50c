package app.thunder;

import app.core.SoundManager;
import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import y2.e_2;

/**
 * Column-clearing thunder two columns wide. Each reached row is reported at origin.row and origin.row
 * + 1.
 */
public class ThunderCross extends e_2 {
	private int gridSize;

	private FrameSprite upperBolt;
	private FrameSprite lowerBolt;
	private Cell origin;
	private BoardListener.Ticker onFinish;
	private BoardListener.CellListener hitListener;
	private JewelGroup pathCells;
	private JewelGroup hitCells;
	private double elapsed;

	public ThunderCross(final Cell origin, final Cell2.CellKind kind, final int gridSize, final BoardListener.CellListener listener, final BoardListener.Ticker onFinish) {
		this.gridSize = gridSize;
		final float originX = origin.row * 74.0f;
		final float originY = (this.gridSize - 1 - origin.col) * 74.0f;
		// The bolt built here for rows other than 0 is stored in lowerBolt, and the one for rows
		// before the last in upperBolt. The finish check in h tests both, so either may be null.
		if (origin.col != 0) {
			buildUpperThunder(originX, originY, kind);
		}
		if (origin.col < this.gridSize - 1) {
			buildLowerThunder(originX, originY, kind);
		}
		this.hitListener = listener;
		this.onFinish = onFinish;
		this.elapsed = 0.0;
		this.origin = origin;
		this.pathCells = new JewelGroup();
		this.pathCells.add(origin);

		this.hitCells = new JewelGroup();
		// Seeding the origin means its own row is never reported by either sweep.
		this.hitCells.add(origin);
	}

	private void buildLowerThunder(final float originX, final float originY, final Cell2.CellKind kind) {
		SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
		this.elapsed = 0.0;
		FrameSprite bg = new FrameSprite(Assets.EffectAtlas.m("thunder_bg"), 0.06f, 1);
		// The height is doubled before the offsets are computed from H() and x().
		bg.m0(bg.H(), bg.x() * 2);
		bg.h0(originX - bg.H() + 70.0f, originY - (bg.x() - 74) / 2.0f + 15.0f);
		// A 90-degree turn about (H, x/2) points the horizontal sprite along the column. The bolt
		// built for rows other than 0 uses -90 instead.
		bg.j0(90);
		bg.e0(bg.H(), bg.x() / 2.0f);
		bg.setDelay(0.2F);
		z0(bg);
		this.upperBolt = new FrameSprite(Assets.thunderAtlas.m("thunder_" + kind.toString()), 0.05f, 1);
		this.upperBolt.m0(this.upperBolt.H(), this.upperBolt.x() * 2);
		this.upperBolt.h0(originX - this.upperBolt.H() + 70.0f, originY - (this.upperBolt.x() - 74) / 2.0f + 35.0f);
		this.upperBolt.j0(90);
		this.upperBolt.e0(this.upperBolt.H(), this.upperBolt.x() / 2.0f);
		this.upperBolt.setFade(0.3f, 0.15F);
		z0(this.upperBolt);
	}

	private void buildUpperThunder(final float originX, final float originY, final Cell2.CellKind kind) {
		SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
		this.elapsed = 0.0;
		FrameSprite bg = new FrameSprite(Assets.EffectAtlas.m("thunder_bg"), 0.06f, 1);
		bg.m0(bg.H(), bg.x() * 2);
		bg.setDelay(0.2F);
		bg.h0(originX - bg.H() + 70.0f, (originY - (bg.x() - 74) / 2.0f) - 74.0f + 45.0f);
		bg.j0(-90);
		bg.e0(bg.H(), bg.x() / 2.0f);
		z0(bg);
		this.lowerBolt = new FrameSprite(Assets.thunderAtlas.m("thunder_" + kind.toString()), 0.05f, 1);
		this.lowerBolt.m0(this.lowerBolt.H(), this.lowerBolt.x() * 2);
		this.lowerBolt.h0(originX - this.lowerBolt.H() + 70.0f, (originY - (this.lowerBolt.x() - 74) / 2.0f) - 74.0f);
		this.lowerBolt.j0(-90);
		this.lowerBolt.e0(this.lowerBolt.H(), this.lowerBolt.x() / 2.0f);
		this.lowerBolt.setFade(0.3f, 0.15F);
		z0(this.lowerBolt);
	}

	@Override
	public void h(final float delta) {
		this.elapsed += delta;
		// advance both bolt fronts along the column and hit each newly reached cell (two columns wide)
		if (this.hitListener != null && this.origin.col > 0) {
			float start = this.origin.col;
			float change = -this.origin.col;
			float duration = start * 0.08F;
			// origin.col rows at 0.08 s each. For example, origin.col 4 takes 0.32 s. Rounded
			// duplicates are dropped through hitCells.
			final int i = Math.round(Easing.ease(this.elapsed, start, change, duration));
			if (!this.hitCells.containsType(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
				// The second column is reported without a bounds check, so callers must not place
				// the origin in the last column.
				this.hitListener.onCellSelected(this.origin.row + 1, i);
			}
		}
		if (this.hitListener != null && this.gridSize - 1 - this.origin.col > 0) {
			float change = this.gridSize - 1 - this.origin.col;
			final int i = Math.round(Easing.ease(this.elapsed, this.origin.col, change, change * 0.08F));
			if (!this.hitCells.containsType(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
				this.hitListener.onCellSelected(this.origin.row + 1, i);
			}
		}
		// The finish waits for both bolts when both exist. onFinish is cleared after its tick, so
		// it fires exactly once.
		if ((this.lowerBolt != null && this.lowerBolt.N())
				|| (this.upperBolt != null && this.upperBolt.N())) {
		} else if (this.onFinish != null) {
			this.onFinish.tick();
			this.onFinish = null;
			V();
		}
		super.h(delta);
	}
}
