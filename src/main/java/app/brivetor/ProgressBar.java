/*
 * Draws a bar that shrinks by cropping its texture region to the rightmost part, showing a fill
 * clamped to 0 to 100 percent.
 */
package app.brivetor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ProgressBar extends Group{

	private IconActor barSprite;
	private float barWidth;
	private float offsetX;
	private float percent=100;
	
	public ProgressBar(TextureRegion barRegion)
	{
		barSprite = new IconActor(barRegion);
		addActor(barSprite);
		setSize(barRegion.getRegionWidth(), barRegion.getRegionHeight());
		barWidth = barRegion.getRegionWidth();
		// Atlas x of the uncropped region's left edge, kept so each fill is computed from the
		// original position.
		offsetX = barRegion.getRegionX();
		setOrigin(Align.center);
	}
	
	public void setProgress(float newPercent)
	{
		// Drops any pending actions on the bar, then applies the fill immediately.
		clearActions();
		updateFill(newPercent);
	}
	
	public void updateFill(float newPercent)
	{
		if(newPercent > 100) newPercent = 100;
		else if(newPercent < 0) newPercent = 0;
		percent = newPercent;
		
		// Example: 40% of a 200-wide bar gives w = 80, so the region becomes the rightmost 80
		// texels, starting at offsetX + 120.
		float w = newPercent/100*getWidth();
		barSprite.getRegion().setRegionWidth(MathUtils.round(w));
		barSprite.getRegion().setRegionX(Math.round(offsetX + barWidth - w));
		barSprite.setWidth(w);
	}
}
