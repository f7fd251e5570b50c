package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import y2.e_2;

/**
 * Column-clearing thunder effect with single-column hits. It finishes on a fixed 0.8 s timer
 * rather than on bolt state.
 */
public class ThunderVertical extends e_2 {
	private int gridSize;

	private FrameSprite upperBolt;
	private FrameSprite lowerBolt;
	private Cell origin;
	private BoardListener.Ticker onFinish;
	private BoardListener.CellListener hitListener;
	private JewelGroup pathCells;
	private JewelGroup hitCells;
	private double elapsed;

	public ThunderVertical(final Cell origin, final Cell2.CellKind kind, final int gridSize, final BoardListener.CellListener listener, final BoardListener.Ticker onFinish) {
		this.gridSize = gridSize;
		final float originX = origin.row * 74.0f;
		// The board row is flipped into screen y at 74 units per cell. One gridSize serves both
		// axes, so the board is taken as square.
		final float originY = (this.gridSize - 1 - origin.col) * 74.0f;
		// Row 0 gets no lower bolt, and the last row gets no upper bolt.
		if (origin.col != 0) {
			final FrameSprite bg = new FrameSprite(Assets.EffectAtlas.m("thunder_bg"), 0.06f, 1);
			bg.setDelay(0.2F);
			bg.h0(originX - bg.H() + 35.0f, (originY - (bg.x() - 74) / 2.0f) - 74.0f + 45.0f);
			bg.j0(-90);
			bg.e0(bg.H(), bg.x() / 2.0f);
			z0(bg);
			this.lowerBolt = new FrameSprite(Assets.thunderAtlas.m("thunder_" + kind.toString()), 0.05f, 1);
			this.lowerBolt.h0(originX - this.lowerBolt.H() + 35.0f, (originY - (this.lowerBolt.x() - 74) / 2.0f) - 74.0f);
			this.lowerBolt.j0(-90);
			this.lowerBolt.e0(this.lowerBolt.H(), this.lowerBolt.x() / 2.0f);

            this.lowerBolt.setFade(0.3f, 0.15F);
			z0(this.lowerBolt);
		}

		if (origin.col < this.gridSize - 1) {
			final FrameSprite bg = new FrameSprite(Assets.EffectAtlas.m("thunder_bg"), 0.06f, 1);
			bg.h0(originX - bg.H() + 45.0f, originY - (bg.x() - 74) / 2.0f + 15.0f);
			bg.j0(90);
			bg.e0(bg.H(), bg.x() / 2.0f);
			bg.setDelay(0.2F);
			z0(bg);
			this.upperBolt = new FrameSprite(Assets.thunderAtlas.m("thunder_" + kind.toString()), 0.05f, 1);
			this.upperBolt.h0(originX - this.upperBolt.H() + 45.0f, originY - (this.upperBolt.x() - 74) / 2.0f + 35.0f);
			this.upperBolt.j0(90);
			this.upperBolt.e0(this.upperBolt.H(), this.upperBolt.x() / 2.0f);

            this.upperBolt.setFade(0.3f, 0.15F);
			z0(this.upperBolt);
		}
		this.hitListener = listener;
		this.onFinish = onFinish;
		this.elapsed = 0.0;
		this.origin = origin;
		this.pathCells = new JewelGroup();
		this.pathCells.add(origin);

		this.hitCells = new JewelGroup();
		this.hitCells.add(origin);
	}

	@Override
	public void h(final float delta) {
		this.elapsed += delta;
		// advance both bolt fronts along the column and hit each newly reached cell
		if (this.hitListener != null && this.origin.col > 0) {
			float start = this.origin.col;
			float change = -this.origin.col;
			float duration = start * 0.08F;
			// The upward sweep eases origin.col down to 0 over origin.col * 0.08 s. For example,
			// origin.col 10 gives 0.8 s.
			final int i = Math.round(Easing.ease(this.elapsed, start, change, duration));
			if (!this.hitCells.containsType(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
			}
		}
		if (this.hitListener != null && this.gridSize - 1 - this.origin.col > 0) {
			float change = this.gridSize - 1 - this.origin.col;
			// The downward sweep lasts (gridSize - 1 - origin.col) * 0.08 s. With boards up to 11
			// rows, that stays within the 0.8 s finish below.
			final int i = Math.round(Easing.ease(this.elapsed, this.origin.col, change, change * 0.08F));
			if (!this.hitCells.containsType(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
			}
		}
		// onFinish fires once, after 0.8 s, whether or not both sweeps have reached the edge.
		if (this.elapsed > 0.8F && this.onFinish != null) {
			this.onFinish.tick();
			this.onFinish = null;
			V();
		}
		super.h(delta);
	}
}
