package app.brivetor;

import app.assets.Assets;
import app.core.SoundManager;

public class LevelButton extends y2.e_2
{
	private SoundManager.SoundEffect clickSound = SoundManager.SoundEffect.Select;

	public LevelButton(int level, int stars, boolean active)
	{
		IconActor bg = null;
		if (!active)
		{
			o0(y2.i_2.disabled);

			bg = new IconActor(Assets.MainAtlas.n("icon_level_inactive"), 127, 160);
			z0(bg);
		}
		else
		{
			o0(y2.i_2.enabled);

			bg = new IconActor(Assets.MainAtlas.n("icon_level_active"), 127, 160);
			bg.h0(0, 0);
			z0(bg);

			// Level Text Icon
			i2.c_2 levelFont = com.asqteam.cookiestar.MainGame.assetManager.z(
					"fonts/fntLevelIcon.fnt", i2.c_2.class);
			a3.g_2.a_2 style = new a3.g_2.a_2(levelFont, new h2.b_2(1, 1, 1, 1));

			// The label is as wide as the background and centred, so the number stays centred for
			// any digit count.
			a3.g_2 label = new a3.g_2("" + level, style);
			label.r0(bg.H());
			label.D0(1);
			label.f0(1);
			label.h0(0, 49);
			z0(label);

			// Star Icons
			IconActor starImage = null;
			// The second star sits on the left and leans by 25; the first star is the middle one,
			// and the third leans the other way.
			if (stars >= 2)
			{
				starImage = new IconActor(Assets.MainAtlas.n("level_star_active"), 30, 30);
				starImage.h0(19, 10);
			}
			else
			{
				starImage = new IconActor(Assets.MainAtlas.n("level_star_inactive"), 24, 24);
				starImage.h0(21, 13);
			}
			starImage.j0(25);
			z0(starImage);

			if (stars >= 1)
			{
				starImage = new IconActor(Assets.MainAtlas.n("level_star_active"));
				starImage.h0(42, 5);
			}
			else
			{
				starImage = new IconActor(Assets.MainAtlas.n("level_star_inactive"));
				starImage.h0(45, 8);
			}
			z0(starImage);

			if (stars >= 3)
			{
				starImage = new IconActor(Assets.MainAtlas.n("level_star_active"), 29, 29);
				starImage.h0(81, 10);
			}
			else
			{
				starImage = new IconActor(Assets.MainAtlas.n("level_star_inactive"), 24, 24);
				starImage.h0(83, 13);
			}
			starImage.j0(-25);
			z0(starImage);

		}

		// The button takes the background size, 127 by 160, and the origin is set so that scaling
		// pulses from the centre.
		m0(bg.H(), bg.x());
		f0(1);
	}

	private void runClickAction(final z2.m_2 action)
	{
		SoundManager.getInstance().playEffect(clickSound);

		// Existing actions are cleared so repeated clicks do not stack animations before the click
		// action runs.
		m();

		i(z2.a_2.F(
				z2.a_2.n(
						z2.a_2.y(7f, 7f, 0.4f),
						z2.a_2.c(0.2f, 0.4f)),
				action
				));
	}

	public void addClickAction(final z2.m_2 action)
	{
		j(new y2.g_2()
		{
			@Override
			public boolean i(y2.f_2 event, float x, float y, int pointer, int button)
			{
				return true;
			}

			@Override
			public void k(y2.f_2 event, float x, float y, int pointer, int button)
			{
				// The click is ignored if another listener already stopped the event, for example
				// when the scroller handled a swipe.
				if (!event.h())
				{
					runClickAction(action);

				}
			}
		});
	}
}
