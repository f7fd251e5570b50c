/*
 * Builds and runs the main menu scene. buildScene lays out a background, a sliding model, a
 * wobbling logo, five mode buttons that slide in and then activate, and the audio, rate, share,
 * achievements and leaderboard buttons. Each mode button writes its choice to settings, saves, and
 * switches screens. Touches are converted to world coordinates before any handling. The two
 * pending flags link the touch handler and the arcade entry callback: a touch fades the mode
 * panels out, and the arcade callback fades them back in.
 */
package app.play;

import static actions.Actions.*;

import actions.ActionChain;
import app.core.SceneManager;
import app.core.SceneManager.Screen;
import app.core.SoundManager;
import app.core.SoundManager.MusicScene;
import app.brivetor.Button;
import app.brivetor.IconActor;
import app.brivetor.MusicButton;
import app.brivetor.RegionImage;
import app.brivetor.SoundButton;
import app.dialog.RateDialog;
import board.SettingsStore;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Texture;
import math.Colors;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.util.ActorEffects;
import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.Gdx;

public class MainMenuScreen extends StageScreen {
	/**
	 * Kept as fields so the arcade entry callback can raise their z-order after panels are
	 * re-added.
	 */
	private Button rateButton, achievementsButton, leaderboardButton;
	
	/**
	 * The panel and groups that hideModePanels fades out and the arcade entry callback re-adds.
	 */
	private RegionImage modePanel;
	private Group modeOptionsGroup, modeExtrasGroup;

	/**
	 * Converts the touch from screen to world coordinates and leaves the result in touchPoint. Callers
	 * read touchPoint.x and touchPoint.y after this call.
	 */
	private void unprojectTouch(int x, int y) {
		getCamera().unproject(touchPoint.set(x, y, 0));
	}

	/**
	 * Full hide takes precedence over partial hide when both flags are set. Each flag is cleared
	 * after one use, so only the first touch after it is set hides anything.
	 */
	private boolean fullHidePending = false;
	private boolean partialHidePending = false;

