/*
 * Shows a timed mission briefing before a level starts, then closes itself and resumes play.
 * buildLayout reads the screen's LevelConfig and, by game mode (and, for Campaign, by goal type),
 * places the goal text and icons. It also sets how long the dialog stays up. scheduleActivate
 * plays the mission sound and activates the dialog. act counts time only while the dialog is
 * Active, and once the duration is reached it hands control back to the play screen and the game.
 */
package app.dialog;

import app.core.SceneManager;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.brivetor.TiledBackground;
import app.play.PlayScreen2;
import board.LevelConfig;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.util.ActorEffects;
import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class MissionDialog extends DialogScene {
	private PlayScreen2 playScreen;
	/**
	 * Seconds spent in the Active state, accumulated in act; it is only compared against duration.
	 */
	private float elapsed = 0;
	/**
	 * How long the briefing stays up. buildLayout overwrites it per mode: Action 2.3, Challenge
	 * 2.5, Arcade, Puzzle and Campaign 2.8. The 1.6 default only applies to a mode that none of
	 * those branches handles.
	 */
	private float duration = 1.6f;

	public MissionDialog(PlayScreen2 screen) {
		playScreen = screen;

	}

	@Override
	protected void scheduleActivate() {
		// Activation is queued on the content actor, so the mission sound and activate() run from
		// inside that actor's action processing rather than immediately.
		ActorEffects.scheduleAction(content, Actions.run(new Runnable() {
			@Override
			public void run() {
				SoundManager.getInstance().playEffect(SoundEffect.EffMission2);
				activate();
			}
		}));
	}

	@Override
	protected void runAction(Action action) {
		ActorEffects.runAction(content, action);

	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		// The origin is set near the image's centre, so rotateBy spins the halo in place, one full
		// turn every 6 seconds, repeated with no pause.
		Actor halo = new RegionImage(Assets.MainAtlas.findRegion("halo"));
		halo.setPosition(-182, 264);
		halo.setOrigin(311.5f, 312.5f);
		content.addActor(halo);
		halo.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 6), Actions.delay(0))));

		Actor msBackDrop = new TiledBackground(Assets.HeaderAtlas.findRegion("mission_bg2"), 760, 232);
		msBackDrop.setPosition(0, 444);
		content.addActor(msBackDrop);

		Actor chef = new RegionImage(Assets.ChefAtlas.findRegion("chef_mission"));
		chef.setPosition(7, msBackDrop.getY() + 12);
		content.addActor(chef);

		LevelConfig data = playScreen.getMission();
		LevelConfig.GameMode mode = data.mode;
		Actor msBanner = null;
		// Only the level-based modes get the "Level N" banner; Action and Challenge have none.
		if (mode == LevelConfig.GameMode.Arcade || mode == LevelConfig.GameMode.Puzzle || mode == LevelConfig.GameMode.Campaign) {
			msBanner = new RegionImage(Assets.MainAtlas.findRegion("mission_level_bg"));
			msBanner.setPosition(286, 631);
			content.addActor(msBanner);
			Label msNumber = new Label("Level " + data.level, "fntCongra");
			// Wrapping the label to the banner width with centre alignment centres "Level N" over
			// the banner whatever the number of digits.
			msNumber.setWrapWidth(msBanner.getWidth());
			msNumber.setAlignment(Align.center);
			msNumber.setFontScale(0.95f);
			msNumber.setPosition(msBanner.getX(), msBanner.getY() + 25);
			content.addActor(msNumber);
		}

		Actor roundBoy = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon1"));
		roundBoy.setSize(50, 50);
		roundBoy.setPosition(60, 797);
		content.addActor(roundBoy);
		// Each icon bobs 30 up over 1 s and 30 back down over 1 s, so it has no net drift and
		// returns to its set position every 2 s.
		roundBoy.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));

		Actor roundBoy2 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon2"));
		roundBoy2.setSize(50, 50);
		roundBoy2.setPosition(194, 798);
		content.addActor(roundBoy2);
		roundBoy2.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));

		Actor roundBoy3 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon3"));
		roundBoy3.setSize(50, 50);
		roundBoy3.setPosition(3, 734);
		content.addActor(roundBoy3);
		roundBoy3.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));

		Actor roundBoy4 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon4"));
		roundBoy4.setSize(50, 50);
		roundBoy4.setPosition(244, 734);
		content.addActor(roundBoy4);
		roundBoy4.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));
		Label text = null;
		if (mode == LevelConfig.GameMode.Action) {
			// Action and Challenge both show three centred lines of text, wrapped to 300 px. Only
			// the wording, x position, font scale and duration differ between them.
			duration = 2.3f;

			text = new Label("Try your best", "fntMission");
			text.setFontScale(0.73f);
			text.setWrapWidth(300f);
			text.setAlignment(Align.center);
			text.setPosition(260, 604);
			content.addActor(text);

			text = new Label("to get maximum points", "fntMission");
			text.setPosition(260, 549);
			text.setWrapWidth(300f);
			text.setFontScale(0.73f);
			text.setAlignment(Align.center);
			content.addActor(text);

			text = new Label("in " + data.time + " seconds", "fntMission");
			text.setPosition(260, 494);
			text.setWrapWidth(300f);
			text.setFontScale(0.73f);
			text.setAlignment(Align.center);
			content.addActor(text);

		} else if (mode == LevelConfig.GameMode.Challenge) {

			duration = 2.5f;
			text = new Label("Try your best to catch", "fntMission");
			text.setWrapWidth(300f);
			text.setPosition(270, 594);
			text.setFontScale(0.7f);
			text.setAlignment(Align.center);
			content.addActor(text);

			text = new Label("maximum Spy Mice", "fntMission");
			text.setWrapWidth(300f);
			text.setPosition(270, 539);
			text.setFontScale(0.7f);
			text.setAlignment(Align.center);
			content.addActor(text);

			text = new Label("in " + data.time + " seconds", "fntMission");
			text.setWrapWidth(300f);
			text.setPosition(270, 484);
			text.setFontScale(0.7f);
			text.setAlignment(Align.center);
			content.addActor(text);

		} else if (mode == LevelConfig.GameMode.Arcade) {
			duration = 2.8f;
			text = new Label("Clear " + data.lockCount, "fntMission");
			text.setPosition(250, 580);
			text.setFontScale(0.85f);
			content.addActor(text);
			Actor icon = new RegionImage(Assets.IconAtlas.findRegion("icon_ice1"));
			icon.setSize(44, 44);
			// The icon is placed 15 px after the label's preferred width, so it follows the text.
			// For example, "Clear 12" runs wider than "Clear 5" and pushes the ice icon right.
			icon.setPosition(text.getX() + text.getPrefWidth() + 15, text.getY());
			content.addActor(icon);

			text = new Label("Get " + data.stars, "fntMission");
			text.setFontScale(0.85f);
			text.setPosition(250, 522);
			content.addActor(text);
			icon = new RegionImage(Assets.IconAtlas.findRegion("CookieStar"));
			icon.setSize(50, 50);
			icon.setPosition(text.getX() + text.getPrefWidth() + 15, text.getY());
			content.addActor(icon);

			text = new Label("in " + data.time + " seconds", "fntMission");
			text.setPosition(250, 470);
			text.setFontScale(0.85f);
			content.addActor(text);
		} else if (mode == LevelConfig.GameMode.Puzzle) {
			duration = 2.8f;
			text = new Label("Get specific cookies", "fntMission");
			text.setPosition(220, 580);
			text.setFontScale(0.75f);
			content.addActor(text);
			float startX = 225;
			float spacing = 135;
			// With two collect kinds the row starts further right and spreads wider. Two kinds
			// give x = 290 and 440. Otherwise the row starts at 225 with 135 px spacing, so three
			// kinds sit at 225, 360 and 495.
			if (data.collectKinds.size() == 2) {
				startX = 290;
				spacing = 150;
			}
			for (int i = 0; i < data.collectKinds.size(); ++i) {
				// The atlas region name comes from the kind's toString. collectTargets.get(i)
				// supplies the count for the same index, so the two lists are read in step.
				Actor icon = new RegionImage(Assets.IconAtlas.findRegion(data.collectKinds.get(i).toString()));
				icon.setSize(52, 52);
				icon.setPosition(spacing * i + startX, 525);
				content.addActor(icon);

				text = new Label("" + data.collectTargets.get(i), "fntCongra");
				text.setFontScale(0.95f);
				// The count sits just right of its icon and 10 px above the icon's bottom.
				text.setPosition(icon.getX() + icon.getWidth(), icon.getY() + 10);
				content.addActor(text);

			}

			text = new Label("You have " + data.moves + " moves.", "fntMission");
			text.setPosition(250, 470);
			text.setFontScale(0.75f);
			content.addActor(text);
		} else if (mode == LevelConfig.GameMode.Campaign) {
			duration = 2.8f;
			LevelConfig.GoalType goal = data.goalType;
			if (goal == LevelConfig.GoalType.Score) {

				String goalText = "Get " + data.star1Threshold + " points";
				String limitText = "";
				float scale = 0.8f;
				// A Score goal shows a move limit when moves is positive. Otherwise it shows the
				// time limit in a smaller font, 0.66 instead of 0.8.
				if (data.moves > 0) {
					limitText = "You have " + data.moves + " moves.";
				} else {
					limitText = "You have " + data.time + " seconds.";
					scale = 0.66f;
				}
				text = new Label(goalText, "fntMission");
				text.setPosition(230, 570);
				text.setFontScale(scale);
				content.addActor(text);

				text = new Label(limitText, "fntMission");
				text.setPosition(230, 510);
				text.setFontScale(scale);
				content.addActor(text);

			} else if (goal == LevelConfig.GoalType.Kill) {
				// px is where the second kill phrase starts. It stays at 240 when there is no
				// monster2 goal. Otherwise it moves to 10 px after the monster2 icon, so both
				// targets share one line.
				float px = 240;
				if (data.monster2Left > 0) {
					text = new Label("Kill " + data.monster2Left, "fntMission");
					text.setPosition(230, 570);
					text.setFontScale(0.8f);
					content.addActor(text);
					Actor icon = new RegionImage(Assets.IconAtlas.findRegion("monster2"));
					icon.setSize(44, 44);
					icon.setPosition(text.getX() + text.getWidth(), text.getY());
					content.addActor(icon);
					px = icon.getX() + icon.getWidth() + 10;
				}
				if (data.killTarget > 0) {
					String s = "Kill ";
					// When a monster2 target was already printed, the second phrase starts with
					// "and" instead of repeating "Kill".
					if (data.monster2Left > 0)
						s = "and ";
					text = new Label(s + data.killTarget, "fntMission");
					text.setPosition(px, 570);
					text.setFontScale(0.8f);
					content.addActor(text);
					Actor icon = new RegionImage(Assets.IconAtlas.findRegion("monster3"));
					icon.setSize(44, 44);
					icon.setPosition(text.getX() + text.getWidth(), text.getY());
					content.addActor(icon);
				}
				text = new Label("You have " + data.moves + " moves.", "fntMission");
				text.setPosition(230, 510);
				text.setFontScale(0.8f);
				content.addActor(text);

			} else {
				// Block, CellType and Fall goals share one "verb count icon" layout. For any other
				// goal type the verb stays empty, count stays 0 and region stays null.
				String verb = "";
				TextureAtlas.AtlasRegion region = null;
				int count = 0;
				if (goal == LevelConfig.GoalType.Block) {
					verb = "Clear";
					count = data.blockCount;
					region = Assets.IconAtlas.findRegion("chain1");
				} else if (goal == LevelConfig.GoalType.CellType) {
					verb = "Clear";
					count = data.lockCount;
					region = Assets.IconAtlas.findRegion("icon_ice1");
				} else if (goal == LevelConfig.GoalType.Fall) {
					verb = "Collect";
					count = data.stars;
					region = Assets.IconAtlas.findRegion("CookieStar");
				}

				text = new Label(verb + " " + count, "fntMission");
				text.setFontScale(0.8f);
				text.setPosition(220, 560);
				content.addActor(text);
				Actor icon = new RegionImage(region);
				icon.setSize(44, 44);
				icon.setPosition(text.getX() + text.getWidth(), text.getY());
				content.addActor(icon);

				text = new Label("You have " + data.moves + " moves.", "fntMission");
				text.setFontScale(0.8f);
				text.setPosition(220, 500);
				content.addActor(text);

			}

		}

		content.setPosition(0, 0);
	}

	@Override
	protected void onClose() {
		this.playScreen.onLetGo();
		SceneManager.getInstance().getGame().onPlayResumed();
	}

	@Override
	public void act(float delta) {
		// The Active check and the switch to Out below ensure the timeout runs once. After state
		// becomes Out, elapsed stops growing and no further close action is queued.
		super.act(delta);
		// closes itself once it has been shown for the mode's duration
		if (state == DialogState.Active) {
			elapsed += delta;
			if (elapsed >= duration) {

				state = DialogState.Out;
				// The close runs as an action on content, not directly inside act. It dismisses
				// the dialog, then tells the play screen and the game to carry on, the same pair
				// of calls onClose makes.
				runAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						dismiss();
						playScreen.onLetGo();
						SceneManager.getInstance().getGame().onPlayResumed();
					
					}
				}));

			}
		}
	}

}
