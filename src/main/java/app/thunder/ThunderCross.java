/*
 * Clears a column two cells wide with animated bolts running away from an origin cell in both
 * directions. The constructor adds a rotated background and bolt pair for each side that has
 * cells. Each frame, act eases one index from origin.col toward 0 and another toward gridSize - 1,
 * and reports each newly reached index once through hitListener for origin.row and origin.row + 1.
 * hitCells is the set of indices already reported. When no built bolt still has a parent, onFinish
 * ticks once and the group removes itself.
 */
package app.thunder;

import app.core.SoundManager;
import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import app.assets.Assets;
import common.Easing;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Column-clearing thunder two columns wide. Each reached row is reported at origin.row and origin.row
 * + 1.
 */
public class ThunderCross extends Group {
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
		// The cell's row sets the x position and its col sets y, flipped so that col 0 is at the
		// top. With gridSize 8, col 0 gives y 518 and col 7 gives 0, at 74 units per cell.
		final float originX = origin.row * 74.0f;
		final float originY = (this.gridSize - 1 - origin.col) * 74.0f;
		// The bolt built here for rows other than 0 is stored in upperBolt, and the one for rows
		// before the last in lowerBolt. The finish check in act tests both, so either may be null.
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

		// hitCells is seeded with the origin, so neither sweep ever reports the origin cell
		// itself.
		this.hitCells = new JewelGroup();
		this.hitCells.add(origin);
	}

	private void buildLowerThunder(final float originX, final float originY, final Cell2.CellKind kind) {
		// Each built side plays the thunder effect, so an origin with cells on both sides plays it
		// twice.
		SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
		this.elapsed = 0.0;
		FrameSprite bg = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06f, 1);
		// The height is doubled before the offsets are computed from getWidth() and getHeight().
		bg.setSize(bg.getWidth(), bg.getHeight() * 2);
		// Puts the right edge at originX + 70 and centres the doubled height on the cell, then
		// raises it by 15.
		bg.setPosition(originX - bg.getWidth() + 70.0f, originY - (bg.getHeight() - 74) / 2.0f + 15.0f);
		bg.setRotation(90);
		bg.setOrigin(bg.getWidth(), bg.getHeight() / 2.0f);
		bg.setDelay(0.2F);
		addActor(bg);
		this.lowerBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05f, 1);
		this.lowerBolt.setSize(this.lowerBolt.getWidth(), this.lowerBolt.getHeight() * 2);
		// Same right edge as the background but raised by 35, so the bolt sits 20 units above its
		// glow.
		this.lowerBolt.setPosition(originX - this.lowerBolt.getWidth() + 70.0f, originY - (this.lowerBolt.getHeight() - 74) / 2.0f + 35.0f);
		this.lowerBolt.setRotation(90);
		this.lowerBolt.setOrigin(this.lowerBolt.getWidth(), this.lowerBolt.getHeight() / 2.0f);
		this.lowerBolt.setFade(0.3f, 0.15F);
		addActor(this.lowerBolt);
	}

	private void buildUpperThunder(final float originX, final float originY, final Cell2.CellKind kind) {
		SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
		this.elapsed = 0.0;
		FrameSprite bg = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06f, 1);
		bg.setSize(bg.getWidth(), bg.getHeight() * 2);
		bg.setDelay(0.2F);
		// The upper pieces start one cell (74) lower before the -90 rotation. The background is
		// then raised by 45 and the bolt is left there.
		bg.setPosition(originX - bg.getWidth() + 70.0f, (originY - (bg.getHeight() - 74) / 2.0f) - 74.0f + 45.0f);
		bg.setRotation(-90);
		bg.setOrigin(bg.getWidth(), bg.getHeight() / 2.0f);
		addActor(bg);
		this.upperBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05f, 1);
		this.upperBolt.setSize(this.upperBolt.getWidth(), this.upperBolt.getHeight() * 2);
		this.upperBolt.setPosition(originX - this.upperBolt.getWidth() + 70.0f, (originY - (this.upperBolt.getHeight() - 74) / 2.0f) - 74.0f);
		this.upperBolt.setRotation(-90);
		this.upperBolt.setOrigin(this.upperBolt.getWidth(), this.upperBolt.getHeight() / 2.0f);
		this.upperBolt.setFade(0.3f, 0.15F);
		addActor(this.upperBolt);
	}

	@Override
	public void act(final float delta) {
		this.elapsed += delta;
		// advance both bolt fronts along the column and hit each newly reached cell (two columns wide)
		if (this.hitListener != null && this.origin.col > 0) {
			float start = this.origin.col;
			float change = -this.origin.col;
			float duration = start * 0.08F;
			// origin.col rows at 0.08 s each. For example, origin.col 4 takes 0.32 s. Rounded
			// duplicates are dropped through hitCells.
			final int i = Math.round(Easing.ease(this.elapsed, start, change, duration));
			// Only (origin.row, i) is stored. The neighbour at origin.row + 1 is reported
			// alongside it and never kept separately.
			if (!this.hitCells.containsCell(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
				this.hitListener.onCellSelected(this.origin.row + 1, i);
			}
		}
		// Runs only if there are rows past origin.col. For example, gridSize 8 and col 2 give
		// change 5, a sweep from index 2 to 7 over 0.4 s.
		if (this.hitListener != null && this.gridSize - 1 - this.origin.col > 0) {
			float change = this.gridSize - 1 - this.origin.col;
			final int i = Math.round(Easing.ease(this.elapsed, this.origin.col, change, change * 0.08F));
			if (!this.hitCells.containsCell(new Cell(this.origin.row, i))) {
				this.hitCells.add(new Cell(this.origin.row, i));
				this.hitListener.onCellSelected(this.origin.row, i);
				this.hitListener.onCellSelected(this.origin.row + 1, i);
			}
		}
		// The empty branch keeps waiting while either bolt is attached. If neither bolt was built,
		// the first act finishes at once.
		if ((this.upperBolt != null && this.upperBolt.hasParent())
				|| (this.lowerBolt != null && this.lowerBolt.hasParent())) {
		} else if (this.onFinish != null) {
			this.onFinish.tick();
			// Clearing onFinish keeps later frames from ticking it again.
			this.onFinish = null;
			remove();
		}
		// Children act after the finish check, so a bolt that loses its parent during this call is
		// only seen by the check on the next frame.
		super.act(delta);
	}
}
