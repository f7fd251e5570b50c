/*
 * A toggle button tied to the music setting. Its image starts from isMusicOn, and each click
 * toggles music, swaps the image and applies the setting to the Play or Menu scene music. The
 * choice depends on whether the button's stage is a PlayScreen2.
 */
package app.brivetor;

import app.core.SoundManager;
import app.play.PlayScreen2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SoundButton extends Button
{
	private TextureRegion onRegion;
	private TextureRegion offRegion;
	
	public SoundButton(TextureRegion onRegion, TextureRegion offRegion)
	{
		super(SoundManager.getInstance().isMusicOn() ? onRegion : offRegion);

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
				SoundManager.getInstance().toggleMusic();
				setRegion(SoundManager.getInstance().isMusicOn() ? onRegion : offRegion);

				//
				// Apply the music setting to the background music of the current screen
				//
				if (getStage() instanceof PlayScreen2)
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
