package app.brivetor;

import app.assets.Assets;

public class HighlightIcon extends y2.e_2
{
	private RegionImage region;

	public HighlightIcon(i2.p_2 bgRegion)
	{
		region = new RegionImage(bgRegion);
		z0(region);
		// The size is set after the image is added and again after each region swap, keeping the
		// icon at 74 by 74.
		region.m0(74, 74);
	}

	public void addEffect()
	{
		EffectActor effect = new EffectActor("effects/x2.p", Assets.MainAtlas);

		// The effect is offset 30 below the icon origin.
		effect.h0(0, -30);
		z0(effect);
	}

	public void setRegion(i2.p_2 iconRegion)
	{
		region.setRegion(iconRegion);
		region.m0(74, 74);
	}
}
