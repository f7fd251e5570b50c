package app.brivetor;

import app.assets.Assets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class HighlightIcon extends Group
{
	private RegionImage region;

	public HighlightIcon(TextureRegion bgRegion)
	{
		region = new RegionImage(bgRegion);
		addActor(region);
		// The size is set after the image is added and again after each region swap, keeping the
		// icon at 74 by 74.
		region.setSize(74, 74);
	}

	public void addEffect()
	{
		EffectActor effect = new EffectActor("effects/x2.p", Assets.MainAtlas);

		// The effect is offset 30 below the icon origin.
		effect.setPosition(0, -30);
		addActor(effect);
	}

	public void setRegion(TextureRegion iconRegion)
	{
		region.setRegion(iconRegion);
		region.setSize(74, 74);
	}
}
