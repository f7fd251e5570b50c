package app.brivetor;

public class RegionImage extends y2.b_2
{
	protected i2.p_2 region;

	public RegionImage(i2.p_2 region)
	{
		// A null region gives a zero size and draws nothing, but the colour is still set on the
		// batch.
		float w = 0, h = 0;
		
		if(region != null)
		{
			w = region.c();
			h = region.b();
		}
		
		initRegion(region, w, h);
	}
	
	public void setRegion(i2.p_2 region)
	{
		// Unlike initRegion, this keeps the current size.
		this.region = region;
	}
	
	public void initRegion(i2.p_2 region, float w, float h)
	{
		this.region = region;
		super.m0(w, h);
	}

	@Override
	public void q(i2.b_2 batch, float parentAlpha)
	{
		h2.b_2 color = v();
		// The alpha used is the smaller of the actor alpha and the parent alpha.
		parentAlpha = color.d > parentAlpha ? parentAlpha : color.d; 
		batch.M(color.a, color.b, color.c, parentAlpha);
		
		if(region != null)
			batch.x(region, I(), K(), z(), A(), H(), x(), 1, 1, C());
	}
	
	public i2.p_2 getRegion()
	{
		return region;
	}
}
