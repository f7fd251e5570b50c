package app.brivetor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A booster item (hammer, boom or thunder) with its count. The player drags its image onto the
 * board; the item stays where it is.
 */
public class Booster extends y2.e_2
{
	private IconActor dragImage;
	private Label countLabel;
	private int count;

	public Booster(TextureRegion region)
	{
		dragImage = new IconActor(region);
		z0(dragImage);
		m0(dragImage.H(), dragImage.x());
		countLabel = new Label("0", "booster");
		countLabel.h0(H() - countLabel.H(), 0);
		z0(countLabel);
	}

	public void setCount(int count)
	{
		this.count = count;
		countLabel.I0("" + count);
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
		return x >= I() && x < I() + H() && y >= K() && y < K() + x();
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
		dragImage.h0(0, 0);
	}

	/**
	 * Takes one charge. With finishNow the image goes back at once; otherwise it stays where it
	 * was dropped until restorePosition.
	 */
	public void use(boolean finishNow)
	{
		setCount(count - 1);
		if (finishNow)
		{
			restorePosition();
		}
	}
}
