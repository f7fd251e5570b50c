package app.brivetor;

import app.core.SoundManager;
import app.play.PlayScreen2;

public class SoundButton extends Button
{
	private i2.p_2 onRegion;
	private i2.p_2 offRegion;
	
	public SoundButton(i2.p_2 onRegion, i2.p_2 offRegion)
	{
		// This button reflects and toggles the music setting, although its name says sound.
		super(SoundManager.getInstance().isMusicOn() ? onRegion : offRegion);

		this.onRegion = onRegion;
		this.offRegion = offRegion;
		
		initClickListener();
	}

	
	private void initClickListener()
	{
		setClickAction(z2.a_2.w(new Runnable()
		{
			@Override
			public void run()
			{
				SoundManager.getInstance().toggleMusic();
				setRegion(SoundManager.getInstance().isMusicOn() ? onRegion : offRegion);

				//
				// Apply the music setting to the background music of the current screen
				//
				if (F() instanceof PlayScreen2)
				{
					SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Play,
							SoundManager.getInstance().isMusicOn());
				}
				else
				{
					SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Menu,
							SoundManager.getInstance().isMusicOn());
				}
			}
		}
		));
	}
}
