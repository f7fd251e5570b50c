package app.brivetor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A booster item (hammer, boom or thunder) with its count. The player drags its image onto the
 * board; the item stays where it is.
 */
public class Booster extends Group
{
	private IconActor dragImage;
	private Label countLabel;
	private int count;

	public Booster(TextureRegion region)
	{
		dragImage = new IconActor(region);
		addActor(dragImage);
		setSize(dragImage.getWidth(), dragImage.getHeight());
		countLabel = new Label("0", "booster");
		// Sits at the bottom right of the item, placed once from the width of the label's first
		// text, "0".
		countLabel.setPosition(getWidth() - countLabel.getWidth(), 0);
		addActor(countLabel);
	}

	public void setCount(int count)
	{
		this.count = count;
		countLabel.setText("" + count);
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Whether (x, y), in the parent's coordinates, falls on the item.
	 */
	public boolean isTouched(float x, float y)
	{
		// Half-open bounds: a point exactly on the right or top edge does not count as touching.
		return x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight();
	}

	/**
	 * The image that follows the finger, placed in this item's coordinates.
	 */
	public IconActor getDragImage()
	{
		return dragImage;
	}

	/**
	 * Puts the image back on the item.
	 */
	public void restorePosition()
	{
		// (0, 0) is this item's own corner, because the image is a child placed in this item's
		// coordinates.
		dragImage.setPosition(0, 0);
	}

	/**
	 * Takes one charge. With finishNow the image goes back at once; otherwise it stays where it
	 * was dropped until restorePosition.
	 */
	public void use(boolean finishNow)
	{
		// The count is not checked here; the caller decides whether a charge is left.
		setCount(count - 1);
		if (finishNow)
		{
			restorePosition();
		}
	}
}
