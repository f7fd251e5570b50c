/*
 * A toggle button whose image follows isSoundOn: it starts as onRegion or offRegion, and each
 * click toggles sound and swaps the image to match.
 */
package app.brivetor;

import app.core.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MusicButton extends Button
{
	private TextureRegion onRegion;
	private TextureRegion offRegion;
	
	public MusicButton(TextureRegion onRegion, TextureRegion offRegion)
	{
		super(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);

		this.onRegion = onRegion;
		this.offRegion = offRegion;
		
		initClickListener();
	}


	
	private void initClickListener()
	{
		setClickAction(Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				SoundManager.getInstance().toggleSound();
				// The image is read back from SoundManager after the toggle, so it shows the
				// stored state.
				setRegion(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);
			}
		}
		));
	}
}