	/**
	 * Both branches fade to alpha 0 over 0.2 s before removing. The full hide removes the panel
	 * and both groups; the partial hide leaves modeExtrasGroup on stage.
	 */
	protected void hideModePanels(float touchX, float touchY) {
		if (fullHidePending) {
			modePanel.addAction(sequence(alpha(0, 0.2f), removeActor()));
			modeOptionsGroup.addAction(sequence(alpha(0, 0.2f), removeActor()));
			modeExtrasGroup.addAction(sequence(alpha(0, 0.2f), removeActor()));
			fullHidePending = false;
		} else if (partialHidePending) {
			modePanel.addAction(sequence(alpha(0, 0.2f), run(new Runnable() {
				public void run() {
					modePanel.remove();
				}
			})));
			modeOptionsGroup.addAction(sequence(alpha(0, 0.2f), run(new Runnable() {
				public void run() {
					modeOptionsGroup.remove();
				}
			})));
			partialHidePending = false;
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Must run before hideModePanels, because the arguments passed to it come from touchPoint.
		unprojectTouch(x, y);
		hideModePanels(touchPoint.x, touchPoint.y);
		// The touch is still forwarded to the stage, so buttons under it receive it even when it
		// triggers a hide.
		return super.touchDown(x, y, pointer, button);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Keeps touchPoint at the release position before the stage handles the touch.
		unprojectTouch(x, y);
		return super.touchUp(x, y, pointer, button);
	}

	@Override
	public void buildScene() {
		 clear();

		SceneManager.getInstance().getGame().showBanner();
		SoundManager.getInstance().setSceneMusic(MusicScene.Menu, true);

		float viewWidth = getWidth();
		// The layout is built for a 640-wide view. extraWidth is the surplus: a 720-wide view
		// gives 80, and centerX becomes 40.
		float extraWidth = getWidth() - 640f;

		// Background
		RegionImage bg = new RegionImage(new TextureRegion(MainGame.assetManager.get("backgrounds/home_bg.jpg",
				Texture.class)));
		// Centers a 760-wide background. For a 640 view x is -60, cropping 60 on each side.
		bg.setPosition(-(760f - viewWidth) / 2f, 0);
		addActor(bg);

		RegionImage model = new RegionImage(Assets.ChefAtlas.findRegion("home_model"));
		// Starts fully off the right edge. After a 0.7 s delay it slides for 0.7 s until its right
		// side meets the view edge.
		model.setPosition(model.getWidth() + viewWidth + 1f, 0);
		addActor(model);
		model.addAction(sequence(delay(0.7f), moveTo(viewWidth - model.getWidth(), 0f, 0.7f, Colors.MODEL_ENTER)));
		
		// Central panel
		Group modeGroup = new Group();
		float centerX = extraWidth / 2f;
		//center grp vertically
		modeGroup.setPosition(centerX, (getHeight() - 960f) *1/3);		
		// The design height is 960, and one third of the surplus goes below the group. For a
		// height of 1080 the surplus is 120, so the group sits at y 40.
		addActor(modeGroup);

		Actor logo = new IconActor(Assets.MainAtlas.findRegion("txt_title"));
		// The logo takes two thirds of the surplus instead. With height 1080 it sits at y 80 + 623
		// = 703, which keeps it above the group.
		logo.setPosition(centerX + 39f, (getHeight() - 960f) *2/3 + 623);
		logo.setScale(0.8f);
		addActor(logo);
		ActorEffects.wobble(logo, 0.07f);

		// Buttons
		ActionChain swing = repeat(swing(-0.25f, 0.3f, 0.3f, Colors.SWING));
		
		final Button arcadeButton = new Button(Assets.MainAtlas.findRegion("btn_arcade"), 224f, 76f);
		// Coordinates are relative to modeGroup. The buttons form rows 90 apart, from y 535 down
		// to 175.
		arcadeButton.setPosition(208f, 535f);
		// moveBy shifts the button 300 left and up by its own y, so it starts at (-92, 1070). It
		// then eases back to (208, 535) over 0.6 s.
		arcadeButton.addAction(sequence( moveBy(-300f, arcadeButton.getY()), moveTo(arcadeButton.getX(), arcadeButton.getY(), 0.6f, Colors.BUTTON_ENTER), run(new Runnable() {
			@Override
			public void run() {
				// Activates the button when its entry ends. If a hide is pending, the hidden
				// actors are faded in from alpha 0 over 0.2 s, re-added on top, and the top
				// buttons are raised above them.
				arcadeButton.activate();
				
				if (fullHidePending) {
					modePanel.addAction(sequence(alpha(0), alpha(1,0.2f)));
					addActor(modePanel);
					modeOptionsGroup.addAction(sequence(alpha(0), alpha(1,0.2f)));
					modeExtrasGroup.addAction(sequence(alpha(0), alpha(1,0.2f)));
					addActor(modeOptionsGroup);
					addActor(modeExtrasGroup);
					leaderboardButton.setZIndex(9999);
					achievementsButton.setZIndex(9999);
				} else if (partialHidePending) {
					modePanel.addAction(sequence(alpha(0), alpha(1,0.2f)));
					addActor(modePanel);
					modeOptionsGroup.addAction(sequence(alpha(0), alpha(1,0.2f)));
					addActor(modeOptionsGroup);
					rateButton.setZIndex(9999);
				}				
			}
		})));
		modeGroup.addActor(arcadeButton);
		arcadeButton.attachChain(swing);
		arcadeButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().trackEvent("home_stage", "click", "arcade");
				
				// Modes are written as 3 for arcade, 2 for puzzle and 4 for campaign. Each is
				// saved before switching to LEVEL so that screen can read it.
				MainGame.settings.putInt("CurrentMode", 3);
				MainGame.settings.save();
				SceneManager.getInstance().showScreen(Screen.LEVEL);
			}
		}));

		final Button puzzleButton = new Button(Assets.MainAtlas.findRegion("btn_puzzle"), 224f, 76f);
		puzzleButton.setPosition(208f, 445f);
		// Buttons alternate their entry side, and the delays before activate grow by row: 0.2,
		// 0.2, 0.4, 0.6 s.
		puzzleButton.addAction(sequence(moveBy(640f, puzzleButton.getY()), moveTo(puzzleButton.getX(), puzzleButton
				.getY(), 0.6f, Colors.BUTTON_ENTER), delay(0.2f), run(new Runnable() {
			public void run() {
				puzzleButton.activate();
			}
		})));
		modeGroup.addActor(puzzleButton);
		puzzleButton.attachChain(swing);
		puzzleButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().trackEvent("home_stage", "click", "puzzle");
				MainGame.settings.putInt("CurrentMode", 2);
				MainGame.settings.save();
				SceneManager.getInstance().showScreen(Screen.LEVEL);
			}
		}));

		final Button campaignButton = new Button(Assets.MainAtlas.findRegion("btn_campaign"), 224f, 76f);
		campaignButton.setPosition(208f, 355f);
		// Enters from the left like the arcade button, but waits a further 0.2 s before
		// activating.
		campaignButton.addAction(sequence(moveBy(-300f, campaignButton.getY()),
				moveTo(campaignButton.getX(), campaignButton.getY(), 0.6f, Colors.BUTTON_ENTER), delay(0.2f), run(new Runnable() {
					public void run() {
						campaignButton.activate();
					}
				})));
		modeGroup.addActor(campaignButton);
		campaignButton.attachChain(swing);
		campaignButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().trackEvent("home_stage", "click", "campaign");
				MainGame.settings.putInt("CurrentMode", 4);
				MainGame.settings.save();
				SceneManager.getInstance().showScreen(Screen.LEVEL);
			}
		}));

		final Button challengeButton = new Button(Assets.MainAtlas.findRegion("btn_challenge"), 224f, 76f);
		challengeButton.setPosition(208f, 265f);
		// Enters from the right, shifted 640 across and up by its own y. It activates 0.4 s after
		// arriving.
		challengeButton.addAction(sequence(moveBy(640f, challengeButton.getY()), moveTo(challengeButton.getX(),
				challengeButton.getY(), 0.6f, Colors.BUTTON_ENTER), delay(0.4f), run(new Runnable() {
			public void run() {
				challengeButton.activate();
			}
		})));
		modeGroup.addActor(challengeButton);
		challengeButton.attachChain(swing);
		challengeButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().trackEvent("home_stage", "click", "challenge");
				// Writes no CurrentMode and goes straight to CHALLENGE_GAME after saving.
				MainGame.settings.save();
				SceneManager.getInstance().showScreen(Screen.CHALLENGE_GAME);
			}
		}));

		final Button actionButton = new Button(Assets.MainAtlas.findRegion("btn_action"), 224f, 76f);
		actionButton.setPosition(208f, 175f);
		// The last row enters from the left and waits the longest before activating, 0.6 s.
		actionButton.addAction(sequence(moveBy(-300f, actionButton.getY()), moveTo(actionButton.getX(), actionButton
				.getY(), 0.6f, Colors.BUTTON_ENTER), delay(0.6f), run(new Runnable() {
			public void run() {
				actionButton.activate();
			}
		})));
		modeGroup.addActor(actionButton);
		actionButton.attachChain(swing);
		actionButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().trackEvent("home_stage", "click", "action");
				// Like the challenge button, it writes no mode and opens GAME directly.
				MainGame.settings.save();
				SceneManager.getInstance().showScreen(Screen.GAME);
			}
		}));

		Actor musicButton = new SoundButton(Assets.MainAtlas.findRegion("btn_music"), Assets.MainAtlas.findRegion("btn_music_off"));
		musicButton.setPosition(16f, 175f);
		addActor(musicButton);
		Actor soundButton = new MusicButton(Assets.MainAtlas.findRegion("btn_sound"), Assets.MainAtlas.findRegion("btn_sound_off"));
		// The second audio button sits 5 px right of the first, on the bottom button row at y 175.
		soundButton.setPosition(musicButton.getX() +musicButton.getWidth() + 5, 175f);
		addActor(soundButton);

		rateButton = new Button(Assets.MainAtlas.findRegion("btn_rate"));
		// Sits in the top-left corner, 2 px below the top edge. shareButton follows 10 px to its
		// right.
		rateButton.setPosition(16f, getHeight() -2f -rateButton.getHeight());
		addActor(rateButton);
		rateButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				// Stores and saves the dontshowagain flag before handing off to the rating flow.
				MainGame.settings.putFlag("dontshowagain", true);
				MainGame.settings.save();
				SceneManager.getInstance().getGame().rateApp();
			}
		}));

		final Button shareButton = new Button(Assets.MainAtlas.findRegion("btn_share"));
		shareButton.setPosition(rateButton.getX()+rateButton.getWidth() + 10, getHeight() -2f -shareButton.getHeight());
		addActor(shareButton);
		shareButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().share(null);
			}
		}));

		achievementsButton = new Button(Assets.MainAtlas.findRegion("btn_achieve"));
		// Both x positions add extraWidth so these buttons follow the right edge as the view
		// widens. Achievements sits at 424 + extraWidth and leaderboard at 520 + extraWidth.
		achievementsButton.setPosition(650f -226f +extraWidth, getHeight() -5f -achievementsButton.getHeight());
		addActor(achievementsButton);
		achievementsButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().showAchievements();
			}
		}));

		leaderboardButton = new Button(Assets.MainAtlas.findRegion("btn_leaderboard"));
		leaderboardButton.setPosition(extraWidth + 520f, getHeight() -2f
				-leaderboardButton.getHeight());
		addActor(leaderboardButton);
		leaderboardButton.setClickAction(run(new Runnable() {

			@Override
			public void run() {
				SceneManager.getInstance().getGame().showLeaderboard();
			}
		}));

		// A missing launch_count reads as 0. The dialog is added only when the count is exactly 3
		// and shouldShowRate also agrees.
		if (MainGame.settings.getIntOr("launch_count", 0) == 3 && SettingsStore.shouldShowRate()) {
			addActor(new RateDialog(null));
		}

		SceneManager.getInstance().getGame().recordSession(5);

	}

	@Override
	public void onBack() {
		// Back on the main menu exits the application instead of navigating.
		Gdx.app.exit();
	}
}
