/*
 * Shows the level-won dialog for a PlayScreen2. buildLayout reads the mission and final score,
 * updates the stored best score, kill record, stars, coins, failure count and next-level unlock in
 * prefs and settings, reports the results through the game object, and lays out decorations,
 * labels and the Home, Retry and Next buttons. activate resets the star effect and sets phase to
 * IncreasePoint. act then counts the shown score up each frame; once it reaches the final score it
 * switches to Active, adds the high-score badge if one was earned, animates the earned stars and
 * may open a rate dialog. act uses scoreLabel and activate uses starEffect, and both are created
 * only in buildLayout, so buildLayout must run first.
 */
package app.dialog;

import static com.asqteam.cookiestar.MainGame.assetManager;
import static com.asqteam.cookiestar.MainGame.prefs;
import static com.asqteam.cookiestar.MainGame.settings;

import app.assets.Assets;
import app.brivetor.Button;
import app.brivetor.EffectActor;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.core.SceneManager.Screen;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import app.play.PlayScreen2;
import app.thunder.FrameSprite;
import board.BoardListener.Ticker;
import board.LevelConfig;
import board.SettingsStore;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class WinDialog2 extends DialogScene
{
	private Label scoreLabel;
	private Label coinLabel;
	private RegionImage coinIcon;
	/**
	 * Value currently printed in scoreLabel; act steps it toward score while phase is
	 * IncreasePoint.
	 */
	private int displayedScore;
	private int score;
	/**
	 * Star count from 1 to 3, computed in buildLayout from kills in Challenge mode and from score
	 * otherwise.
	 */
	private int stars;
	private int bestScore;
	/**
	 * Null until activate sets it; act animates only while it is IncreasePoint.
	 */
	private DialogState phase;
	private EffectActor starEffect;
	/**
	 * Both kill fields are read from prefs only in Challenge mode and stay 0 otherwise. bestKill
	 * keeps the value read before it is updated, so it still holds the previous record.
	 */
	private int bestKill;
	private int currentKill;
	
	/**
	 * Numeric mode code from LevelConfig.GameMode.modeCode. Codes 2, 3 and 4 get the coin counter,
	 * flying coins and the Next button; act compares kills instead of score for code 1.
	 */
	int mode;
	/**
	 * Starts at the stored "<mode>_Coin" total and rises by one each time a flying coin lands; it
	 * only feeds coinLabel.
	 */
	private int collectedCoins;
	PlayScreen2 game;
	
	/**
	 * Plays the win sound as soon as the dialog is constructed; the layout is built separately.
	 */
	public WinDialog2(PlayScreen2 game)
	{
		this.game = game;
		
		SoundManager.getInstance().playEffect(SoundEffect.WinDialog);
	}
	
	/**
	 * Adds one earned star at (x, y) with the given tilt. Its flash background starts at once,
	 * without the delay: it pops in, wobbles, fades to 0.3 alpha and removes itself. The star
	 * waits delay seconds, pops in with a bounce, wobbles, then scales up.
	 */
	private void addActiveStar(final float x, final float y, float delay, float angle)
	{
		Actor background = new IconActor(Assets.MainAtlas.findRegion("win_star_active_bg"));
		background.rotateBy(angle);
		background.setPosition(x - 32, y - 5.5f);
		background.setScale(0);
		content.addActor(background);
		
		background.addAction(Actions.sequence(
				Actions.parallel(Actions.scaleTo(1, 1, .2f, Interpolation.bounceOut), 
						Actions.sequence(Actions.rotateBy(-30, 0.1f), Actions.rotateBy(30, 0.1f))), 
				Actions.rotateBy(-20, 0.05f), 
				Actions.rotateBy(40, 0.1f), 
				Actions.rotateBy(-40, 0.1f), 
				Actions.rotateBy(20, 0.05f), 
				Actions.rotateBy(-50, 0.15f), 
				Actions.alpha(.3f, .1f), 
				Actions.removeActor()));
		
		final Actor star = new IconActor(Assets.MainAtlas.findRegion("win_star_active"));
		star.rotateBy(angle);
		star.setPosition(x, y);
		star.setScale(0);
		content.addActor(star);
		
		// Dividing 98 and 99 by the region's size in the final scaleTo makes the star end at 98 by
		// 99 pixels whatever its texture size.
		star.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.scaleTo(1, 1, .2f, Interpolation.bounceOut), 
				Actions.rotateBy(-30, 0.05f), 
				Actions.rotateBy(60, 0.1f), 
				Actions.rotateBy(-60, 0.1f), 
				Actions.rotateBy(30, 0.05f), 
				Actions.scaleTo(98f / star.getWidth(), 99f / star.getHeight(), .1f, Interpolation.bounceIn),
				Actions.run(new Runnable () {
			@Override
			public void run()
			{
				SoundManager.getInstance().playEffect(SoundEffect.GetBackplane);
				// Coins only fly in modes 2 to 4, the only modes where buildLayout creates
				// coinIcon and coinLabel.
				if (mode == 2 || mode == 3 || mode == 4)
				{
					final RegionImage coin = new RegionImage(Assets.MainAtlas.findRegion("coin"));
					coin.setPosition(x + 20, y + 20);
					coin.setColor(1, 1, 1, 0);
					content.addActor(coin);
					// The coin fades in 20 px above and to the right of the star, slides to the
					// counter icon in 0.5 s, fades out, then bumps the counter.
					coin.addAction(Actions.sequence(
							Actions.alpha(1, .1f), 
							Actions.moveTo(coinIcon.getX(), coinIcon.getY(), .5f), 
							Actions.alpha(0, .1f), 
							Actions.run(new Runnable () {
						@Override
						public void run()
						{
							coin.remove();
							SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
							collectedCoins++;
							coinLabel.setText(collectedCoins + "");
						}
					})));
				}
			}
		})));
	}
	
	/**
	 * Draws an inactive star slot. buildLayout adds three of these first, so active stars added
	 * later in act are drawn above them.
	 */
	private void addGreyStar(float x, float y, float angle)
	{
		Actor star = new IconActor(Assets.MainAtlas.findRegion("win_star_grey"));
		star.rotateBy(angle);
		star.setPosition(x, y);
		content.addActor(star);
	}
	
	/**
	 * Layout for non-Challenge modes: the stored best score on top and the current score below it.
	 * The current score starts at "0" and act counts it up.
	 */
	private void showScoreLabels()
	{
		RegionImage bestScoreTxt = new RegionImage(Assets.MainAtlas.findRegion("txt_best_score"));
		bestScoreTxt.setPosition(174, 451);
		content.addActor(bestScoreTxt);
		
		Label bestScoreLabel = new Label(bestScore + "", assetManager.get("fonts/win_score.fnt", BitmapFont.class));
		bestScoreLabel.setWidth(640);
		bestScoreLabel.setAlignment(Align.center);
		bestScoreLabel.setPosition(0, 412);
		content.addActor(bestScoreLabel);
		
		RegionImage scoreTxt = new RegionImage(Assets.MainAtlas.findRegion("txt_current_score"));
		scoreTxt.setPosition(136, 352);
		content.addActor(scoreTxt);
		
		scoreLabel = new Label("0", assetManager.get("fonts/win_score.fnt", BitmapFont.class));
		scoreLabel.setWidth(640);
		scoreLabel.setAlignment(Align.center);
		scoreLabel.setPosition(0, 312);
		content.addActor(scoreLabel);
	}
	
	/**
	 * Challenge layout: the current score label on the top row, and this run's kills and the
	 * previous kill record side by side below it.
	 */
	private void showKillLabels()
	{
		RegionImage scoreTxt = new RegionImage(Assets.MainAtlas.findRegion("txt_current_score"));
		scoreTxt.setPosition(136, 451);
		content.addActor(scoreTxt);
		
		scoreLabel = new Label("0", assetManager.get("fonts/win_score.fnt", BitmapFont.class));
		scoreLabel.setWidth(640);
		scoreLabel.setAlignment(Align.center);
		scoreLabel.setPosition(0, 412);
		content.addActor(scoreLabel);
		
		RegionImage killTxt = new RegionImage(Assets.MainAtlas.findRegion("txt_kill"));
		killTxt.setPosition(111, 352);
		content.addActor(killTxt);
		Label killLabel = new Label(currentKill + "", assetManager.get("fonts/win_score.fnt", BitmapFont.class));
		killLabel.setAlignment(Align.center);
		killLabel.setPosition(188f, 312);
		content.addActor(killLabel);
		
		RegionImage bestKillTxt = new RegionImage(Assets.MainAtlas.findRegion("txt_bestkill"));
		bestKillTxt.setPosition(291, 352);
		content.addActor(bestKillTxt);
		Label bestKillLabel = new Label(bestKill + "", assetManager.get("fonts/win_score.fnt", BitmapFont.class));
		bestKillLabel.setAlignment(Align.center);
		bestKillLabel.setPosition(425, 312);
		content.addActor(bestKillLabel);
	}
	
	/**
	 * The Ticker passed to RateDialog has an empty tick, so nothing happens in this dialog when it
	 * ticks.
	 */
	private void showRateDialog()
	{
		addActor(new RateDialog(new Ticker() {
			@Override
			public void tick()
			{
			}
			
		}));
	}
	
	/**
	 * displayedScore is not reset here, so on a second activation the count-up resumes from the
	 * value already shown.
	 */
	@Override
	protected void activate()
	{
		starEffect.resetAnimation();
		phase = DialogState.IncreasePoint;
	}
	
	@Override
	protected void buildLayout()
	{
		super.buildLayout();
		
		final LevelConfig level = game.getMission();
		// Every prefs key and settings call below is keyed by this numeric code, not by the enum.
		mode = LevelConfig.GameMode.modeCode(level.mode);
		
		starEffect = new EffectActor("effects/win_star.p", Assets.MainAtlas);
		starEffect.setPosition(320, 620);
		content.addActor(starEffect);
		
		Actor halo = new RegionImage(Assets.MainAtlas.findRegion("halo"));
		halo.setPosition(17 / 2f, 610f / 2f);
		halo.setOrigin(623 / 2f, 625 / 2f);
		content.addActor(halo);
		// Each six-second full turn is followed by an instant snap back to 0, so the endless loop
		// never piles up rotation.
		halo.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360, 6), Actions.rotateTo(0))));
		
		Actor icon = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon1"));
		icon.setPosition(240 / 2f, 1558 / 2f);
		content.addActor(icon);
		// Each decorative icon bobs 30 px up and back down every 2 seconds, without end.
		icon.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));
		
		icon = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon2"));
		icon.setPosition(842 / 2f, 1518 / 2f);
		content.addActor(icon);
		icon.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));
		
		icon = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon3"));
		icon.setPosition(308 / 2f, 1260 / 2f);
		content.addActor(icon);
		icon.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));
		
		icon = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon4"));
		icon.setPosition(822 / 2f, 1268 / 2f);
		content.addActor(icon);
		icon.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 30, 1), Actions.moveBy(0, -30, 1))));
		
		if (mode == 2 || mode == 3 || mode == 4)
		{
			float upperY = game.getHeight() - 120;
			// Moves the coin counter left by half of the stage width beyond 640, keeping it near
			// the visible left edge. For example, an 800-wide stage gives 5 - 80 = -75.
			float coinX = 5 - (getStage().getWidth() - 640) / 2;
			collectedCoins = prefs.getInteger(mode + "_Coin", 0);
			// anh xu
			RegionImage bg = new RegionImage(Assets.MainAtlas.findRegion("coin_bg"));
			bg.setPosition(coinX + 10, upperY - 60);
			content.addActor(bg);
			coinIcon = new RegionImage(Assets.MainAtlas.findRegion("coin"));
			coinIcon.setPosition(coinX, upperY - 74);
			content.addActor(coinIcon);
			// nhan xu
			BitmapFont font = assetManager.get("fonts/play_score.fnt", BitmapFont.class);
			coinLabel = new Label(collectedCoins + "", font);
			coinLabel.setPosition(coinX + 90, upperY - 44);
			content.addActor(coinLabel);
		}
		
		FrameSprite chef = new FrameSprite(Assets.ChefAtlas.createSprites("chef_happy"), 0.04f);
		chef.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		chef.setPosition(996 / 6f, 2982 / 6f);
		content.addActor(chef);
		
		// background tile - co
		Actor background = new RegionImage(Assets.HeaderAtlas.findRegion("dialog_bg"));
		background.setPosition(294 / 6f, 972 / 6f);
		content.addActor(background);
		
		// background star
		background = new RegionImage(Assets.MainAtlas.findRegion("dialog_star_bg"));
		background.setPosition(450 / 6f, 2934 / 6f);
		content.addActor(background);
		
		// diem cao
		bestScore = 0;
		// diem do duoc
		score = game.getScore();
		// Action and Challenge keep one best score per mode, such as "3_Score". Other modes keep
		// one per level: mode 3, level 7 gives the key "3_Score7".
		if (level.mode == LevelConfig.GameMode.Action || level.mode == LevelConfig.GameMode.Challenge)
		{
			bestScore = prefs.getInteger(mode + "_Score", 0);
		}
		else
		{
			bestScore = prefs.getInteger(mode + "_Score" + level.level, 0);
		}
		
		// kiem tra diem lon nhat
		if (score > bestScore)
		{
			if (level.mode == LevelConfig.GameMode.Action || level.mode == LevelConfig.GameMode.Challenge)
			{
				prefs.putInteger(mode + "_Score", score);
			}
			else
			{
				prefs.putInteger(mode + "_Score" + level.level, score);
			}
			prefs.flush();
		}
		
		// so sao giu duoc
		if (level.mode == LevelConfig.GameMode.Challenge)
		{
			bestKill = prefs.getInteger("BestKill", 0);
			currentKill = prefs.getInteger("CurrentKill", 0);
			if (currentKill > bestKill)
			{
				prefs.putInteger("BestKill", currentKill);
				prefs.flush();
			}
			// Kills are checked against the level's thresholds. With star3Threshold 30 and
			// star2Threshold 20, 25 kills gives 2 stars. A win always gets at least 1 star.
			if (currentKill >= level.star3Threshold)
			{
				stars = 3;
			}
			else if (currentKill >= level.star2Threshold)
			{
				stars = 2;
			}
			else
			{
				stars = 1;
			}
		}
		else
		{
			if (score >= level.star3Threshold)
			{
				stars = 3;
			}
			else if (score >= level.star2Threshold)
			{
				stars = 2;
			}
			else
			{
				stars = 1;
			}
		}
		
		// cap nhat sao
		if (level.mode == LevelConfig.GameMode.Action || level.mode == LevelConfig.GameMode.Challenge)
		{
			// Stored stars are only raised, never lowered, by a worse run.
			int maxStar = settings.getStars(mode);
			if (maxStar < stars)
			{
				settings.setStars(mode, stars);
			}
			
			SceneManager.getInstance().getGame().submitScore(score, mode);
			if (level.mode == LevelConfig.GameMode.Action)
			{
				SceneManager.getInstance().getGame().submitActionScore(score);
			}
			prefs.flush();
			SceneManager.getInstance().getGame().trackModeResult(level.level, mode, score, game.getBonus());
			SceneManager.getInstance().getGame().trackModeStars(mode, settings.getScore(mode), settings.getStars(mode));
		}
		else
		{
			int maxStar = settings.getStarsAt(mode, level.level);
			if (maxStar < stars)
			{
				settings.setStarsAt(mode, level.level, stars);
			}
			
			// tong so xu
			prefs.putInteger(mode + "_Coin", collectedCoins + stars);
			
			// The level's failure count is read for reporting and then reset to 0 now that the
			// level is passed.
			int numberFailed = prefs.getInteger(mode + "_Fail" + level.level, 0);
			prefs.putInteger(mode + "_Fail" + level.level, 0);
			// Unlocks the next level in this mode.
			if (!prefs.getBoolean(mode + "_Active" + (level.level + 1)))
			{
				prefs.putBoolean(mode + "_Active" + (level.level + 1), true);
			}
			SceneManager.getInstance().getGame().trackLevelPassed(level.level, mode);
			prefs.flush();
			SceneManager.getInstance().getGame().trackLevelResult(level.level, game.getBonus(), score, numberFailed, mode);
			SceneManager.getInstance().getGame().trackLevelStars(settings.getScoreAt(mode, level.level), level.level, settings.getStarsAt(mode, level.level), mode);
			// Fires the extra event for levels 1, 5, 15 and 25 and for every multiple of 10.
			if(level.level == 1 || level.level == 5 || level.level == 15 || level.level == 25 || level.level % 10 == 0)
			{
				SceneManager.getInstance().getGame().trackEvent("finishlevel"+level.level,"mode"+mode,"Level_"+level.level);
			}
			
		}
		
		if (level.mode != LevelConfig.GameMode.Challenge)
		{
			showScoreLabels();
		}
		else
		{
			showKillLabels();
		}
		
		//Home
		Button button = new Button(Assets.MainAtlas.findRegion("btn_home"));
		button.setPosition(291 / 3f, 621 / 3f);
		content.addActor(button);
		// Home removes this dialog and then shows the main screen.
		button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run()
			{
				runAction(Actions.run(new Runnable() {
					@Override
					public void run()
					{
						remove();
						SceneManager.getInstance().showScreen(Screen.MAIN);
					}
				}));
			}
		}));
		
		//Retry
		button = new Button(Assets.MainAtlas.findRegion("btn_retry"));
		button.setPosition(810 / 3f, 621 / 3f);
		content.addActor(button);
		// Retry removes the dialog, restarts the level through the play screen and logs a level
		// start.
		button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run()
			{
				runAction(Actions.run(new Runnable() {
					@Override
					public void run()
					{
						remove();
						game.startLevel();
						SceneManager.getInstance().getGame().trackLevelStart(LevelConfig.GameMode.modeCode(level.mode));
					}
				}));
			}
		}));
		
		// next
		if (mode == 3 || mode == 2 || mode == 4)
		{
			button = new Button(Assets.MainAtlas.findRegion("btn_next"));
			button.setPosition(1332 / 3f, 621 / 3f);
			content.addActor(button);
			button.setClickAction(Actions.run(new NextButtonAction(this, level)));
		}
		
		addGreyStar(1938f / 12f, 6114f / 12f, 20);
		addGreyStar(3216f / 12f, 6312f / 12f, 0);
		addGreyStar(4488f / 12f, 6114f / 12f, -20);
	}
	
	@Override
	protected void onClose()
	{
		// Returns to the main screen on close. game is set in the constructor, so this is skipped
		// only if null was passed in.
		if (game != null)
		{
			SceneManager.getInstance().showScreen(Screen.MAIN);
		}
	}
	
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		if (phase == DialogState.IncreasePoint)
		{
			// Each frame adds 10% of the remaining gap, with a minimum of 5. For a score of 1000
			// the steps go 100, 90, 81 and so on; once the gap is under 50 they are 5. A step that
			// would reach or pass the score snaps straight to it, as does a score of 0.
			int step = (int) ((score - displayedScore) * 0.1);
			if (step < 5)
				step = 5;
			if (displayedScore + step < score)
			{
				displayedScore += step;
			}
			else
			{
				displayedScore = score;
				
				phase = DialogState.Active;
				// The comparison uses the record read before buildLayout saved the new one.
				if ((mode == 1 && currentKill > bestKill) || (mode != 1 && score > bestScore))
				{
					Actor newHighScore = new RegionImage(Assets.MainAtlas.findRegion("new_high_score"));
					// The badge starts off-screen on the left, spins five turns over 2 s and
					// slides in over 0.6 s. Its sound runs at the start because it sits inside the
					// parallel.
					newHighScore.setPosition(-256f / 2, 2300 / 2);
					newHighScore.setOrigin(newHighScore.getWidth() / 2, newHighScore.getHeight() / 2);
					content.addActor(newHighScore);
					newHighScore.addAction(Actions.parallel(
							Actions.rotateBy(-1800, 2, Interpolation.circleOut), 
							Actions.moveTo(1010 / 2f, 1020 / 2f, 0.6f, Interpolation.sineOut), 
							Actions.run(new Runnable() {
						@Override
						public void run()
						{
							SoundManager.getInstance().playEffect(SoundEffect.ColorPop);
						}
					
					})));
				}
				
				// Stars appear left to right, with delays of 0, 0.6 and 1.2 seconds.
				if (stars >= 1)
				{
					addActiveStar(4170f / 30f, 14520f / 30f, 0, 20);
				}
				if (stars >= 2)
				{
					addActiveStar(7395f / 30f, 14985f / 30f, .6f, 0);
				}
				if (stars >= 3)
				{
					addActiveStar(10515f / 30f, 14460f / 30f, 1.2f, -20);
				}
				
				if (SettingsStore.shouldShowRate())
				{
					showRateDialog();
				}
			}
			// Runs on every IncreasePoint frame, including the last one that snaps to the final
			// score.
			scoreLabel.setText(displayedScore + "");
		}
	}
	
	
	
	
	/**
	 * Runs when Next is clicked. It posts NextLevelAction through the dialog's runAction and keeps
	 * the dialog and level it needs.
	 */
	class NextButtonAction implements Runnable
	{
		private final WinDialog2 dialog;
		private final LevelConfig level;
		
		NextButtonAction(WinDialog2 dialog, LevelConfig level)
		{
			this.dialog = dialog;
			this.level = level;
		}
		
		@Override
		public void run()
		{
			dialog.runAction(Actions.run(new NextLevelAction(this)));
		}
		
		class NextLevelAction implements Runnable
		{
			private final NextButtonAction nextButtonAction;
			
			NextLevelAction(NextButtonAction nextButtonAction)
			{
				this.nextButtonAction = nextButtonAction;
			}
			
			@Override
			public void run()
			{
				// On the mode's last level, a WinDialog is stacked on this one instead. Otherwise
				// the dialog is removed, the next level is saved as current and flushed, and then
				// startLevel is called.
				if (nextButtonAction.level.level == SettingsStore.getLevelCount(dialog.mode))
				{
					nextButtonAction.dialog.addActor(new WinDialog());
				}
				else
				{
					nextButtonAction.dialog.remove();
					prefs.putInteger(LevelConfig.GameMode.modeCode(nextButtonAction.level.mode) + "_CurrentLevel", nextButtonAction.level.level + 1);
					prefs.flush();
					nextButtonAction.dialog.game.startLevel();
					SceneManager.getInstance().getGame().trackLevelStart(LevelConfig.GameMode.modeCode(nextButtonAction.level.mode));
				}
			}
		}
	}
}
