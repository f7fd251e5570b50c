/*
 * Runs the arcade level screen on top of PlayScreen2: buildScene lays out the header, score arc,
 * timer, clock, boosters and chef in a 640-wide design group (gameRoot), then calls startLevel.
 * The base class drives the game through overridden hooks (onCellTap, onPopupDone, onTimerStart,
 * onLevelEnd, checkFinishState) that turn board events into fly-to-HUD animations and counter
 * updates. A level is won by first clearing every ice lock and then collecting the required cookie
 * stars. After the last star, the remaining time is converted into up to 7 auto-play moves.
 * Booster and coin counts are read from and written to settings under keys prefixed with the mode
 * code.
 */
package app.play;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import app.core.SceneManager;
import app.core.SoundManager;
import app.brivetor.ArcSegment;
import app.brivetor.Booster;
import app.brivetor.BoosterActor;
import app.brivetor.Button;
import app.brivetor.EffectActor;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.brivetor.ProgressBar;
import app.brivetor.RegionImage;
import app.dialog.OutOfMovesDialog;
import app.thunder.FrameSprite;
import app.util.ActorEffects;
import app.assets.Assets;
import board.BoardListener;
import board.Cell;
import board.Cell2;
import board.LevelConfig;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class ArcadeStage extends PlayScreen2 {

	/**
	 * Remaining ice-lock counter; it shares its spot with targetLabel and fades out once
	 * mission.lockCount reaches zero.
	 */
	private Label			iceLabel;
	private RegionImage		iceIcon;
	/**
	 * Remaining cookie-star counter (stars minus progress); it is hidden until all locks are
	 * cleared.
	 */
	private Label			targetLabel;
	private RegionImage		cookieStarIcon;
	private IconActor		finishImage;
	private Label			scoreLabel;

	Label levelLabel;
	RegionImage	levelBg;

	private ProgressBar 	timeBar;
	private ArcSegment 		scoreBar;
	
	private IconActor		starOne, starTwo, starThree;
	/**
	 * How many score stars are lit (0 to 3). act lights them strictly in order, and resetState
	 * sets it back to 0.
	 */
	private int				starsAwarded;

	private FrameSprite chef;
	private FrameSprite chefHappy;
	
	private IconActor		clockSmallLine, clockBigLine;
	private Group	 		clockGroup;
	private Booster			thunderBooster, boomBooster;
	Booster					hammerBooster;
	private Button			shopButton;
	Group 			gameRoot;

	private PolygonSpriteBatch	progressBatch;

	/**
	 * Booster being dragged. It is set in touchDown and cleared in touchUp or when a drag is
	 * refused.
	 */
	private Booster			selectedBooster;
	private RegionImage			blurOverlay;
	private Group			instructionGroup;
	/**
	 * True while the hint bubble is up; the next touch on gameRoot dismisses it.
	 */
	private boolean			instructionShown;

	/**
	 * Seconds of leftover time spent per bonus auto-play move; onLevelEnd subtracts it from
	 * timeLeft.
	 */
	private double			pendingBonus;
	
	private IconActor		coinIcon;
	private Label			coinCountLabel;

	public ArcadeStage() {
		SceneManager.getInstance().getGame().trackEvent("visit_page", "page", "ArcadeStage");
	}

	/**
	 * Clears first so repeated calls never stack a second forever-loop. The small hand turns once
	 * every 3 s and the big hand once every 18 s; rotateTo(0) snaps each hand back so the 360°
	 * turn can repeat.
	 */
	private void spinClockHands() {
		resetClockHands();
		clockSmallLine.addAction(forever(sequence(rotateTo(360, 3), rotateTo(0))));
		clockBigLine.addAction(forever(sequence(rotateTo(360, 18), rotateTo(0))));
	}

	/**
	 * Pops item in from 8x scale with a swing-out ease over 0.5 s while fading in over 0.3 s. Only
	 * after that does it hide holder, so the two occupy the same spot without a gap.
	 */
	private void popUpThenHide(final Actor item, final Actor holder) {
		item.getWidth();
		item.getHeight();
		item.addAction(sequence(alpha(0), scaleTo(8, 8), parallel(scaleTo(1, 1, 0.5f, Interpolation.swingOut), alpha(1, 0.3f)), Actions.run(new Runnable() {
			public void run() {
				holder.setVisible(false);
			}
		})));
		item.setVisible(true);
	}

	/**
	 * Hammer animation: a spider on a silk thread drops from above the screen to the booster row,
	 * runs XrayReveal to fire a bolt at the target cell, then climbs back. The booster is captured
	 * here because touchUp clears selectedBooster right after this call, while the final step
	 * still needs it to restore the booster's position.
	 */
	private void spawnSpiderOnCell(final Cell target) {
		final Booster usedItem = selectedBooster;
		final float screenTop = getHeight();
		final Group silkGrp = new Group();
		Actor silk = new RegionImage(Assets.MainAtlas.findRegion("silk"));
		silkGrp.addActor(silk);
		Actor spider = new FrameSprite(Assets.EffectAtlas.createSprites("spider"), 0.06f, 3);
		spider.setPosition(239.5f - spider.getWidth()/2, 0);
		silk.setPosition(239.5f - silk.getWidth()/2, spider.getHeight());
		// Thread length covers from the top of the screen down to the drop point, minus the
		// spider's own height plus 16 px of overlap.
		silk.setHeight(screenTop - hammerBooster.getY() + gameRoot.getY() - spider.getHeight() + 16);
		silkGrp.addActor(spider);
		silkGrp.setPosition(0, screenTop);
		addActor(silkGrp);
		// The drop point is the booster row converted to stage coordinates by adding gameRoot's
		// offset, so silkGrp (added to the stage) lines up with the HUD.
		silkGrp.addAction(sequence(moveTo(0, hammerBooster.getY() + gameRoot.getY() - 16, 0.5f),
				Actions.run(new XrayReveal(this, target)),
				delay(0.2f),
				moveTo(0, screenTop, 0.4f),
				Actions.run(new Runnable() {
					public void run() {
						usedItem.restorePosition();
						silkGrp.remove();
					}
				})));
	}

	private void resetClockHands() {
		clockSmallLine.clearActions();
		clockBigLine.clearActions();
	}

	/**
	 * Dims the HUD with a blur overlay, lifts the given actors above it, and shows a two-line
	 * bubble (hints needs at least two entries). The overlay is offset by minus gameRoot's
	 * position so it starts at the stage origin, and is sized 760x1150 to cover the whole screen.
	 */
	private void showHintPanel(float panelX, float panelY, ArrayList<Actor> sources, ArrayList<String> hints) {
		blurOverlay = new RegionImage(Assets.MainAtlas.findRegion("blur"));
		blurOverlay.setPosition(0 - gameRoot.getX(), 0 - gameRoot.getY());
		blurOverlay.setSize(760, 1150);
		blurOverlay.addAction(sequence(alpha(0), alpha(1, 0.2f)));
		gameRoot.addActor(blurOverlay);
		for (Actor item : sources)
			item.toFront();
		instructionGroup = new Group();
		instructionGroup.setPosition(panelX, panelY);
		TextureRegion bubbleBg = new TextureRegion(Assets.MainAtlas.findRegion("instruction_box"));
		// Only the lower 95 px of the bubble art is used, then stretched to 400x130.
		bubbleBg.setRegionHeight(95);
		Actor bubbleImg = new RegionImage(bubbleBg);
		bubbleImg.setSize(400, 130);
		instructionGroup.addActor(bubbleImg);
		BitmapFont bubbleFont = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
		// The font comes shared from the asset manager, so its scale is set right before the
		// labels are built; addTime sets it back to 1 for its own use.
		bubbleFont.getData().setScale(0.51f);
		Actor line1 = new Label(hints.get(0), bubbleFont);
		line1.setPosition(18, 70);
		instructionGroup.addActor(line1);
		Actor line2 = new Label(hints.get(1), bubbleFont);
		line2.setPosition(18, 35);
		instructionGroup.addActor(line2);
		instructionGroup.addAction(sequence(alpha(0), alpha(1, 0.2f)));
		gameRoot.addActor(instructionGroup);
		instructionShown = true;
	}

	/**
	 * Plays the happy chef animation at the idle chef's place and size, hiding the idle chef
	 * meanwhile. The null check means a combo during an ongoing animation is ignored.
	 */
	private void showChefHappy() {
		if (chefHappy == null) {
			chefHappy = new FrameSprite(Assets.ChefAtlas.createSprites("chef_happy"), 0.04f, 2, true);
			chefHappy.setPosition(chef.getX(), chef.getY());
			chefHappy.setSize(chef.getWidth(), chef.getHeight());
			chefHappy.setOnComplete(new BoardListener.Ticker() {
				// On completion the idle chef is restarted and shown, and the field is cleared so
				// the next combo can play the animation again.
				public void tick() {
					chef.reset();
					chef.setVisible(true);
					chefHappy = null;
				}
			});
			// Inserted right after chef so it keeps chef's draw order among the HUD actors.
			gameRoot.addActorAfter(chef, chefHappy);
			chef.setVisible(false);
		}
	}

	private void pulseClock() {
		// Resetting scale first keeps overlapping pulses from compounding into a larger clock.
		clockGroup.setScale(1);
		ActorEffects.pulse(clockGroup, 0.1f, 0.1f, 2);
	}

	@Override
	protected void addTime(float bonusX, float bonusY, final float seconds) {
		// Negative values already print their own minus sign, so only non-negative ones get a "+".
		String prefix = (seconds < 0) ? "" : "+";
		BitmapFont bonusFont = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
		bonusFont.getData().setScale(1);
		final Label floatLabel = new Label(prefix + (int)seconds + "s", bonusFont);
		floatLabel.setPosition(bonusX, bonusY);
		gameRoot.addActor(floatLabel);
		ActorEffects.flyTo(floatLabel, clockGroup.getX(), clockGroup.getY(), Actions.run(new Runnable() {
			public void run() {
				floatLabel.remove();
				SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetTime);
				timeLeft += seconds;
				pulseClock();
				// The glow behind the clock plays only for gained time, not for a penalty.
				if (seconds > 0) {
					EffectActor clockAura = new EffectActor("effects/clockbg.p", Assets.MainAtlas);
					clockAura.setPosition(clockGroup.getX() + clockGroup.getWidth() / 2, clockGroup.getY() + clockGroup.getHeight() / 2);
					gameRoot.addActorBefore(clockGroup, clockAura);
					clockAura.resetAnimation();
				}
			}
		}));
	}

	@Override
	public void onLetGo() {
		super.onLetGo();
		chef.setVisible(true);
		levelBg.setVisible(true);
		levelLabel.setVisible(true);
	}

	@Override
	public void continuePlay() {
		super.continuePlay();

		// Counts are stored per mode under "<modeCode>_<item>", with 0 when no key exists.
		int modeId = LevelConfig.GameMode.modeCode(mission.mode);

		int hammerCount = MainGame.settings.getIntOr(modeId + "_Hammer", 0);
		hammerBooster.setCount(hammerCount);

		int boomCount = MainGame.settings.getIntOr(modeId + "_Boom", 0);
		boomBooster.setCount(boomCount);

		int thunderCount = MainGame.settings.getIntOr(modeId + "_Thunder", 0);
		thunderBooster.setCount(thunderCount);

		int coinCount = MainGame.settings.getIntOr(modeId + "_Coin", 0);
		coinCountLabel.setText("" + coinCount);

		// First time any booster is owned, a drag-and-drop hint is shown. The flag is saved before
		// the hint, so it appears at most once across sessions.
		if ((hammerCount > 0 || boomCount > 0 || thunderCount > 0) && !MainGame.prefs.getBoolean("HelpBooster")) {
			MainGame.prefs.putBoolean("HelpBooster", true);
			MainGame.prefs.flush();

			ArrayList<Actor> sources = new ArrayList<Actor>();
			sources.add(hammerBooster);
			sources.add(boomBooster);
			sources.add(thunderBooster);

			ArrayList<String> hints = new ArrayList<String>();
			hints.add("Drag and Drop the booster");
			hints.add("into the cell to excute it");

			showHintPanel(hammerBooster.getX(), hammerBooster.getY() + 90, sources, hints);
		}
	}

	@Override
	protected void onBoardTouch(final float localX, final float localY) {
		final Actor coinFx = new IconActor(Assets.MainAtlas.findRegion("coin"), 40, 41);
		coinFx.setPosition(boardView.getX() + localX, boardView.getY() + localY);
		gameRoot.addActor(coinFx);
		ActorEffects.flyTo(coinFx, 
				coinIcon.getX(), coinIcon.getY(),
				coinIcon.getWidth(), coinIcon.getHeight(),
				Actions.run(new Runnable() {
					public void run() {
						coinFx.remove();
						int modeId = LevelConfig.GameMode.modeCode(mission.mode);
						
						int coinCount = MainGame.settings.getIntOr(modeId + "_Coin", 0);
						coinCountLabel.setText("" + coinCount);
					}
				}));
	}

	@Override
	protected void onCellTap(final BoosterActor target, Cell2.CellKind targetType) {
		if (targetType == Cell2.CellKind.CookieStar) {
			pendingAnimations++;
			// Progress counts at the tap, not when the fly-in ends, so isMissionWon is already
			// true before the animation finishes. Only the star that made up the target completes
			// it when it lands.
			final int collected = ++mission.progress;
			target.setVisible(false);
			// The star is reparented from the board to gameRoot, so its board-local position is
			// shifted by boardView's offset to keep it in place on screen.
			target.setPosition(boardView.getX() + target.getX(), boardView.getY() + target.getY());
			gameRoot.addActor(target);
			target.setVisible(true);
			SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCookieStar);
			target.toFront();
			target.addAction(sequence(moveBy(0, -74), scaleBy(0.5f, 0.5f), Actions.run(new Runnable() {
				public void run() {
					target.toFront();
					ActorEffects.flyTo(target,
							cookieStarIcon.getX(), cookieStarIcon.getY(), cookieStarIcon.getWidth(), cookieStarIcon.getHeight(),
							Actions.run(new Runnable() {
								public void run() {
									SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Collect);
									target.fadeOutAndRemove();
									targetLabel.setText("" + (mission.stars - mission.progress));
									if (collected == mission.stars) {
										SoundManager.getInstance().playEffect(SoundManager.SoundEffect.TargetCompleteBg);
										SoundManager.getInstance().playEffect(SoundManager.SoundEffect.TargetComplete);
										popUpThenHide(finishImage, targetLabel);
										boardView.showTargetComplete();
										// Each bonus move is worth a time slice that shrinks with
										// level. For example, level 40 gives 20 - 7.5 = 12.5 s, so
										// 50 s left gives round(4.0) = 4 moves of 12.5 s each. 100
										// s left would round to 8, which is capped at 7, making
										// each move worth 100/7 ≈ 14.3 s.
										float intervalSec = 20 - mission.level * 15f / 80;
										int bonusMoves = (int)Math.round(timeLeft / intervalSec);
										if (bonusMoves > 7) bonusMoves = 7;
										// With zero moves (time under half a slice), the whole
										// remaining time becomes one share.
										if (bonusMoves > 0) pendingBonus = timeLeft/bonusMoves;
										else pendingBonus = timeLeft;
										// Stops the normal countdown so the clock only drains
										// through onLevelEnd during auto-play.
										timerRunning = false;
										resetClockHands();
										boardView.startAutoPlay(bonusMoves);
									}
									pendingAnimations--;
								}
							}));
				}
			})));
		} else super.onCellTap(target, targetType);
	}

	@Override
	public void resumeBoard() {
		// Restarts the clock hands stopped by the popup; a won level keeps the timer off because
		// auto-play is spending the time.
		super.resumeBoard();
		spinClockHands();
		if (isMissionWon()) timerRunning = false;
	}

	@Override
	protected void checkFinishState() {
		if (isMissionWon()) {
			showWinDialog();
			state = PlayScreen.StageState.Finish;
		} else {
			int coins = MainGame.settings.getCoin(LevelConfig.GameMode.modeCode(mission.mode));
			// From 12 coins in this mode on, extra moves are offered directly; before that only
			// after a rewarded video, or the level is lost.
			if (coins >= 12) {
				showExtraMovePrompt();
			} else {
				if (MainGame.settings.getInt("video_reward_count") > 0) {
					SceneManager.getInstance().getGame().showRewardedVideo(new BoardListener.Callback() {
						public void onSuccess() {
							showLoseDialog();
							state = PlayScreen.StageState.GameOver;
						}
						public void onFailure() {
							showExtraMovePrompt();
						}
					});
				} else {
					showLoseDialog();
					state = PlayScreen.StageState.GameOver;
				}
			}
		}
	}

	protected void showExtraMovePrompt() {
		// State is ShowExtraMove while the dialog is open, so the base class can tell the level is
		// paused on it.
		state = PlayScreen.StageState.ShowExtraMove;
		addActor(new OutOfMovesDialog(mission, new BoardListener.LoadListener() {
			public void onReady() {
				showLoseDialog();
				state = PlayScreen.StageState.GameOver;
			}
			// Continuing restarts the level with 20 s on the clock, normal drain speed and a reset
			// board. The coin counter is re-read from settings afterwards.
			public void onProgress(int gems) {
				state = PlayScreen.StageState.Wait;
				timeLeft = 20;
				progress = 20;
				timerRunning = true;
				fastDrain = false;
				boardView.reset();

				int modeId = LevelConfig.GameMode.modeCode(mission.mode);
				int coinCount = MainGame.settings.getIntOr(modeId + "_Coin", 0);
				coinCountLabel.setText("" + coinCount);
			}
		}));
	}

	@Override
	protected boolean isMissionWon() {
		// ">=" keeps the level won even if progress overshoots, e.g. 6 of 5 stars.
		return mission.progress >= mission.stars;
	}

	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);

		// Runs every frame, so the score text and arc always follow displayedScore.
		scoreLabel.setText("" + displayedScore);

		// The arc fills as a percentage of the third-star threshold, e.g. 1500 of 3000 fills 50.
		scoreBar.updateVertices(displayedScore * 100f / mission.star3Threshold);

		// The else-if chain with the starsAwarded gate lights at most one star per frame and only
		// in order. A score jumping past two thresholds at once lights them on consecutive frames.
		if (displayedScore >= mission.star1Threshold && starsAwarded == 0) {
			starsAwarded = 1;
			SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
			starOne.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(starOne, 0.2f, 0.2f, 2);

			final EffectActor starBurst = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			starBurst.setPosition(starOne.getX() + starOne.getWidth() / 2, starOne.getY() + starOne.getHeight() / 2);
			gameRoot.addActorBefore(starOne, starBurst);
			starBurst.resetAnimation();
			// The particle burst is removed after 3 s so bursts don't pile up in gameRoot.
			starBurst.addAction(sequence(delay(3), Actions.run(new Runnable() {
				public void run() {
					starBurst.remove();
				}
			})));

		} else if (displayedScore >= mission.star2Threshold && starsAwarded == 1) {
			starsAwarded = 2;
			SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
			starTwo.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(starTwo, 0.2f, 0.2f, 2);

			final EffectActor starBurst = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			starBurst.setPosition(starTwo.getX() + starTwo.getWidth() / 2, starTwo.getY() + starTwo.getHeight() / 2);
			gameRoot.addActorBefore(starTwo, starBurst);
			starBurst.resetAnimation();
			starBurst.addAction(sequence(delay(3), Actions.run(new Runnable() {
				public void run() {
					starBurst.remove();
				}
			})));

		} else if (displayedScore >= mission.star3Threshold && starsAwarded == 2) {
			starsAwarded = 3;
			SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
			starThree.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(starThree, 0.2f, 0.2f, 2);

			final EffectActor starBurst = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			starBurst.setPosition(starThree.getX() + starThree.getWidth() / 2, starThree.getY() + starThree.getHeight() / 2);
			gameRoot.addActorBefore(starThree, starBurst);
			starBurst.resetAnimation();
			starBurst.addAction(sequence(delay(3), Actions.run(new Runnable() {
				public void run() {
					starBurst.remove();
				}
			})));
		}
	}

	@Override
	protected void initLayout() {
		// Starts at the highest arcade level stored in settings, or level 1 when none is saved.
		int levelReached = MainGame.settings.getIntOr(LevelConfig.GameMode.modeCode(LevelConfig.GameMode.Arcade) + "_CurrentLevel", 1);

		mission = new LevelConfig();
		mission.loadLevel(levelReached, 3);
	}

	@Override
	protected void onTimeUp() {
		// Empties the time bar and stops the hands when the countdown runs out.
		timeBar.setProgress(0);
		resetClockHands();
	}

	@Override
	protected void onTimerStart() {
		spinClockHands();
	}

	@Override
	protected void onProgressChanged() {
		// Fill percentage is progress relative to the starting time, e.g. 30 of 60 gives 50.
		timeBar.updateFill((float)(progress * 100 / initialTime));
	}

	@Override
	protected void onPopupDone(Actor popped) {
		final Actor lockIcon = new IconActor(Assets.IconAtlas.findRegion("icon_ice1"), popped.getWidth(), popped.getHeight());
		lockIcon.setPosition(this.boardView.getX() + popped.getX(), this.boardView.getY() + popped.getY());
		gameRoot.addActor(lockIcon);
		pendingAnimations++;
		mission.lockCount--;
		ActorEffects.flyTo(lockIcon, iceIcon.getX(), iceIcon.getY(),
				iceIcon.getWidth(), iceIcon.getHeight(),
				Actions.run(new Runnable() {
					public void run() {
						lockIcon.remove();
						SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Collect);
						iceLabel.setText("" + mission.lockCount);

						// Once the last lock lands, the ice counter fades out over 0.2 s and the
						// star target fades in at the same spot, revealing the second goal of the
						// level.
						if (mission.lockCount <= 0) {
							iceLabel.addAction(sequence(alpha(0, 0.2f), Actions.run(new Runnable() {
								public void run() {
									iceLabel.setVisible(false);
								}
							})));
							iceIcon.addAction(sequence(alpha(0, 0.2f), Actions.run(new Runnable() {
								public void run() {
									iceIcon.setVisible(false);
								}
							})));
							targetLabel.setColor(1, 1, 1, 0);
							targetLabel.setVisible(true);
							targetLabel.addAction(alpha(1, 0.2f));
							cookieStarIcon.setColor(1, 1, 1, 0);
							cookieStarIcon.setVisible(true);
							cookieStarIcon.addAction(alpha(1, 0.2f));
						}
						pendingAnimations--;
					}
				}));
	}

	@Override
	public void startLevel() {
		super.startLevel();
		chef.setVisible(false);
		levelBg.setVisible(false);
		levelLabel.setVisible(false);
		gameRoot.addActor(boardView);
		levelBg.toFront();
		levelLabel.toFront();
		iceLabel.setText("" + mission.lockCount);
		targetLabel.setText("" + (mission.stars - mission.progress));
	}

	@Override
	protected void resetState() {
		super.resetState();

		// Lets act light the stars again from the first one.
		starsAwarded = 0;
	}

	@Override
	public void dispose() {
		progressBatch.dispose();
	}

	@Override
	protected void onLevelEnd() {
		timerRunning = true;
		fastDrain = true;
		timeLeft -= pendingBonus;
		pulseClock();
	}

	@Override
	protected void clearPopups() {
		super.clearPopups();

		resetClockHands();
		timeBar.setProgress(100);
		levelLabel.setText("" + mission.level);

		iceLabel.setColor(1, 1, 1, 1);
		iceLabel.setVisible(true);

		iceIcon.setColor(1, 1, 1, 1);
		iceIcon.setVisible(true);

		targetLabel.setVisible(false);
		cookieStarIcon.setVisible(false);
		finishImage.setVisible(false);

		// Each star sits on the arc at its threshold's share of the third threshold. For example,
		// 1000 of 4000 places star one at 25 %, rotated to the arc's angle there and raised by two
		// thirds of its height so it rides the arc.
		float starPercent = mission.star1Threshold * 100f / mission.star3Threshold;
		Vector2 anchorPoint = scoreBar.pointAt(starPercent);
		starOne.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		starOne.setRotation(scoreBar.angleAt(starPercent));
		starOne.setPosition(scoreBar.getX() + anchorPoint.x - starOne.getWidth() / 2, scoreBar.getY() + anchorPoint.y - starOne.getHeight() * 2 / 3);
		starOne.toFront();

		starPercent = mission.star2Threshold * 100f / mission.star3Threshold;
		anchorPoint = scoreBar.pointAt(starPercent);
		starTwo.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		starTwo.setRotation(scoreBar.angleAt(starPercent));
		starTwo.setPosition(scoreBar.getX() + anchorPoint.x - starTwo.getWidth() / 2, scoreBar.getY() + anchorPoint.y - starTwo.getHeight() * 2 / 3);
		starTwo.toFront();

		// The third star marks the arc's end (100 %), so it is offset sideways by two thirds of
		// its width instead.
		starPercent = 100;
		anchorPoint = scoreBar.pointAt(starPercent);
		starThree.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		starThree.setRotation(scoreBar.angleAt(starPercent));
		starThree.setPosition(scoreBar.getX() + anchorPoint.x - starThree.getWidth() * 2 / 3, scoreBar.getY() + anchorPoint.y - starThree.getHeight() / 2);
		starThree.toFront();

		int modeId = LevelConfig.GameMode.modeCode(mission.mode);

		int hammerCount = MainGame.settings.getIntOr(modeId + "_Hammer", 0);
		hammerBooster.setCount(hammerCount);

		int boomCount = MainGame.settings.getIntOr(modeId + "_Boom", 0);
		boomBooster.setCount(boomCount);

		int thunderCount = MainGame.settings.getIntOr(modeId + "_Thunder", 0);
		thunderBooster.setCount(thunderCount);

		int coinCount = MainGame.settings.getIntOr(modeId + "_Coin", 0);
		coinCountLabel.setText("" + coinCount);
	}

	@Override
	protected void showGameOverPopup() {
		// Each popup override stops the clock hands before the base popup opens; resumeBoard
		// starts them again.
		resetClockHands();
		super.showGameOverPopup();
	}

	@Override
	public void showPausePopup() {
		resetClockHands();
		super.showPausePopup();
	}

	@Override
	public void showShopPopup() {
		resetClockHands();
		super.showShopPopup();
	}

	@Override
	protected void showFinishPopup() {
		resetClockHands();
		super.showFinishPopup();
	}

	@Override
	public void buildScene() {
		super.buildScene();

		SceneManager.getInstance().getGame().onPlayStageShown();

		float screenWidth = getWidth();
		// The layout is designed 640 wide and centred horizontally. Vertically it sits 87 px up
		// plus two thirds of any height above 960. For a 700x1080 screen that gives x 30 and y 87
		// + 80 = 167.
		float xShift = (getWidth() - 640) / 2;

		Actor sceneBg = new RegionImage(new TextureRegion(MainGame.assetManager.get("backgrounds/play_bg.jpg", Texture.class)));
		// The 760-wide background is centred, e.g. x = -30 on a 700-wide screen.
		sceneBg.setPosition(-(760 - screenWidth) / 2, 0);
		addActor(sceneBg);

		gameRoot = new Group();
		gameRoot.setPosition(xShift, 87 + (getHeight() - 960) * 0.6666666666666666f);
		addActor(gameRoot);
		gameRoot.setTouchable(Touchable.enabled);
		gameRoot.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float localX, float localY, int pointer, int button) {
				if (instructionShown) {
					instructionShown = false;
					instructionGroup.addAction(sequence(alpha(0, 0.2f), removeActor()));
					blurOverlay.addAction(sequence(alpha(0, 0.2f), removeActor()));
					coinIcon.toFront();
				}

				// Only a touch on a booster starts a drag. Otherwise selectedBooster keeps its
				// last value, which is then cleared by the else branch below.
				if (hammerBooster.isTouched(localX, localY)) {
					selectedBooster = hammerBooster;
				} else if (boomBooster.isTouched(localX, localY)) {
					selectedBooster = boomBooster;
				} else if (thunderBooster.isTouched(localX, localY)) {
					selectedBooster = thunderBooster;
				}

				// The drag is accepted only for an owned booster while the board is idle.
				// Returning true is what makes scene2d send touchDragged and touchUp to this
				// listener, so those handlers can rely on selectedBooster being set.
				if (selectedBooster != null && selectedBooster.getCount() > 0) {
					if (boardView.isWaiting()) {
						selectedBooster.toFront();
						return true;
					} else {
						selectedBooster.restorePosition();
						selectedBooster = null;
					}
				} else {
					selectedBooster = null;
				}

				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float localX, float localY, int pointer) {
				// Keeps the drag image centred under the finger; the image is positioned relative
				// to its booster, so the booster's position is subtracted.
				selectedBooster.getDragImage().setPosition(
						localX - selectedBooster.getX() - selectedBooster.getDragImage().getWidth() / 2,
						localY - selectedBooster.getY() - selectedBooster.getDragImage().getHeight() / 2);
			}

			@Override
			public void touchUp(InputEvent event, float localX, float localY, int pointer, int button) {
				Cell boardCell = boardView.screenToCell(localX - boardView.getX(), localY - boardView.getY());
				// A drop outside the board grid cancels: the booster snaps back and the board,
				// banner and label get their draw order back.
				if (boardCell.row < 0 || boardCell.col < 0 || boardCell.row >= boardModel.rows
						|| boardCell.col >= boardModel.cols) {
					selectedBooster.restorePosition();
					selectedBooster = null;
					boardView.toFront();
					levelBg.toFront();
					levelLabel.toFront();
					return;
				}

				if (selectedBooster == hammerBooster) {
					// The hammer is not applied here; the spider animation applies it later
					// through XrayReveal and XrayRevealListener. The new count is saved per mode
					// right away.
					selectedBooster.use(false);

					int modeId = LevelConfig.GameMode.modeCode(mission.mode);
					MainGame.settings.putInt(modeId + "_Hammer", selectedBooster.getCount());
					MainGame.prefs.flush();

					spawnSpiderOnCell(boardCell);
					selectedBooster = null;

				} else if (selectedBooster == boomBooster) {
					// Boom and thunder apply to the dropped cell at once, after the board is
					// raised above the HUD.
					selectedBooster.use(true);

					int modeId = LevelConfig.GameMode.modeCode(mission.mode);
					MainGame.settings.putInt(modeId + "_Boom", selectedBooster.getCount());
					MainGame.prefs.flush();

					selectedBooster = null;

					boardView.toFront();
					
					// The board is brought to the front before useItem, and the level banner is
					// raised again after it so the board never covers it.
					boardView.useItem(boardCell, Cell2.PowerType.Boom);

					levelBg.toFront();
					levelLabel.toFront();

				} else if (selectedBooster == thunderBooster) {
					selectedBooster.use(true);

					int modeId = LevelConfig.GameMode.modeCode(mission.mode);
					MainGame.settings.putInt(modeId + "_Thunder", selectedBooster.getCount());
					MainGame.prefs.flush();
					
					selectedBooster = null;

					boardView.toFront();
					
					// The thunder booster always applies the ThunderH power.
					boardView.useItem(boardCell, Cell2.PowerType.ThunderH);

					levelBg.toFront();
					levelLabel.toFront();
				}
			}
		});

		Actor topPanel = new RegionImage(Assets.HeaderAtlas.findRegion("play_header"));
		topPanel.setPosition(74, 715);
		gameRoot.addActor(topPanel);

		Actor circleImage = new RegionImage(Assets.MainAtlas.findRegion("circle"));
		circleImage.setPosition(1, 700);
		gameRoot.addActor(circleImage);

		Actor progArcBg = new RegionImage(Assets.MainAtlas.findRegion("score_progress_bg"));
		progArcBg.setPosition(16, 712);
		gameRoot.addActor(progArcBg);

		progressBatch = new PolygonSpriteBatch();

		// The score arc is drawn through its own polygon batch, which dispose releases.
		scoreBar = new ArcSegment(Assets.MainAtlas.findRegion("score_progress_active"), -111, 222, progressBatch);
		scoreBar.setPosition(16, 712);
		gameRoot.addActor(scoreBar);

		starOne = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		starOne.setOrigin(starOne.getWidth() / 2, starOne.getHeight() / 2);
		gameRoot.addActor(starOne);

		starTwo = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		starTwo.setOrigin(starTwo.getWidth() / 2, starTwo.getHeight() / 2);
		gameRoot.addActor(starTwo);

		starThree = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		starThree.setOrigin(starThree.getWidth() / 2, starThree.getHeight() / 2);
		gameRoot.addActor(starThree);

		hammerBooster = new Booster(Assets.MainAtlas.findRegion("booster_hammer"));
		hammerBooster.setPosition(201, 640);
		gameRoot.addActor(hammerBooster);

		boomBooster = new Booster(Assets.MainAtlas.findRegion("booster_boom"));
		boomBooster.setPosition(319, 640);
		gameRoot.addActor(boomBooster);

		thunderBooster = new Booster(Assets.MainAtlas.findRegion("booster_thunder"));
		thunderBooster.setPosition(437, 640);
		gameRoot.addActor(thunderBooster);

		shopButton = new Button(Assets.MainAtlas.findRegion("btn_shop"));
		shopButton.setPosition(550, 640);
		shopButton.setClickAction(Actions.run(new Runnable() {
			public void run() {
				showShopPopup();
			}
		}));
		gameRoot.addActor(shopButton);

		Actor scoreCounterBg = new RegionImage(Assets.MainAtlas.findRegion("score_arcade_bg"));
		scoreCounterBg.setPosition(190, 796);
		gameRoot.addActor(scoreCounterBg);

		scoreLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
		scoreLabel.setPosition(310, scoreCounterBg.getY() + 14);
		gameRoot.addActor(scoreLabel);

		Actor targetPanel = new RegionImage(Assets.MainAtlas.findRegion("target_bg"));
		targetPanel.setPosition(431, 792);
		gameRoot.addActor(targetPanel);

		iceIcon = new RegionImage(Assets.IconAtlas.findRegion("icon_ice1"));
		iceIcon.setSize(42, 42);
		iceIcon.setPosition(targetPanel.getX() + 13, targetPanel.getY() + 10);
		gameRoot.addActor(iceIcon);

		iceLabel = new Label("120", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
		iceLabel.setPosition(500 - 3, targetPanel.getY() + 19);
		gameRoot.addActor(iceLabel);

		cookieStarIcon = new RegionImage(Assets.IconAtlas.findRegion("CookieStar"));
		cookieStarIcon.setSize(42, 42);
		cookieStarIcon.setPosition(targetPanel.getX() + 13, targetPanel.getY() + 10);
		cookieStarIcon.setVisible(false);
		gameRoot.addActor(cookieStarIcon);

		targetLabel = new Label("120", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
		targetLabel.setPosition(500 - 3, targetPanel.getY() + 19);
		targetLabel.setVisible(false);
		gameRoot.addActor(targetLabel);

		finishImage = new IconActor(Assets.MainAtlas.findRegion("finish"));
		finishImage.setPosition(targetLabel.getX(), targetLabel.getY() - 3);
		finishImage.setVisible(false);
		gameRoot.addActor(finishImage);

		TextureRegion timerBarBg = new TextureRegion(Assets.MainAtlas.findRegion("time_bar_bg"));
		// Keeps only the rightmost 372 px of the timer background art.
		timerBarBg.setRegionX(timerBarBg.getRegionX() + timerBarBg.getRegionWidth() - 372);
		timerBarBg.setRegionWidth(372);
		Actor timerBg = new RegionImage(timerBarBg);
		timerBg.setPosition(243, 735);
		gameRoot.addActor(timerBg);

		timeBar = new ProgressBar(new TextureRegion(Assets.MainAtlas.findRegion("time_active")));
		timeBar.setPosition(243, 740 + 0.5f);
		timeBar.setSize(367, 38);
		timeBar.updateFill(100);
		gameRoot.addActor(timeBar);

		clockGroup = new Group();
		clockGroup.setPosition(190, 727);
		Actor clockBg = new IconActor(Assets.MainAtlas.findRegion("clock_bg"));
		clockGroup.addActor(clockBg);
		clockGroup.setSize(clockBg.getWidth(), clockBg.getHeight());
		// A centred origin makes pulseClock scale the clock around its middle.
		clockGroup.setOrigin(Align.center);
		gameRoot.addActor(clockGroup);

		clockSmallLine = new IconActor(Assets.MainAtlas.findRegion("clock_small_line"));
		// Added in drawing order: small hand, big hand, then the pivot on top.
		clockGroup.addActor(clockSmallLine);

		clockBigLine = new IconActor(Assets.MainAtlas.findRegion("clock_big_line"));
		clockGroup.addActor(clockBigLine);

		Actor pivot = new RegionImage(Assets.MainAtlas.findRegion("clock_point"));
		clockGroup.addActor(pivot);

		Button pauseBtn = new Button(Assets.MainAtlas.findRegion("btn_pause"));
		pauseBtn.setPosition(557, 792);
		gameRoot.addActor(pauseBtn);

		pauseBtn.setClickAction(Actions.run(new Runnable() {
			public void run() {
				showPausePopup();
			}
		}));

		chef = new FrameSprite(Assets.ChefAtlas.createSprites("chef"), 0.1f);
		chef.setPosition(-27, 550);
		gameRoot.addActor(chef);

		levelBg = new RegionImage(Assets.MainAtlas.findRegion("level_bg"));
		levelBg.setPosition((640 - levelBg.getWidth()) / 2, -2);
		gameRoot.addActor(levelBg);

		levelLabel = new Label("", MainGame.assetManager.get("fonts/play_level.fnt", BitmapFont.class));
		levelLabel.setPosition(348, levelBg.getY() + 24);
		gameRoot.addActor(levelLabel);

		coinIcon = new IconActor(Assets.MainAtlas.findRegion("coin"), 42, 43);
		// The coin badge is aligned to the shop button's right edge, 14 px further out.
		coinIcon.setPosition(shopButton.getX() + shopButton.getWidth() - coinIcon.getWidth() + 14, shopButton.getY());
		gameRoot.addActor(coinIcon);

		// Width and centre alignment match the icon, so the count stays centred over the coin
		// whatever its digit count.
		coinCountLabel = new Label("0", MainGame.assetManager.get("fonts/booster.fnt", BitmapFont.class));
		coinCountLabel.setWidth(coinIcon.getWidth());
		coinCountLabel.setAlignment(Align.center);
		coinCountLabel.setPosition(coinIcon.getX(), coinIcon.getY() + 13);
		gameRoot.addActor(coinCountLabel);

		startLevel();
	}

	@Override
	protected void onCombo(int streak) {
		// Any streak of 1 or more plays the happy chef, unless one is already playing.
		if (streak >= 1) showChefHappy();
	}

	@Override
	protected void onMissionCheck() {
		if (!MainGame.prefs.getBoolean("HelpShop")) {
			int modeId = LevelConfig.GameMode.modeCode(mission.mode);
			int coins = MainGame.settings.getIntOr(modeId + "_Coin", 0);
			if (coins >= 10) {
				// has enough coins ? show hint to go to shop
				MainGame.prefs.putBoolean("HelpShop", true);
				MainGame.prefs.flush();

				ArrayList<Actor> sources = new ArrayList<Actor>();
				sources.add(shopButton);

				ArrayList<String> hints = new ArrayList<String>();
				hints.add("Now you can go to shop");
				hints.add("to buy boosters.");
				showHintPanel(hammerBooster.getX(), hammerBooster.getY() + 90, sources, hints);
			}
		}
	}
}
