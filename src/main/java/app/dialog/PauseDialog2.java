/*
 * Builds the in-game pause menu over the play screen and routes each button back to the screen or
 * the game. Continue resumes the board. Retry records a failure count for Arcade and Puzzle, then
 * restarts the level. Home leaves for the main screen. Every button action goes through runAction
 * before dismissing, so the dismissal happens as an action on the dialog. onClose resumes the
 * board and game when a play screen is present.
 */
package app.dialog;

import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.brivetor.Button;
import app.brivetor.MusicButton;
import app.brivetor.SoundButton;
import app.play.PlayScreen2;
import board.LevelConfig;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PauseDialog2 extends DialogScene {
	private PlayScreen2 gameScreen;

	/**
	 * Captured from the play screen in buildLayout; the retry handler reads its mode and level
	 * later.
	 */
	private LevelConfig levelData;

	public PauseDialog2(PlayScreen2 game) {
		gameScreen = game;
	}

	private void setupExtras() {

	};

	@Override
	protected void buildLayout() {
		super.buildLayout();
		// The game's phase is set as the menu is built, before any layout work.
		SceneManager.getInstance().getGame().setPhase(1);
		levelData = gameScreen.getMission();
		Actor halo = new RegionImage(Assets.MainAtlas.findRegion("halo"));
		halo.setPosition(8.5f, 405);
		halo.setOrigin(311.5f, 312.5f);
		content.addActor(halo);
		halo.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 6), Actions.delay(0))));

		Actor lighton = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon1"));
		lighton.setPosition(164, 852);
		lighton.setOrigin(34, 33);
		this.content.addActor(lighton);
		lighton.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 6), Actions.delay(0))));

		lighton = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon2"));
		lighton.setPosition(388, 852);
		lighton.setOrigin(36.5f, 44.5f);
		this.content.addActor(lighton);
		lighton.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 6), Actions.delay(0))));

		lighton = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon3"));
		lighton.setPosition(138, 722);
		lighton.setOrigin(31, 37);
		this.content.addActor(lighton);
		lighton.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 6), Actions.delay(0))));

		lighton = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon4"));
		lighton.setPosition(424, 700);
		lighton.setOrigin(38.5f, 39);
		this.content.addActor(lighton);
		lighton.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 6), Actions.delay(0))));

		setupExtras();

		Actor pauseboy = new RegionImage(Assets.ChefAtlas.findRegion("pause_dialog_chef"));
		pauseboy.setPosition(218, 699);
		this.content.addActor(pauseboy);

		TextureAtlas.AtlasRegion img = Assets.MainAtlas.findRegion("pause_header_bg");
		Actor background = new RegionImage(img);
		background.setPosition(130, 632);
		this.content.addActor(background);

		// The panel is stacked from a header at y 632, then 17 middle strips stepping 20 px down
		// (612 to 292), then a footer at 273.
		for (int i = 1; i <= 17; ++i) {
			img = Assets.MainAtlas.findRegion("pause_middle_bg");
			background = new RegionImage(img);
			background.setPosition(130, 632 - i * 20);
			this.content.addActor(background);

		}

		img = Assets.MainAtlas.findRegion("pause_footer_bg");
		background = new RegionImage(img);
		background.setPosition(130, 273);
		this.content.addActor(background);

		Actor pauseimg = new RegionImage(Assets.MainAtlas.findRegion("txt_pause"));
		pauseimg.setPosition(258, 646);
		this.content.addActor(pauseimg);

		Button button = new Button(Assets.MainAtlas.findRegion("btn_continue"));
		button.setPosition(194, 535);
		this.content.addActor(button);
		button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				runAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						dismiss();
						gameScreen.resumeBoard();
						SceneManager.getInstance().getGame().onPlayResumed();
					}
				}));
			}
		}));

		// The mode code is computed once at build time and declared final so the retry callback
		// can use it in the settings key.
		final int modeCode = LevelConfig.GameMode.modeCode(levelData.mode);
		button = new Button(Assets.MainAtlas.findRegion("btn_retry2"));
		button.setPosition(194, 439);
		this.content.addActor(button);
		button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {

				runAction(Actions.run(new Runnable() {
					@Override
					public void run() {

						// counts the retries of this level
						if (levelData.mode == LevelConfig.GameMode.Arcade || levelData.mode == LevelConfig.GameMode.Puzzle) {
							int failCount = MainGame.settings.getIntOr(modeCode + "_Fail" + levelData.level, 0);
							failCount += 1;
							MainGame.settings.putInt(modeCode + "_Fail" + levelData.level, failCount);
							MainGame.settings.save();
						}

						dismiss();
						// The screen restarts the level after the dialog is dismissed; the game is
						// then told play has resumed.
						gameScreen.startLevel();
						SceneManager.getInstance().getGame().onPlayResumed();
					}
				}));
			}
		}));

		button = new MusicButton(Assets.MainAtlas.findRegion("pause_btn_sound"),
				Assets.MainAtlas.findRegion("pause_btn_sound_off"));
		button.setPosition(140, 300);
		this.content.addActor(button);

		final Button homeButton = new Button(Assets.MainAtlas.findRegion("btn_home_level"));
		// The home button is placed 35 px to the right of the music button.
		homeButton.setPosition(button.getX() + button.getWidth() + 35, 314);
		homeButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
			}
		}));
		this.content.addActor(homeButton);

		// A second click action is set on the same home button. This one dismisses the dialog
		// through runAction before showing the main screen.
		homeButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				runAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						dismiss();
						SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
					}
				}));
			}
		}));

		button = new SoundButton(Assets.MainAtlas.findRegion("pause_btn_music"),
				Assets.MainAtlas.findRegion("pause_btn_music_off"));
		button.setPosition(400, 300);
		this.content.addActor(button);

		// The content is shifted up by two thirds of the screen height beyond 960. For example, a
		// 1200-high screen gives (1200 - 960) * 2 / 3 = 160.
		this.content.setPosition(0, (this.gameScreen.getHeight() - 960) * 2 / 3f);

	}

	@Override
	protected void onClose() {
		if (gameScreen != null) {
			gameScreen.resumeBoard();
			SceneManager.getInstance().getGame().onPlayResumed();
		}
	}

}
