/*
 * Fills a width by height area with copies of one region laid in rows from the origin, and clips
 * drawing to that area.
 */
package app.brivetor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledBackground extends Group
{
	public TiledBackground(TextureRegion region, float width, float height)
	{
		float tileW = region.getRegionWidth();
		float tileH = region.getRegionHeight();

		// Tile counts round up so partial tiles cover the far edge; for example, width 100 with
		// 30-wide tiles gives 3, then 4.
		int hTiles = (int) (width / tileW);
		if(hTiles*tileW < width) hTiles++;
		int vTiles = (int) (height / tileH);
		if(vTiles*tileH < height) vTiles++;
		
		for(int y = 0; y < vTiles; ++y) {
		for(int x = 0; x < hTiles; ++x)
		{
			RegionImage tile = new RegionImage(region);
			tile.setPosition(x*tileW, y*tileH);
			addActor(tile);
		}}

		setSize(width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Flushing before clipping keeps other actors' queued sprites out of the clip, and
		// flushing after keeps these tiles inside it.
		batch.flush();
		if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
			super.draw(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}
}
