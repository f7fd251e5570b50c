package app.brivetor;

import i2.p_2;
import v2.h_2;
import y2.e_2;

/**
 * Horizontal bar that shows a percentage by cropping its region from the left.
 */
public class ProgressBar extends e_2{

	private IconActor barSprite;
	private float barWidth;
	private float offsetX;
	private float percent=100;
	
	public ProgressBar(p_2 barRegion)
	{
		barSprite = new IconActor(barRegion);
		z0(barSprite);
		m0(barRegion.c(), barRegion.b());
		barWidth = barRegion.c();
		offsetX = barRegion.d();
		f0(1);
	}
	
	public void setProgress(float newPercent)
	{
		m();
		updateFill(newPercent);
	}
	
	public void updateFill(float newPercent)
	{
		// Input is clamped to 0..100 before use.
		if(newPercent > 100) newPercent = 100;
		else if(newPercent < 0) newPercent = 0;
		percent = newPercent;
		
		float w = newPercent/100*H();
		barSprite.getSprite().r(h_2.o(w));
		// The crop start moves right as width shrinks, so the right end of the bar stays fixed.
		barSprite.getSprite().s(Math.round(offsetX + barWidth - w));
		barSprite.r0(w);
	}
}
