/*
 * Builds a level-select button. An inactive one is only a disabled background; an active one also
 * gets the level number and three stars chosen by the star count. The listener from addClickAction
 * plays a sound on release, then grows and fades the button before running the given action.
 */
package app.brivetor;

import app.assets.Assets;
import app.core.SoundManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class LevelButton extends Group
{
	private SoundManager.SoundEffect clickSound = SoundManager.SoundEffect.Select;

	public LevelButton(int level, int stars, boolean active)
	{
		IconActor bg = null;
		if (!active)
		{
			// With touch disabled, the group and its children get no hits, so a listener from
			// addClickAction does not fire on locked levels.
			setTouchable(Touchable.disabled);

			bg = new IconActor(Assets.MainAtlas.findRegion("icon_level_inactive"), 127, 160);
			addActor(bg);
		}
		else
		{
			setTouchable(Touchable.enabled);

			bg = new IconActor(Assets.MainAtlas.findRegion("icon_level_active"), 127, 160);
			bg.setPosition(0, 0);
			addActor(bg);

			// Level Text Icon
			BitmapFont levelFont = com.asqteam.cookiestar.MainGame.assetManager.get(
					"fonts/fntLevelIcon.fnt", BitmapFont.class);
			com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(levelFont, new Color(1, 1, 1, 1));

			com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label("" + level, style);
			label.setWidth(bg.getWidth());
			label.setAlignment(Align.center);
			label.setOrigin(Align.center);
			label.setPosition(0, 49);
			addActor(label);

			// Star Icons
			IconActor starImage = null;
			// Stars light by count: 1 lights the middle star, 2 adds the left one, 3 lights all.
			// For example, stars 2 gives an active left and middle star and an inactive right one.
			if (stars >= 2)
			{
				starImage = new IconActor(Assets.MainAtlas.findRegion("level_star_active"), 30, 30);
				starImage.setPosition(19, 10);
			}
			else
			{
				// Inactive stars are smaller and shifted inward so they sit on about the same
				// spot.
				starImage = new IconActor(Assets.MainAtlas.findRegion("level_star_inactive"), 24, 24);
				starImage.setPosition(21, 13);
			}
			starImage.setRotation(25);
			addActor(starImage);

			if (stars >= 1)
			{
				starImage = new IconActor(Assets.MainAtlas.findRegion("level_star_active"));
				starImage.setPosition(42, 5);
			}
			else
			{
				starImage = new IconActor(Assets.MainAtlas.findRegion("level_star_inactive"));
				starImage.setPosition(45, 8);
			}
			addActor(starImage);

			if (stars >= 3)
			{
				starImage = new IconActor(Assets.MainAtlas.findRegion("level_star_active"), 29, 29);
				starImage.setPosition(81, 10);
			}
			else
			{
				starImage = new IconActor(Assets.MainAtlas.findRegion("level_star_inactive"), 24, 24);
				starImage.setPosition(83, 13);
			}
			starImage.setRotation(-25);
			addActor(starImage);

		}

		// Both branches set bg, so the group takes the background's size, and its centred origin
		// makes the scaling in runClickAction grow from the middle.
		setSize(bg.getWidth(), bg.getHeight());
		setOrigin(Align.center);
	}

	private void runClickAction(final Action action)
	{
		SoundManager.getInstance().playEffect(clickSound);

		// Clearing first keeps an animation from an earlier tap from running alongside the new
		// one.
		clearActions();

		// scaleBy adds 7, so a button at scale 1 grows to 8 while fading to 0.2 alpha over 0.4 s,
		// and only then does the action run.
		addAction(Actions.sequence(
				Actions.parallel(
						Actions.scaleBy(7f, 7f, 0.4f),
						Actions.alpha(0.2f, 0.4f)),
				action
				));
	}

	public void addClickAction(final Action action)
	{
		addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Returning true claims the touch so that touchUp reaches this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// A stopped event, for instance one a parent's capture listener stopped after a
				// swipe, runs no click.
				if (!event.isStopped())
				{
					runClickAction(action);

				}
			}
		});
	}
}
