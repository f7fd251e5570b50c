/*
 * Clears a single column with animated bolts running away from an origin cell in both directions.
 * The constructor builds an upper background and bolt pair when cells lie toward index 0, and a
 * lower pair when cells lie toward gridSize - 1. Each frame, act eases one index in each direction
 * and reports each newly reached (origin.row, index) once through hitListener, using hitCells to
 * skip repeats. The effect ends on elapsed time, not on the bolts' state: after 0.8 s, onFinish
 * ticks once and the group removes itself.
 */
package app.thunder;

import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ThunderVertical extends Group {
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
		// x comes from the cell's row and y from its col, flipped so col 0 is at the top, 74 units
		// per cell.
		final float originY = (this.gridSize - 1 - origin.col) * 74.0f;
		// Row 0 gets no upper bolt, and the last row gets no lower bolt.
		if (origin.col != 0) {
			final FrameSprite bg = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06f, 1);
			bg.setDelay(0.2F);
			// The upper pieces put their right edge at originX + 35 and sit one cell (74) lower
			// before rotating by -90. The background is then raised by 45.
			bg.setPosition(originX - bg.getWidth() + 35.0f, (originY - (bg.getHeight() - 74) / 2.0f) - 74.0f + 45.0f);
			bg.setRotation(-90);
			bg.setOrigin(bg.getWidth(), bg.getHeight() / 2.0f);
			addActor(bg);
			this.upperBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05f, 1);
			this.upperBolt.setPosition(originX - this.upperBolt.getWidth() + 35.0f, (originY - (this.upperBolt.getHeight() - 74) / 2.0f) - 74.0f);
			this.upperBolt.setRotation(-90);
			this.upperBolt.setOrigin(this.upperBolt.getWidth(), this.upperBolt.getHeight() / 2.0f);

            this.upperBolt.setFade(0.3f, 0.15F);
			addActor(this.upperBolt);
		}

		if (origin.col < this.gridSize - 1) {
			final FrameSprite bg = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06f, 1);
			// The lower pieces put their right edge at originX + 45. Before rotating by 90, the
			// background is raised by 15 and the bolt by 35.
			bg.setPosition(originX - bg.getWidth() + 45.0f, originY - (bg.getHeight() - 74) / 2.0f + 15.0f);
			bg.setRotation(90);
			bg.setOrigin(bg.getWidth(), bg.getHeight() / 2.0f);
			bg.setDelay(0.2F);
			addActor(bg);
			this.lowerBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05f, 1);
			this.lowerBolt.setPosition(originX - this.lowerBolt.getWidth() + 45.0f, originY - (this.lowerBolt.getHeight() - 74) / 2.0f + 35.0f);
			this.lowerBolt.setRotation(90);
			this.lowerBolt.setOrigin(this.lowerBolt.getWidth(), this.lowerBolt.getHeight() / 2.0f);

            this.lowerBolt.setFade(0.3f, 0.15F);
			addActor(this.lowerBolt);
		}
		this.hitListener = listener;
		this.onFinish = onFinish;
		this.elapsed = 0.0;
		this.origin = origin;
		this.pathCells = new JewelGroup();
		this.pathCells.add(origin);

		this.hitCells = new JewelGroup();
		// Seeding hitCells with the origin keeps both sweeps from reporting the origin cell.
		this.hitCells.add(origin);
	}

	@Override
	public void act(final float delta) {
		this.elapsed += delta;
		// advance both bolt fronts along the column and hit each newly reached cell
		if (this.hitListener != null && this.origin.col > 0) {
			float start = this.origin.col;
			float change = -this.origin.col;
			float duration = start * 0.08F;
			// The upward sweep eases origin.col down to 0 over origin.col * 0.08 s. For example,
			// origin.col 10 gives 0.8 s.
			final int i = Math.round(Easing.ease(this.elapsed, start, change, duration));
			if (!this.hitCells.containsCell(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				// Only one cell is reported per reached index, in the origin's own row.
				this.hitListener.onCellSelected(this.origin.row, i);
			}
		}
		if (this.hitListener != null && this.gridSize - 1 - this.origin.col > 0) {
			float change = this.gridSize - 1 - this.origin.col;
			// The downward sweep lasts (gridSize - 1 - origin.col) * 0.08 s. With boards up to 11
			// rows, that stays within the 0.8 s finish below.
			final int i = Math.round(Easing.ease(this.elapsed, this.origin.col, change, change * 0.08F));
			if (!this.hitCells.containsCell(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
			}
		}
		// The finish depends only on elapsed passing 0.8 s, even with a null hitListener. Clearing
		// onFinish keeps it from ticking again, and removing the group takes its bolts with it.
		if (this.elapsed > 0.8F && this.onFinish != null) {
			this.onFinish.tick();
			this.onFinish = null;
			remove();
		}
		// Children still act on the frame the group removes itself.
		super.act(delta);
	}
}
