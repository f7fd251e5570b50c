package app.brivetor;

import actions.ActionChain;
import app.core.SoundManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Image button: a tap plays the select sound and runs the click action.
 */
public class Button extends IconActor
{
	private Action clickAction;
	private ActionChain chain;

	public Button(TextureRegion region)
	{
		this(region, region.getRegionWidth(), region.getRegionHeight());
	}

	public Button(TextureRegion region, float w, float h)
	{
		super(region, w, h);
		addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The sound plays on every tap, even when no click action is set.
				SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Select);
				if (clickAction != null)
				{
					// Run in place rather than added to the actor, so the same action serves
					// every tap.
					clickAction.restart();
					clickAction.act(0);
				}
			}
		});
	}

	public void setClickAction(Action action)
	{
		clickAction = action;
	}

	/**
	 * The idle animation that activate starts; the chain is shared, so each button runs a copy.
	 */
	public void attachChain(ActionChain chain)
	{
		this.chain = chain;
	}

	/**
	 * Starts the attached idle animation. The click action does not run.
	 */
	public void activate()
	{
		if (chain != null)
		{
			// The origin is centred so that the swing scales about the middle of the button.
			setOrigin(Align.center);
			// Each call adds another copy, so calling activate twice runs two swings at once.
			addAction(chain.copy());
		}
	}
}
