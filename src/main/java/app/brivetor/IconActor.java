package app.brivetor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Actor that draws its own copy of a region, scaled to the actor size and turned about its origin.
 */
public class IconActor extends y2.b_2
{
	// A copy, so that cropping it (ProgressBar) leaves the atlas region alone.
	private i2.p_2 region;

	public IconActor(TextureRegion region)
	{
		this(region, region.getRegionWidth(), region.getRegionHeight());
	}

	public IconActor(TextureRegion region, float w, float h)
	{
		setRegion(region);
		m0(w, h);
	}

	public void setRegion(TextureRegion region)
	{
		// The size stays as it is.
		this.region = new i2.p_2(region);
	}

	public void setRegionSized(TextureRegion region, int w, int h)
	{
		setRegion(region);
		m0(w, h);
	}

	public i2.p_2 getSprite()
	{
		return region;
	}

	@Override
	public void q(i2.b_2 batch, float parentAlpha)
	{
		h2.b_2 color = v();
		batch.M(color.a, color.b, color.c, color.d * parentAlpha);
		batch.x(region, I(), K(), z(), A(), H(), x(), D(), E(), C());
	}
}
