package app.brivetor;

public class TiledBackground extends y2.e_2
{
	public TiledBackground(i2.p_2 region, float width, float height)
	{
		float tileW = region.c();
		float tileH = region.b();

		// Tiles are rounded up so the area is fully covered; 500 / 64 gives 8 tiles, and the
		// overflow is clipped when drawn.
		int hTiles = (int) (width / tileW);
		if(hTiles*tileW < width) hTiles++;
		int vTiles = (int) (height / tileH);
		if(vTiles*tileH < height) vTiles++;
		
		for(int y = 0; y < vTiles; ++y) {
		for(int x = 0; x < hTiles; ++x)
		{
			RegionImage tile = new RegionImage(region);
			tile.h0(x*tileW, y*tileH);
			z0(tile);
		}}

		m0(width, height);
	}

	@Override
	public void q(i2.b_2 batch, float parentAlpha)
	{
		// The batch is flushed before clipping so that earlier sprites are not cut by the scissor.
		batch.flush();
		if (o(I(), K(), H(), x())) {
			super.q(batch, parentAlpha);
			batch.flush();
			p();
		}
	}
}
