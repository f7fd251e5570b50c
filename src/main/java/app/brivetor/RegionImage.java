/*
 * An actor that draws one texture region stretched to its size and rotated about its origin; a
 * null region gives a zero-sized actor that draws nothing.
 */
package app.brivetor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RegionImage extends Actor
{
	protected TextureRegion region;

	public RegionImage(TextureRegion region)
	{
		float w = 0, h = 0;
		
		if(region != null)
		{
			w = region.getRegionWidth();
			h = region.getRegionHeight();
		}
		
		initRegion(region, w, h);
	}
	
	/**
	 * Unlike initRegion, this keeps the current size.
	 */
	public void setRegion(TextureRegion region)
	{
		this.region = region;
	}
	
	public void initRegion(TextureRegion region, float w, float h)
	{
		this.region = region;
		super.setSize(w, h);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		// Takes the lower of the actor's alpha and the parent's rather than their product; for
		// example, 0.5 and 0.8 give 0.5.
		parentAlpha = color.a > parentAlpha ? parentAlpha : color.a; 
		batch.setColor(color.r, color.g, color.b, parentAlpha);
		
		if(region != null)
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
	}
	
	public TextureRegion getRegion()
	{
		return region;
	}
}
