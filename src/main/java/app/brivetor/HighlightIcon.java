/*
 * A group that shows a 74x74 image, which setRegion can swap at the same size, plus a particle
 * effect that addEffect places 30 units below the group origin.
 */
package app.brivetor;

import app.assets.Assets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class HighlightIcon extends Group
{
	private RegionImage image;

	public HighlightIcon(TextureRegion bgRegion)
	{
		image = new RegionImage(bgRegion);
		addActor(image);
		image.setSize(74, 74);
	}

	public void addEffect()
	{
		EffectActor effect = new EffectActor("effects/x2.p", Assets.MainAtlas);

		effect.setPosition(0, -30);
		addActor(effect);
	}

	public void setRegion(TextureRegion iconRegion)
	{
		image.setRegion(iconRegion);
		image.setSize(74, 74);
	}
}
