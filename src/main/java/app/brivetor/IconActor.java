package app.brivetor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that draws its own copy of a region, scaled to the actor size and turned about its origin.
 */
public class IconActor extends Actor
{
	// A copy, so that cropping it (ProgressBar) leaves the atlas region alone.
	private TextureRegion region;

	public IconActor(TextureRegion region)
	{
		// Uses the region's own pixel size.
		this(region, region.getRegionWidth(), region.getRegionHeight());
	}

	public IconActor(TextureRegion region, float w, float h)
	{
		setRegion(region);
		setSize(w, h);
	}

	/**
	 * The copy is taken at the time of the call, so later changes to the passed region do not
	 * reach this actor.
	 */
	public void setRegion(TextureRegion region)
	{
		// The size stays as it is.
		this.region = new TextureRegion(region);
	}

	public void setRegionSized(TextureRegion region, int w, int h)
	{
		setRegion(region);
		setSize(w, h);
	}

	public TextureRegion getRegion()
	{
		return region;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		// parentAlpha is multiplied in so that fading a parent group fades this icon too. The
		// batch colour stays set for whatever draws next.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Scale and rotation turn about the origin, which is measured from the actor's own
		// position.
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
