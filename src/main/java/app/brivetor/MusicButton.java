package app.brivetor;

import app.core.SoundManager;

public class MusicButton extends Button
{
	private i2.p_2 onRegion;
	private i2.p_2 offRegion;
	
	public MusicButton(i2.p_2 onRegion, i2.p_2 offRegion)
	{
		// This button reflects and toggles the sound effect setting, although its name says music.
		super(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);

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
				SoundManager.getInstance().toggleSound();
				setRegion(SoundManager.getInstance().isSoundOn() ? onRegion : offRegion);
			}
		}
		));
	}
}
