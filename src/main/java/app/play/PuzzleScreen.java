/*
 * Runs puzzle mode on top of PlayScreen2: buildScene lays out the header inside gameGroup and ends
 * by calling startLevel. The header holds the score arc, three star markers, the moves counter,
 * three collection-target slots, three boosters, the coin counter, and the shop and pause buttons.
 * initLayout loads the saved Puzzle level, resetState points targetCounts and targetTypes at that
 * mission's lists, and clearPopups re-syncs every label, slot, star and booster count from the
 * mission and MainGame.settings. During play, onCellRemoved counts targets down and flies cleared
 * cookies to their slot, act advances the score arc and lights stars, and a touch listener on
 * gameGroup lets the player drag a booster onto a board cell. Booster and coin counts are read
 * from and written to settings under keys that begin with the mission's mode code.
 */
package app.play;

import app.brivetor.ArcSegment;
import app.brivetor.Booster;
import app.brivetor.BoosterActor;
import app.brivetor.Button;
import app.brivetor.EffectActor;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import app.dialog.OutOfMovesDialog;
import app.play.StageScreen.StageState;
import app.thunder.FrameSprite;
import app.util.ActorEffects;
import app.assets.Assets;
import board.BoardListener.Callback;
import board.BoardListener.LoadListener;
import board.BoardListener.Ticker;
import board.Cell;
import board.Cell2.CellKind;
import board.Cell2.PowerType;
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
import java.util.Arrays;
import java.util.Iterator;

public class PuzzleScreen extends PlayScreen2 {

	private Label scoreLabel;
	Label levelLabel;
	RegionImage levelBg;
	private ArcSegment scoreProgress;
	private IconActor starOne;
	private IconActor starTwo;
	private IconActor starThree;
	/**
	 * Number of star markers lit so far, from 0 to 3; act only lights the next star in order, and
	 * resetState sets this back to 0.
	 */
	private int starsShown;
	private Label movesLabel;
	private FrameSprite chef;
	private FrameSprite chefHappy;
	private Booster thunderBooster;
	private Booster boomBooster;
	Booster hammerBooster;
	private Button shopButton;
	/**
	 * Parent of the whole header and, after startLevel, of boardView, so most positions here are
	 * in its coordinate space; levelBg and levelLabel are also brought to front by XrayRevealDone
	 * after a hammer hit.
	 */
	Group gameGroup;
	/**
	 * Remaining amount per target slot, index-aligned with targetTypes, targetBgs, targetLabels
	 * and targetChecks; after resetState it is the same list object as mission.collectTargets, so
	 * decrements here change the mission's list.
	 */
	private java.util.List<Integer> targetCounts;
	private java.util.List<Label> targetLabels;
	private java.util.List<RegionImage> targetBgs;
	private java.util.List<CellKind> targetTypes;
	private java.util.List<IconActor> targetChecks;
	private PolygonSpriteBatch progressBatch;
	/**
	 * Booster grabbed in touchDown and carried through touchDragged to touchUp, where it is used
	 * and set back to null.
	 */
	private Booster selectedBooster;
	private RegionImage blurOverlay;
	private Group instructionGroup;
	/**
	 * True while the help overlay from showHelpOverlay is on screen; the next touchDown on
	 * gameGroup fades out and removes both overlay groups.
	 */
	private boolean helpPending;
	private IconActor coinIcon;
	private Label coinLabel;

	public PuzzleScreen() {
		SceneManager.getInstance().getGame().trackEvent("visit_page", "page", "PuzzleStage");
	}

