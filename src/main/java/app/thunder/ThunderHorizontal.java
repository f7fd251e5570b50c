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
 * Row-clearing thunder effect. Bolts run left and right from the origin cell, and each newly
 * reached column is reported for the origin row and the row above it.
 */
public class ThunderHorizontal extends Group {
	private int gridSize;

	private FrameSprite leftBolt;
	private FrameSprite rightBolt;
	private Cell origin;
	private BoardListener.Ticker onFinish;
	private BoardListener.CellListener hitListener;
	private JewelGroup pathCells;
	private JewelGroup hitCells;
	private double elapsed;

	public ThunderHorizontal(final Cell origin, final Cell2.CellKind kind, final int gridSizeW, final int gridSizeH, final BoardListener.CellListener listener, final BoardListener.Ticker onFinish) {
		this.gridSize = gridSizeW;
		// Cells are 74 units wide. Board y grows downward, but screen y grows upward, so the row
		// index is flipped. For example, with gridSizeH 8, row 0 lands at y 518.
		final float originX = origin.row * 74.0f;
		final float originY = (gridSizeH - 1 - origin.col) * 74.0f;

		// No left bolt on column 0 and no right bolt on the last column. The matching bolt field
		// then stays null, which the finish check in act allows for.
		if (origin.row != 0) {
			buildLeftThunder(originX, originY, kind);
		}
		if (origin.row < this.gridSize - 1) {
			buildRightThunder(originX, originY, kind);
		}
		this.hitListener = listener;
		this.onFinish = onFinish;
		this.elapsed = 0.0;
		this.origin = origin;
		this.pathCells = new JewelGroup();
		this.pathCells.add(origin);

		this.hitCells = new JewelGroup();
		// The origin is marked as hit up front, so neither sweep reports it.
		this.hitCells.add(origin);
	}


	private void buildLeftThunder(final float originX, final float originY, final Cell2.CellKind kind) {
		SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
		this.elapsed = 0.0;
		FrameSprite bg = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06f, 1);
		// Height is doubled before positioning, so the offsets below use the doubled height.
		bg.setSize(bg.getWidth(), bg.getHeight() * 2);
		bg.setPosition(originX - bg.getWidth() + 74.0f  , originY - (bg.getHeight() - 74) / 2.0f - 40.0f);
		bg.setDelay(0.2F);
		addActor(bg);
		this.leftBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05f, 1);
		this.leftBolt.setSize(this.leftBolt.getWidth(), this.leftBolt.getHeight() * 2);
		this.leftBolt.setPosition(originX - this.leftBolt.getWidth() + 74.0f + 20.0f, originY - (this.leftBolt.getHeight() - 74) / 2.0f - 40.0f);
		this.leftBolt.setFade(0.3f, 0.15F);
		addActor(this.leftBolt);
	}

	private void buildRightThunder(final float originX, final float originY, final Cell2.CellKind kind) {
		SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Thunder);
		this.elapsed = 0.0;
		FrameSprite bg = new FrameSprite(Assets.EffectAtlas.createSprites("thunder_bg"), 0.06f, 1);
		bg.setSize(bg.getWidth(), bg.getHeight() * 2);
		bg.setPosition(bg.getWidth() + originX, originY - (bg.getHeight() - 74) / 2.0f - 40.0f);
		// mirrored around the left edge so the bolt points to the right
		bg.setRotation(-180);
		bg.setOrigin(0.0f, bg.getHeight() / 2.0f);
		bg.setDelay(0.2F);
		addActor(bg);
		this.rightBolt = new FrameSprite(Assets.thunderAtlas.createSprites("thunder_" + kind.toString()), 0.05f, 1);
		this.rightBolt.setSize(this.rightBolt.getWidth(), this.rightBolt.getHeight() * 2);
		this.rightBolt.setPosition(this.rightBolt.getWidth() + originX - 20.0f, originY - (this.rightBolt.getHeight() - 74) / 2.0f - 40.0f);
		this.rightBolt.setRotation(-180);
		this.rightBolt.setOrigin(0.0f, this.rightBolt.getHeight() / 2.0f);
		this.rightBolt.setFade(0.3f, 0.15F);
		addActor(this.rightBolt);
	}

	@Override
	public void act(final float delta) {
		this.elapsed += delta;
		// advance both bolt fronts along the row and hit each newly reached cell (two rows high)
		if (this.hitListener != null && this.origin.row > 0) {
			float start = this.origin.row;
			float change = -this.origin.row;
			float duration = start * 0.1F;
			// The front eases from origin.row down to 0 over origin.row * 0.1 seconds. For example,
			// origin.row 5 gives 0.5 s. Rounding can repeat an index or skip one in a frame, and
			// hitCells filters out the repeats.
			final int i = Math.round(Easing.ease(this.elapsed, start, change, duration));
			if (!this.hitCells.containsCell(new Cell(i, this.origin.col))) {
				this.hitCells.add(new Cell(i, this.origin.col));
				this.hitListener.onCellSelected(i, this.origin.col);
				this.hitListener.onCellSelected(i, this.origin.col + 1);
			}
		}
		// Runs only when at least one column lies to the right. The sweep covers origin.row to
		// gridSize - 1 at 0.1 s per column.
		if (this.hitListener != null && this.gridSize - 1 - this.origin.row > 0) {
			float change = this.gridSize - 1 - this.origin.row;
			final int i = Math.round(Easing.ease(this.elapsed, this.origin.row, change, change * 0.1F));
			if (!this.hitCells.containsCell(new Cell(i, this.origin.col))) {
				this.hitCells.add(new Cell(i, this.origin.col));
				this.hitListener.onCellSelected(i, this.origin.col);
				this.hitListener.onCellSelected(i, this.origin.col + 1);
			}
		}
		// Waits until every existing bolt stops reporting hasParent(). onFinish is then ticked once and
		// cleared, so a later frame never ticks it again.
		if ((this.leftBolt != null && this.leftBolt.hasParent()) || (this.rightBolt != null && this.rightBolt.hasParent())) {

		} else if (this.onFinish != null) {
			this.onFinish.tick();
			this.onFinish = null;
			remove();
		}
		super.act(delta);
	}
}