	/**
	 * Fades the icon in from alpha 0 while its scale falls from its own width and height (for
	 * example 52 by 52 for a default slot) back to 1 with a bounce, and hides the label once that
	 * finishes, so the check replaces the count.
	 */
	private void pulseThenHide(final Actor icon, final Actor label) {
		float w = icon.getWidth();
		float h = icon.getHeight();
		icon.addAction(
				Actions.sequence(
						Actions.alpha(0),
						Actions.scaleTo(w, h),
						Actions.parallel(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut), Actions.alpha(1f, 0.3f)),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								label.setVisible(false);
							}
						})
				)
		);
		icon.setVisible(true);
	}

	/**
	 * Builds one target slot from three actors and appends each to its parallel list, so slot
	 * order is call order: a 52x52 icon whose placeholder region clearPopups swaps for the target
	 * kind, a count label 7 px to its right and 12 px up, and a hidden check at the label's
	 * position.
	 */
	private void addTargetSlot(float zoneX, float zoneY) {
		RegionImage bg = new RegionImage(Assets.IconAtlas.findRegion(("Type" + 1)));
		bg.setSize(52, 52);
		bg.setPosition(zoneX, zoneY);
		gameGroup.addActor(bg);
		targetBgs.add(bg);

		StringBuilder labelStr = new StringBuilder();
		labelStr.append(0);
		BitmapFont lblFont = MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class);
		Label lbl = new Label(labelStr.toString(), lblFont);
		lbl.setPosition(zoneX + bg.getWidth() + 7, zoneY + 12);
		gameGroup.addActor(lbl);
		targetLabels.add(lbl);

		IconActor check = new IconActor(Assets.MainAtlas.findRegion("finish"));
		check.setPosition(lbl.getX(), lbl.getY());
		check.setVisible(false);
		gameGroup.addActor(check);
		targetChecks.add(check);
	}

	/**
	 * Drops a spider on a silk thread from the screen's top edge down to 16 px below the booster
	 * row in 0.3 s, runs an XrayReveal for the target cell at the bottom, waits 0.2 s, and then
	 * climbs back. XrayRevealDone.tick applies PowerType.Hammer to the cell held by an XrayReveal.
	 */
	private void useHammerAt(final Cell target) {
		// Captured now because touchUp sets selectedBooster to null right after this returns, long
		// before the final step restores the booster's position.
		final Booster used = this.selectedBooster;
		final float restTop = this.getHeight();
		final Group animLayer = new Group();

		RegionImage thread = new RegionImage(Assets.MainAtlas.findRegion("silk"));
		animLayer.addActor(thread);
		FrameSprite spider = new FrameSprite(Assets.EffectAtlas.createSprites("spider"), 0.06f, 3);
		spider.setPosition(239.5f - spider.getWidth() / 2, 0);
		thread.setPosition(239.5f - thread.getWidth() / 2, spider.getHeight());
		// Sizes the thread from the rest height, the booster row and the spider's height, so the
		// thread still reaches upward out of view once the spider is lowered.
		thread.setHeight(restTop - this.hammerBooster.getY() + this.gameGroup.getY() - spider.getHeight() + 16);
		animLayer.addActor(spider);
		animLayer.setPosition(0, restTop);

		this.addActor(animLayer);
		animLayer.addAction(
				Actions.sequence(
						Actions.moveTo(0, this.hammerBooster.getY() + this.gameGroup.getY() - 16, 0.3f),
						Actions.run(new XrayReveal(this, target)),
						Actions.delay(0.2f),
						Actions.moveTo(0, restTop, 0.3f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								used.restorePosition();
								animLayer.remove();
							}
						})));
	}

	/**
	 * Dims the screen and shows a two-line hint box at the anchor. hints must hold at least two
	 * entries, because get(0) and get(1) are read.
	 */
	private void showHelpOverlay(float anchorX, float anchorY, ArrayList<Actor> glowTargets, ArrayList<String> hints) {
		blurOverlay = new RegionImage(Assets.MainAtlas.findRegion("blur"));
		// Offsets by minus gameGroup's position so the 640x1150 blur starts at the stage origin
		// rather than at the group's origin.
		blurOverlay.setPosition(-gameGroup.getX(), -gameGroup.getY());
		blurOverlay.setSize(640, 1150);
		blurOverlay.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 0.2f)));
		gameGroup.addActor(blurOverlay);

		Iterator<Actor> it = glowTargets.iterator();
		while (it.hasNext()) {
			Actor item = it.next();
			// The blur was added last, so moving each target to the front draws it above the blur;
			// the hint box added afterwards still draws above both.
			item.toFront();
		}

		instructionGroup = new Group();
		instructionGroup.setPosition(anchorX, anchorY);
		TextureRegion tr = new TextureRegion(Assets.MainAtlas.findRegion("instruction_box"));
		// Crops the box region to 95 px tall before it is stretched to 400x130.
		tr.setRegionHeight(95);
		RegionImage box = new RegionImage(tr);
		box.setSize(400, 130);
		instructionGroup.addActor(box);
		BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
		// The scale is set on the BitmapFont instance held by the asset manager, so it applies to
		// every label that draws with that font.
		font.getData().setScale(0.51f);
		Label hint1 = new Label(hints.get(0), font);
		hint1.setPosition(18, 70);
		instructionGroup.addActor(hint1);
		Label hint2 = new Label(hints.get(1), font);
		hint2.setPosition(18, 35);
		instructionGroup.addActor(hint2);
		instructionGroup.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 0.2f)));
		gameGroup.addActor(instructionGroup);
		// The overlay is dismissed by the next touchDown on gameGroup.
		helpPending = true;
	}

	/**
	 * Plays the happy chef once per combo unless one is already running: the idle chef is hidden,
	 * and a one-shot sprite of the same position and size takes its place. On completion the idle
	 * chef is reset and shown, and chefHappy is cleared so a later combo can create it again.
	 */
	private void playChefHappy() {
		if (chefHappy == null) {
			chefHappy = new FrameSprite(Assets.ChefAtlas.createSprites("chef_happy"), 0.04f, 2, true);
			chefHappy.setPosition(chef.getX(), chef.getY());
			chefHappy.setSize(chef.getWidth(), chef.getHeight());
			chefHappy.setOnComplete(new Ticker() {
				@Override
				public void tick() {
					chef.reset();
					chef.setVisible(true);
					chefHappy = null;
				}
			});
			// Inserted directly after the chef in gameGroup's child order, so it draws in the
			// chef's layer.
			gameGroup.addActorAfter(chef, chefHappy);
			chef.setVisible(false);
		}
	}

	@Override
	protected void addScore(float bx, float by, int cells) {
		super.addScore(bx, by, cells);
	}

	@Override
	public void onLetGo() {
		super.onLetGo();
		chef.setVisible(true);
		levelBg.setVisible(true);
		levelLabel.setVisible(true);
	}

	/**
	 * Re-reads booster counts and coins from settings so the header matches the saved values. The
	 * first time any booster count is above zero and HelpBooster is unset, the flag is saved
	 * before the booster hint is shown, so the hint appears only once.
	 */
	@Override
	public void continuePlay() {
		super.continuePlay();
		int mode = LevelConfig.GameMode.modeCode(mission.mode);
		int hammerCount = MainGame.settings.getIntOr(mode + "_Hammer", 0);
		hammerBooster.setCount(hammerCount);
		int boomCount = MainGame.settings.getIntOr(mode + "_Boom", 0);
		boomBooster.setCount(boomCount);
		int thunderCount = MainGame.settings.getIntOr(mode + "_Thunder", 0);
		thunderBooster.setCount(thunderCount);
		int coinAmt = MainGame.settings.getIntOr(mode + "_Coin", 0);
		coinLabel.setText("" + coinAmt);
		if ((hammerCount > 0 || boomCount > 0 || thunderCount > 0) && !MainGame.settings.getFlag("HelpBooster")) {
			MainGame.settings.putFlag("HelpBooster", true);
			MainGame.settings.save();
			ArrayList<Actor> actors = new ArrayList<>();
			actors.add(hammerBooster);
			actors.add(boomBooster);
			actors.add(thunderBooster);
			ArrayList<String> text = new ArrayList<>();
			text.add("Drag and Drop the booster");
			text.add("into the cell to excute it");
			showHelpOverlay(hammerBooster.getX(), hammerBooster.getY() + 90, actors, text);
		}
	}

	/**
	 * Spawns a 40x41 coin (80/2 and 82/2 in integer division) at the touch point, converted from
	 * board to gameGroup coordinates by adding boardView's position. The coin flies to the coin
	 * counter, and on arrival it is removed and the counter is re-read from settings.
	 */
	@Override
	protected void onBoardTouch(float bx, float by) {
		final IconActor coin = new IconActor(Assets.MainAtlas.findRegion("coin"), 80 / 2, 82 / 2);
		coin.setPosition(boardView.getX() + bx, boardView.getY() + by);
		gameGroup.addActor(coin);
		ActorEffects.flyTo(coin, coinIcon.getX(), coinIcon.getY(), coinIcon.getWidth(), coinIcon.getHeight(), Actions.run(new Runnable() {
			@Override
			public void run() {
				coin.remove();
				int mode = LevelConfig.GameMode.modeCode(mission.mode);
				int coinAmt = MainGame.settings.getIntOr(mode + "_Coin", 0);
				coinLabel.setText("" + coinAmt);
			}
		}));
	}

	/**
	 * Special cells take 2 off the slot's count and normal cells take 1, clamped at 0. For
	 * example, a count of 1 hit by a special goes to -1 and is set to 0. The label is updated only
	 * when the cookie lands, so the shown number lags the real count.
	 */
	@Override
	protected void onCellRemoved(BoosterActor cookie, CellKind kind, boolean isSpecial) {
		final int idx = targetTypes.indexOf(kind);
		RegionImage targetIcon = targetBgs.get(idx);
		if (targetCounts.get(idx) > 0) {
			if (isSpecial) {
				targetCounts.set(idx, targetCounts.get(idx) - 2);
			} else {
				targetCounts.set(idx, targetCounts.get(idx) - 1);
			}
			if (targetCounts.get(idx) < 0)
				targetCounts.set(idx, 0);
		}
		cookie.toFront();
		if (isSpecial) {
			cookie.removeEffects();
		}
		cookie.setVisible(false);
		// Adds boardView's offset so the cookie keeps its on-screen spot after it moves from
		// boardView into gameGroup.
		cookie.setPosition(boardView.getX() + cookie.getX(), boardView.getY() + cookie.getY());
		gameGroup.addActor(cookie);
		cookie.setVisible(true);
		// Each flight adds one here and takes one away in its landing callback.
		++pendingAnimations;
		ActorEffects.flyTo(cookie, targetIcon.getX(), targetIcon.getY(), targetIcon.getWidth(), targetIcon.getHeight(), Actions.run(new Runnable() {
			@Override
			public void run() {
				cookie.fadeOutAndRemove();
				SoundManager.getInstance().playEffect(SoundEffect.Collect);
				// The check icon stays hidden until it is pulsed, so the isVisible() test lets only the
				// first arrival that reaches zero pulse it and start the win sequence.
				if (targetCounts.get(idx) == 0) {
					if (!targetChecks.get(idx).isVisible()) {
						pulseThenHide(targetChecks.get(idx), targetLabels.get(idx));
						// isMissionWon also plays the target-complete sounds whenever it returns
						// true; auto-play is then started with the moves left.
						if (isMissionWon()) {
							boardView.showTargetComplete();
							boardView.startAutoPlay(movesLeft);
						}
					}
				}
				targetLabels.get(idx).setText("" + targetCounts.get(idx));
				--pendingAnimations;
			}
		}));
	}

	/**
	 * Offers extra time or moves after the level runs out. onReady of the dialog gives up and
	 * shows the lose dialog. Any onProgress call grants 15 s in timed missions (mission.time > 0)
	 * or 5 moves otherwise, clears fastDrain, resets the board and re-reads coins.
	 */
	protected void showExtraMoveDialog() {
		state = StageState.ShowExtraMove;
		OutOfMovesDialog dialog = new OutOfMovesDialog(mission, new LoadListener() {
			@Override
			public void onReady() {
				showLoseDialog();
				state = StageState.GameOver;
			}

			@Override
			public void onProgress(int status) {
				state = StageState.Wait;
				if (mission.time > 0) {
					timeLeft += 15;
					timerRunning = true;
					// Floors the float timer for display; for example 17.6 + 15 = 32.6 shows "32".
					movesLabel.setText("" + (int) Math.floor(timeLeft));
				} else {
					movesLeft += 5;
					movesLabel.setText("" + movesLeft);
				}
				fastDrain = false;
				boardView.reset();
				int mode = LevelConfig.GameMode.modeCode(mission.mode);
				int coinAmt = MainGame.settings.getIntOr(mode + "_Coin", 0);
				coinLabel.setText("" + coinAmt);
			}
		});
		this.addActor(dialog);
	}

	@Override
	protected void onMoveUsed(boolean success) {
		super.onMoveUsed(success);
		movesLabel.setText("" + movesLeft);
	}

	@Override
	protected void checkFinishState() {
		if (isMissionWon()) {
			showWinDialog();
			state = StageState.Finish;
		} else {
			int mode = LevelConfig.GameMode.modeCode(mission.mode);
			if (MainGame.settings.getCoin(mode) >= 12)
				showExtraMoveDialog();
			else if (MainGame.settings.getInt("video_reward_count") > 0) {
				Callback cb = new Callback() {
					@Override
					public void onSuccess() {
						showLoseDialog();
						state = StageState.GameOver;
					}

					@Override
					public void onFailure() {
						showExtraMoveDialog();
					}
				};
				SceneManager.getInstance().getGame().showRewardedVideo(cb);
			} else {
				showLoseDialog();
				state = StageState.GameOver;
			}
		}
	}

	@Override
	protected boolean isMissionWon() {
		Iterator<Integer> it = targetCounts.iterator();
		boolean allDone = true;
		while (it.hasNext()) {
			if (it.next() > 0) {
				allDone = false;
				break;
			}
		}
		if (allDone) {
			SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
			SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
		}
		return allDone;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		scoreLabel.setText("" + displayedScore);
		scoreProgress.updateVertices(displayedScore * 100f / mission.star3Threshold);

		if (displayedScore >= mission.star1Threshold && starsShown == 0) {
			++starsShown;
			starOne.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(starOne, 0.2f, 0.2f, 2);
			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor star1Eff = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			star1Eff.setPosition(starOne.getX() + starOne.getWidth() / 2, starOne.getY() + starOne.getHeight() / 2);
			// Placed just before the star in child order so the particles draw behind it; the
			// effect removes itself after 3 s.
			gameGroup.addActorBefore(starOne, star1Eff);
			star1Eff.resetAnimation();
			star1Eff.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
				@Override
				public void run() {
					star1Eff.remove();
				}
			})));
		} else if (displayedScore >= mission.star2Threshold && starsShown == 1) {
			++starsShown;
			starTwo.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(starTwo, 0.2f, 0.2f, 2);
			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor star2Eff = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			star2Eff.setPosition(starTwo.getX() + starTwo.getWidth() / 2, starTwo.getY() + starTwo.getHeight() / 2);
			gameGroup.addActorBefore(starTwo, star2Eff);
			star2Eff.resetAnimation();
			star2Eff.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
				@Override
				public void run() {
					star2Eff.remove();
				}
			})));
		} else if (displayedScore >= mission.star3Threshold && starsShown == 2) {
			++starsShown;
			starThree.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(starThree, 0.2f, 0.2f, 2);
			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor star3Eff = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			star3Eff.setPosition(starThree.getX() + starThree.getWidth() / 2, starThree.getY() + starThree.getHeight() / 2);
			gameGroup.addActorBefore(starThree, star3Eff);
			star3Eff.resetAnimation();
			star3Eff.addAction(Actions.sequence(Actions.delay(3), Actions.run(new Runnable() {
				@Override
				public void run() {
					star3Eff.remove();
				}
			})));
		}
	}

	@Override
	protected void initLayout() {
		// Loads the saved current Puzzle level, or level 1 if none is saved, into a fresh mission.
		int currentLevel = MainGame.settings.getIntOr(LevelConfig.GameMode.modeCode(LevelConfig.GameMode.Puzzle) + "_CurrentLevel", 1);
		mission = new LevelConfig();
		mission.loadLevel(currentLevel, LevelConfig.GameMode.modeCode(LevelConfig.GameMode.Puzzle));
	}

	@Override
	public void startLevel() {
		super.startLevel();
		chef.setVisible(false);
		levelBg.setVisible(false);
		levelLabel.setVisible(false);
		gameGroup.addActor(boardView);
		levelBg.toFront();
		levelLabel.toFront();
	}

	@Override
	protected void resetState() {
		super.resetState();
		this.hasMoveLimit = true;
		this.starsShown = 0;
		targetCounts = mission.collectTargets;
		targetTypes = mission.collectKinds;
	}

	@Override
	public void dispose() {
		progressBatch.dispose();
	}

	@Override
	protected void clearPopups() {
		super.clearPopups();

		levelLabel.setText("" + mission.level);
		movesLabel.setText("" + movesLeft);
		for (int i = 0; i < targetLabels.size(); ++i) {
			Label label = targetLabels.get(i);
			if (i < targetCounts.size()) {
				label.setText("" + String.valueOf(targetCounts.get(i)));
				label.setColor(1, 1, 1, 1);
				label.setVisible(true);
			} else {
				label.setVisible(false);
			}
		}
		for (IconActor check : targetChecks) {
			check.setVisible(false);
		}
		for (int i = 0; i < targetBgs.size(); ++i) {
			if (i < targetTypes.size()) {
				targetBgs.get(i).setRegion(Assets.IconAtlas.findRegion(targetTypes.get(i).toString()));
				targetBgs.get(i).setVisible(true);
			} else {
				targetBgs.get(i).setVisible(false);
			}
		}
		// With two targets, icons sit at x 361 and 491, each label 5 px right of its icon.
		// Otherwise they sit at 323, 418 and 513, shrink to 46 px, with labels 1 px right. Each
		// check follows its label's x.
		if (targetTypes.size() == 2) {
			for (int i = 0; i < targetTypes.size(); ++i) {
				targetBgs.get(i).setX(361f + i * 130f);
				targetLabels.get(i).setX(targetBgs.get(i).getX() + targetBgs.get(i).getWidth() + 5f);
				targetChecks.get(i).setX(targetLabels.get(i).getX());

			}
		} else {
			for (int i = 0; i < targetTypes.size(); ++i) {
				targetBgs.get(i).setX(318f + i * 95f + 5f);
				targetBgs.get(i).setSize(46, 46);
				targetLabels.get(i).setX(targetBgs.get(i).getX() + targetBgs.get(i).getWidth() + 1f);
				targetChecks.get(i).setX(targetLabels.get(i).getX());
			}
		}
		// Star markers placed along the score progress arc
		float star1Percent = mission.star1Threshold * 100f / mission.star3Threshold;
		final Vector2 s1 = scoreProgress.pointAt(star1Percent);
		starOne.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		starOne.setRotation(scoreProgress.angleAt(star1Percent));
		starOne.setPosition(scoreProgress.getX() + s1.x - starOne.getWidth() / 2, scoreProgress.getY() + s1.y - starOne.getHeight() * 2 / 3);
		starOne.toFront();

		float star2Percent = mission.star2Threshold * 100f / mission.star3Threshold;
		final Vector2 s2 = scoreProgress.pointAt(star2Percent);
		starTwo.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		starTwo.setRotation(scoreProgress.angleAt(star2Percent));
		starTwo.setPosition(scoreProgress.getX() + s2.x - starTwo.getWidth() / 2, scoreProgress.getY() + s2.y - starTwo.getHeight() * 2 / 3);
		starTwo.toFront();

		float star3Percent = 100f;
		final Vector2 s3 = scoreProgress.pointAt(star3Percent);
		starThree.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		starThree.setRotation(scoreProgress.angleAt(star3Percent));
		// The last star sits at the arc's end, offset by two thirds of its width and half its
		// height instead.
		starThree.setPosition(scoreProgress.getX() + s3.x - starThree.getWidth() * 2 / 3, scoreProgress.getY() + s3.y - starThree.getHeight() / 2);
		starThree.toFront();

		// Empties the arc; act refills it from displayedScore.
		scoreProgress.updateVertices(0);

		int mode = LevelConfig.GameMode.modeCode(mission.mode);
		int hammerCount = MainGame.settings.getIntOr(mode + "_Hammer", 0);
		hammerBooster.setCount(hammerCount);
		int boomCount = MainGame.settings.getIntOr(mode + "_Boom", 0);
		boomBooster.setCount(boomCount);
		int thunderCount = MainGame.settings.getIntOr(mode + "_Thunder", 0);
		thunderBooster.setCount(thunderCount);
		int coinAmt = MainGame.settings.getIntOr(mode + "_Coin", 0);
		coinLabel.setText("" + coinAmt);
	}

	@Override
	public void buildScene() {
		super.buildScene();
		final float sw = getWidth();
		final float gx = (getWidth() - 640) / 2;

		SceneManager.getInstance().getGame().showBanner();

		RegionImage bg = new RegionImage(new TextureRegion(MainGame.assetManager.get("backgrounds/play_bg.jpg", Texture.class)));
		// Centers the 760-wide background; for example, a 640-wide stage gives x = -60.
		bg.setPosition(-(760 - sw) / 2, 0);
		this.addActor(bg);
		gameGroup = new Group();
		// Lifts the group with extra stage height; for example, a height of 1110 gives 87 + 150 *
		// 2/3 = 187.
		gameGroup.setPosition(gx, 87 + (getHeight() - 960) * 0.6666667f);
		this.addActor(gameGroup);
		gameGroup.setTouchable(Touchable.enabled);
		gameGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent e, float sx, float sy, int pointer, int button) {
				if (helpPending) {
					helpPending = false;
					blurOverlay.addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.removeActor()));
					instructionGroup.addAction(Actions.sequence(Actions.alpha(0, 0.2f), Actions.removeActor()));
				}
				if (hammerBooster.isTouched(sx, sy)) {
					selectedBooster = hammerBooster;
				} else if (boomBooster.isTouched(sx, sy)) {
					selectedBooster = boomBooster;
				} else if (thunderBooster.isTouched(sx, sy)) {
					selectedBooster = thunderBooster;
				}
				if (selectedBooster != null) {
					if (selectedBooster.getCount() > 0) {
						if (boardView.isWaiting()) {
							selectedBooster.toFront();
							System.out.println("booster ready");
							return true;
						} else {
							selectedBooster.restorePosition();
							selectedBooster = null;
							return false;
						}
					} else {
						selectedBooster = null;
						return false;
					}
				}
				return false;
			}

			@Override
			public void touchDragged(InputEvent e, float sx, float sy, int pointer) {
				System.out.println("move booster");
				selectedBooster.getDragImage().setPosition(sx - selectedBooster.getX() - selectedBooster.getDragImage().getWidth() / 2, sy - selectedBooster.getY() - selectedBooster.getDragImage().getHeight() / 2);
			}

			@Override
			public void touchUp(InputEvent e, float sx, float sy, int pointer, int button) {
				System.out.println("touch up booster");
				final Cell target = boardView.screenToCell(sx - boardView.getX(), sy - boardView.getY());
				if (target.row < 0 || target.col < 0 || target.row >= boardModel.rows
						|| target.col >= boardModel.cols) {
					selectedBooster.restorePosition();
					selectedBooster = null;
					boardView.toFront();
					levelBg.toFront();
					levelLabel.toFront();
					return;
				}
				if (selectedBooster == hammerBooster) {
					selectedBooster.use(false);
					MainGame.settings.putInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Hammer", selectedBooster.getCount());
					MainGame.settings.save();
					useHammerAt(target);
					selectedBooster = null;
				} else if (selectedBooster == boomBooster) {
					selectedBooster.use(true);
					MainGame.settings.putInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Boom", selectedBooster.getCount());
					MainGame.settings.save();
					selectedBooster = null;
					boardView.toFront();
					boardView.useItem(target, PowerType.Boom);
					levelBg.toFront();
					levelLabel.toFront();
				} else if (selectedBooster == thunderBooster) {
					selectedBooster.use(true);
					MainGame.settings.putInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Thunder", selectedBooster.getCount());
					MainGame.settings.save();
					selectedBooster = null;
					boardView.toFront();
					boardView.useItem(target, PowerType.ThunderH);
					levelBg.toFront();
					levelLabel.toFront();
				}
			}

		});
		Actor topBg = new RegionImage(Assets.HeaderAtlas.findRegion("play_header"));
		topBg.setPosition(74, 715);
		gameGroup.addActor(topBg);

		Actor circleImage = new RegionImage(Assets.MainAtlas.findRegion("circle"));
		circleImage.setPosition(1, 700);
		gameGroup.addActor(circleImage);

		Actor progressBg = new RegionImage(Assets.MainAtlas.findRegion("score_progress_bg"));
		progressBg.setPosition(16, 712);
		gameGroup.addActor(progressBg);

		progressBatch = new PolygonSpriteBatch();
		// Draws through its own PolygonSpriteBatch, which dispose releases.
		scoreProgress = new ArcSegment(Assets.MainAtlas.findRegion("score_progress_active"), -111, 222, progressBatch);
		scoreProgress.setPosition(16, 712);
		gameGroup.addActor(scoreProgress);

		starOne = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		starOne.setOrigin(starOne.getWidth() / 2, starOne.getHeight() / 2);
		gameGroup.addActor(starOne);
		starTwo = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		starTwo.setOrigin(starTwo.getWidth() / 2, starTwo.getHeight() / 2);
		gameGroup.addActor(starTwo);
		starThree = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		starThree.setOrigin(starThree.getWidth() / 2, starThree.getHeight() / 2);
		gameGroup.addActor(starThree);

		hammerBooster = new Booster(Assets.MainAtlas.findRegion("booster_hammer"));
		hammerBooster.setPosition(201, 640);
		gameGroup.addActor(hammerBooster);
		boomBooster = new Booster(Assets.MainAtlas.findRegion("booster_boom"));
		boomBooster.setPosition(319, 640);
		gameGroup.addActor(boomBooster);
		thunderBooster = new Booster(Assets.MainAtlas.findRegion("booster_thunder"));
		thunderBooster.setPosition(437, 640);
		gameGroup.addActor(thunderBooster);

		shopButton = new Button(Assets.MainAtlas.findRegion("btn_shop"));
		shopButton.setPosition(550, 640);
		shopButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				showShopPopup();
			}
		}));
		gameGroup.addActor(shopButton);

		Actor movesBg = new RegionImage(Assets.MainAtlas.findRegion("move_bg"));
		movesBg.setPosition(191, 733);
		gameGroup.addActor(movesBg);
		RegionImage moves = new RegionImage(Assets.MainAtlas.findRegion("txt_moves"));
		moves.setPosition(191 + (movesBg.getWidth() - moves.getWidth()) / 2, 733 + 67);
		gameGroup.addActor(moves);
		movesLabel = new Label("0", MainGame.assetManager.get("fonts/score_move.fnt", BitmapFont.class));
		movesLabel.setWidth(movesBg.getWidth());
		movesLabel.setAlignment(Align.center);
		movesLabel.setPosition(movesBg.getX(), movesBg.getY() + 20);
		gameGroup.addActor(movesLabel);

		Actor scoreBg = new RegionImage(Assets.MainAtlas.findRegion("score_arcade_bg"));
		scoreBg.setPosition(317, 733 + 65);
		gameGroup.addActor(scoreBg);
		scoreLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
		scoreLabel.setPosition(scoreBg.getX() + 117, scoreBg.getY() + 14);
		gameGroup.addActor(scoreLabel);

		Actor targetBg = new RegionImage(Assets.MainAtlas.findRegion("target_puzzle_bg"));
		targetBg.setPosition(317, 733);
		gameGroup.addActor(targetBg);

		// Placeholder entries for the three slots built below; resetState replaces both lists with
		// the mission's.
		targetCounts = Arrays.asList(0, 0, 0);
		targetTypes = Arrays.asList(CellKind.sqEmpty, CellKind.sqEmpty, CellKind.sqEmpty);
		targetBgs = new ArrayList<>(3);
		targetLabels = new ArrayList<>(3);
		targetChecks = new ArrayList<>(3);
		// The three slots are 93 px apart, starting 10 px into the target panel.
		addTargetSlot(targetBg.getX() + 10, targetBg.getY() + 3);
		addTargetSlot(targetBg.getX() + 10 + 93, targetBg.getY() + 3);
		addTargetSlot(targetBg.getX() + 10 + 186, targetBg.getY() + 3);

		Button pauseBt = new Button(Assets.MainAtlas.findRegion("btn_pause"));
		pauseBt.setPosition(557, 794);
		gameGroup.addActor(pauseBt);
		pauseBt.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				showPausePopup();
			}
		}));

		chef = new FrameSprite(Assets.CharacterAtlas.createSprites("chef"), 0.1f);
		chef.setPosition(-27, 550);
		gameGroup.addActor(chef);

		levelBg = new RegionImage(Assets.MainAtlas.findRegion("level_bg"));
		levelBg.setPosition((640 - levelBg.getWidth()) / 2, -2);
		gameGroup.addActor(levelBg);
		levelLabel = new Label("", MainGame.assetManager.get("fonts/play_level.fnt", BitmapFont.class));
		levelLabel.setPosition(348, levelBg.getY() + 24);
		gameGroup.addActor(levelLabel);

		// Coin icon + label (next to shop button)
		coinIcon = new IconActor(Assets.MainAtlas.findRegion("coin"), 84 / 2, 86 / 2);
		coinIcon.setPosition(shopButton.getX() + shopButton.getWidth() - coinIcon.getWidth() + 14, shopButton.getY());
		gameGroup.addActor(coinIcon);
		coinLabel = new Label("0", MainGame.assetManager.get("fonts/booster.fnt", BitmapFont.class));
		coinLabel.setWidth(coinIcon.getWidth());
		coinLabel.setAlignment(Align.center);
		coinLabel.setPosition(coinIcon.getX(), coinIcon.getY() + 13);
		gameGroup.addActor(coinLabel);

		startLevel();
	}

	@Override
	protected void onCombo(int mult) {
		if (mult >= 1) {
			playChefHappy();
		}
	}

	@Override
	protected void onMissionCheck() {
		if (!MainGame.settings.getFlag("HelpShop") && MainGame.settings.getIntOr(LevelConfig.GameMode.modeCode(mission.mode) + "_Coin", 0) >= 10) {
			MainGame.settings.putFlag("HelpShop", true);
			MainGame.settings.save();
			ArrayList<Actor> actors = new ArrayList<>();
			actors.add(shopButton);
			ArrayList<String> text = new ArrayList<>();
			text.add("Now you can go to shop");
			text.add("to buy boosters.");
			showHelpOverlay(hammerBooster.getX(), hammerBooster.getY() + 90, actors, text);
		}
	}
}
