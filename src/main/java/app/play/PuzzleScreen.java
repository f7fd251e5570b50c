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
import h2.m_2;
import i2.p_2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import v2.n_2;

public class PuzzleScreen extends PlayScreen2 {

	private Label scoreLabel;
	Label levelLabel;
	RegionImage levelBg;
	private ArcSegment scoreProgress;
	private IconActor starOne;
	private IconActor starTwo;
	private IconActor starThree;
	private int starsShown;
	private Label movesLabel;
	private FrameSprite chef;
	private FrameSprite chefHappy;
	private Booster thunderBooster;
	private Booster boomBooster;
	Booster hammerBooster;
	private Button shopButton;
	y2.e_2 board;
	private java.util.List<Integer> targetCounts;
	private java.util.List<Label> targetLabels;
	private java.util.List<RegionImage> targetBgs;
	private java.util.List<CellKind> targetTypes;
	private java.util.List<IconActor> targetChecks;
	private i2.l_2 progressAtlas;
	private Booster selectedBooster;
	private RegionImage blurOverlay;
	private y2.e_2 instructionGroup;
	private boolean helpPending;
	private IconActor coinIcon;
	private Label coinLabel;

	public PuzzleScreen() {
		SceneManager.getInstance().getGame().trackEvent("visit_page", "page", "PuzzleStage");
	}

	private void pulseThenHide(final y2.b_2 icon, final y2.b_2 label) {
		float ox = icon.H();
		float oy = icon.x();
		// The icon starts at scale 0 and is brought to its size while faded in; the count label is
		// hidden only after the animation ends.
		icon.i(
				z2.a_2.H(
						z2.a_2.b(0),
						z2.a_2.A(ox, oy),
						z2.a_2.n(z2.a_2.C(1f, 1f, 0.5f, v2.f_2.R), z2.a_2.c(1f, 0.3f)),
						z2.a_2.w(new Runnable() {
							@Override
							public void run() {
								label.q0(false);
							}
						})
				)
		);
		icon.q0(true);
	}

	private void addTargetSlot(float zoneX, float zoneY) {
		RegionImage bg = new RegionImage(Assets.IconAtlas.n(("Type" + 1)));
		bg.m0(52, 52);
		bg.h0(zoneX, zoneY);
		board.z0(bg);
		targetBgs.add(bg);

		StringBuilder labelStr = new StringBuilder();
		labelStr.append(0);
		i2.c_2 lblFont = MainGame.assetManager.z("fonts/play_score.fnt", i2.c_2.class);
		Label lbl = new Label(labelStr.toString(), lblFont);
		lbl.h0(zoneX + bg.H() + 7, zoneY + 12);
		board.z0(lbl);
		targetLabels.add(lbl);

		IconActor check = new IconActor(Assets.MainAtlas.n("finish"));
		check.h0(lbl.I(), lbl.K());
		check.q0(false);
		board.z0(check);
		targetChecks.add(check);
	}

	private void useHammerAt(final Cell target) {
		final Booster used = this.selectedBooster;
		final float restTop = this.h0();
		final y2.e_2 animLayer = new y2.e_2();

		RegionImage thread = new RegionImage(Assets.MainAtlas.n("silk"));
		animLayer.z0(thread);
		FrameSprite spider = new FrameSprite(Assets.EffectAtlas.m("spider"), 0.06f, 3);
		spider.h0(239.5f - spider.H() / 2, 0);
		thread.h0(239.5f - thread.H() / 2, spider.x());
		// The thread is stretched from the spider's top down to the lowest point the animation
		// reaches, so it stays attached while the layer moves.
		thread.d0(restTop - this.hammerBooster.K() + this.board.K() - spider.x() + 16);
		animLayer.z0(spider);
		animLayer.h0(0, restTop);

		this.S(animLayer);
		// The layer drops to the booster row, fires the x-ray bolt, pauses, rises back and then
		// removes itself; the hammer hits only when the bolt arrives.
		animLayer.i(
				z2.a_2.I(
						z2.a_2.k(0, this.hammerBooster.K() + this.board.K() - 16, 0.3f),
						z2.a_2.w(new XrayReveal(this, target)),
						z2.a_2.e(0.2f),
						z2.a_2.k(0, restTop, 0.3f),
						z2.a_2.w(new Runnable() {
							@Override
							public void run() {
								used.restorePosition();
								animLayer.V();
							}
						})));
	}

	private void showHelpOverlay(float anchorX, float anchorY, ArrayList<y2.b_2> glowTargets, ArrayList<String> hints) {
		blurOverlay = new RegionImage(Assets.MainAtlas.n("blur"));
		blurOverlay.h0(-board.I(), -board.K());
		blurOverlay.m0(640, 1150);
		blurOverlay.i(z2.a_2.F(z2.a_2.b(0), z2.a_2.c(1f, 0.2f)));
		board.z0(blurOverlay);

		Iterator<y2.b_2> it = glowTargets.iterator();
		while (it.hasNext()) {
			y2.b_2 item = it.next();
			item.y0();
		}

		instructionGroup = new y2.e_2();
		instructionGroup.h0(anchorX, anchorY);
		p_2 tr = new p_2(Assets.MainAtlas.n("instruction_box"));
		tr.q(95);
		RegionImage box = new RegionImage(tr);
		box.m0(400, 130);
		instructionGroup.z0(box);
		i2.c_2 font = MainGame.assetManager.z("fonts/fntMission.fnt", i2.c_2.class);
		font.m().l(0.51f);
		Label hint1 = new Label(hints.get(0), font);
		hint1.h0(18, 70);
		instructionGroup.z0(hint1);
		Label hint2 = new Label(hints.get(1), font);
		hint2.h0(18, 35);
		instructionGroup.z0(hint2);
		instructionGroup.i(z2.a_2.F(z2.a_2.b(0), z2.a_2.c(1f, 0.2f)));
		board.z0(instructionGroup);
		helpPending = true;
	}

	private void playChefHappy() {
		// Only one happy animation runs at a time; on finish it restores the idle chef and clears
		// the field so the next combo can start another.
		if (chefHappy == null) {
			chefHappy = new FrameSprite(Assets.ChefAtlas.m("chef_happy"), 0.04f, 2, true);
			chefHappy.h0(chef.I(), chef.K());
			chefHappy.m0(chef.H(), chef.x());
			chefHappy.setOnComplete(new Ticker() {
				@Override
				public void tick() {
					chef.reset();
					chef.q0(true);
					chefHappy = null;
				}
			});
			// The happy sprite takes the idle chef's place in draw order and position while the
			// idle chef is hidden.
			board.A0(chef, chefHappy);
			chef.q0(false);
		}
	}

	@Override
	protected void addScore(float bx, float by, int cells) {
		super.addScore(bx, by, cells);
	}

	@Override
	public void onLetGo() {
		super.onLetGo();
		chef.q0(true);
		levelBg.q0(true);
		levelLabel.q0(true);
	}

	@Override
	public void continuePlay() {
		super.continuePlay();
		int sc = LevelConfig.GameMode.modeCode(mission.mode);
		int hammerCount = MainGame.settings.getIntOr(sc + "_Hammer", 0);
		hammerBooster.setCount(hammerCount);
		int boomCount = MainGame.settings.getIntOr(sc + "_Boom", 0);
		boomBooster.setCount(boomCount);
		int thunderCount = MainGame.settings.getIntOr(sc + "_Thunder", 0);
		thunderBooster.setCount(thunderCount);
		int coinAmt = MainGame.settings.getIntOr(sc + "_Coin", 0);
		coinLabel.setText("" + coinAmt);
		// The booster tutorial appears once, the first time any booster is owned, and the flag is
		// saved before it is shown.
		if ((hammerCount > 0 || boomCount > 0 || thunderCount > 0) && !MainGame.settings.getFlag("HelpBooster")) {
			MainGame.settings.putFlag("HelpBooster", true);
			MainGame.settings.save();
			ArrayList<y2.b_2> actors = new ArrayList<>();
			actors.add(hammerBooster);
			actors.add(boomBooster);
			actors.add(thunderBooster);
			ArrayList<String> text = new ArrayList<>();
			text.add("Drag and Drop the booster");
			text.add("into the cell to excute it");
			showHelpOverlay(hammerBooster.I(), hammerBooster.K() + 90, actors, text);
		}
	}

	@Override
	protected void onBoardTouch(float bx, float by) {
		final IconActor coin = new IconActor(Assets.MainAtlas.n("coin"), 80 / 2, 82 / 2);
		coin.h0(boardView.I() + bx, boardView.K() + by);
		board.z0(coin);
		ActorEffects.flyTo(coin, coinIcon.I(), coinIcon.K(), coinIcon.H(), coinIcon.x(), z2.a_2.w(new Runnable() {
			@Override
			public void run() {
				coin.V();
				int sc = LevelConfig.GameMode.modeCode(mission.mode);
				int coinAmt = MainGame.settings.getIntOr(sc + "_Coin", 0);
				coinLabel.setText("" + coinAmt);
			}
		}));
	}

	@Override
	protected void onCellRemoved(BoosterActor cookie, CellKind kind, boolean isSpecial) {
		// indexOf returns -1 when the removed kind is not a target, and targetBgs.get(-1) then
		// throws, so every kind reported here is assumed to be one of targetTypes.
		final int idx = targetTypes.indexOf(kind);
		RegionImage targetIcon = targetBgs.get(idx);
		// A special cell counts as two collected; the count is clamped so that 1 minus 2 shows 0,
		// not -1, and a finished target is never decremented again.
		if (targetCounts.get(idx) > 0) {
			if (isSpecial) {
				targetCounts.set(idx, targetCounts.get(idx) - 2);
			} else {
				targetCounts.set(idx, targetCounts.get(idx) - 1);
			}
			if (targetCounts.get(idx) < 0)
				targetCounts.set(idx, 0);
		}
		cookie.y0();
		if (isSpecial) {
			cookie.removeEffects();
		}
		cookie.q0(false);
		cookie.h0(boardView.I() + cookie.I(), boardView.K() + cookie.K());
		board.z0(cookie);
		cookie.q0(true);
		// Each flying cookie holds pendingAnimations up until its arrival callback runs, so the
		// base screen can wait for all cookies to land.
		++pendingAnimations;
		ActorEffects.flyTo(cookie, targetIcon.I(), targetIcon.K(), targetIcon.H(), targetIcon.x(), z2.a_2.w(new Runnable() {
			@Override
			public void run() {
				cookie.fadeOutAndRemove();
				SoundManager.getInstance().playEffect(SoundEffect.Collect);
				// The check icon stays hidden until it is pulsed, so the Q() test lets only the
				// first arrival that reaches zero pulse it and start the win sequence.
				if (targetCounts.get(idx) == 0) {
					if (!targetChecks.get(idx).Q()) {
						pulseThenHide(targetChecks.get(idx), targetLabels.get(idx));
						if (isMissionWon()) {
							boardView.showTargetComplete();
							// Any moves still left are handed to auto-play once every target is at
							// zero.
							boardView.startAutoPlay(movesLeft);
						}
					}
				}
				// The label is updated on arrival rather than on removal, so the shown number
				// drops only when the cookie lands.
				targetLabels.get(idx).setText("" + targetCounts.get(idx));
				--pendingAnimations;
			}
		}));
	}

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
				// Timed levels get 15 extra seconds and restart the timer; move-limited levels get
				// 5 more moves.
				if (mission.time > 0) {
					timeLeft += 15;
					timerRunning = true;
					movesLabel.setText("" + (int) Math.floor(timeLeft));
				} else {
					movesLeft += 5;
					movesLabel.setText("" + movesLeft);
				}
				fastDrain = false;
				boardView.reset();
				int sc = LevelConfig.GameMode.modeCode(mission.mode);
				int coinAmt = MainGame.settings.getIntOr(sc + "_Coin", 0);
				coinLabel.setText("" + coinAmt);
			}
		});
		this.S(dialog);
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
			int sc = LevelConfig.GameMode.modeCode(mission.mode);
			// With at least 12 coins the extra-move offer is shown directly; otherwise a rewarded
			// video is offered if one is available, and if not the level is lost.
			if (MainGame.settings.getCoin(sc) >= 12)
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
		// The completion sounds play on every call that finds all targets done, so calling this is
		// not side-effect free.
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
		// The arc fills as a percentage of the star 3 threshold, so it is full exactly when the
		// top star is earned.
		scoreProgress.updateVertices(displayedScore * 100f / mission.star3Threshold);

		// starsShown makes each star light once and in order; only one star can light per frame,
		// so a big score jump lights the rest over the next frames.
		if (displayedScore >= mission.star1Threshold && starsShown == 0) {
			++starsShown;
			starOne.setRegion(Assets.MainAtlas.n("start1_active"));
			ActorEffects.pulse(starOne, 0.2f, 0.2f, 2);
			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor star1Eff = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			star1Eff.h0(starOne.I() + starOne.H() / 2, starOne.K() + starOne.x() / 2);
			board.C0(starOne, star1Eff);
			star1Eff.resetAnimation();
			star1Eff.i(z2.a_2.F(z2.a_2.e(3), z2.a_2.w(new Runnable() {
				@Override
				public void run() {
					star1Eff.V();
				}
			})));
		} else if (displayedScore >= mission.star2Threshold && starsShown == 1) {
			++starsShown;
			starTwo.setRegion(Assets.MainAtlas.n("start1_active"));
			ActorEffects.pulse(starTwo, 0.2f, 0.2f, 2);
			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor star2Eff = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			star2Eff.h0(starTwo.I() + starTwo.H() / 2, starTwo.K() + starTwo.x() / 2);
			board.C0(starTwo, star2Eff);
			star2Eff.resetAnimation();
			star2Eff.i(z2.a_2.F(z2.a_2.e(3), z2.a_2.w(new Runnable() {
				@Override
				public void run() {
					star2Eff.V();
				}
			})));
		} else if (displayedScore >= mission.star3Threshold && starsShown == 2) {
			++starsShown;
			starThree.setRegion(Assets.MainAtlas.n("start1_active"));
			ActorEffects.pulse(starThree, 0.2f, 0.2f, 2);
			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor star3Eff = new EffectActor("effects/staractive.p", Assets.MainAtlas);
			star3Eff.h0(starThree.I() + starThree.H() / 2, starThree.K() + starThree.x() / 2);
			board.C0(starThree, star3Eff);
			star3Eff.resetAnimation();
			star3Eff.i(z2.a_2.F(z2.a_2.e(3), z2.a_2.w(new Runnable() {
				@Override
				public void run() {
					star3Eff.V();
				}
			})));
		}
	}

	@Override
	protected void initLayout() {
		int sc = MainGame.settings.getIntOr(LevelConfig.GameMode.modeCode(LevelConfig.GameMode.Puzzle) + "_CurrentLevel", 1);
		mission = new LevelConfig();
		mission.loadLevel(sc, LevelConfig.GameMode.modeCode(LevelConfig.GameMode.Puzzle));
	}

	@Override
	public void startLevel() {
		super.startLevel();
		chef.q0(false);
		levelBg.q0(false);
		levelLabel.q0(false);
		board.z0(boardView);
		levelBg.y0();
		levelLabel.y0();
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
	public void a() {
		progressAtlas.a();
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
				label.b0(1, 1, 1, 1);
				label.q0(true);
			} else {
				label.q0(false);
			}
		}
		for (IconActor targetChecksIterator : targetChecks) {
			targetChecksIterator.q0(false);
		}
		for (int i = 0; i < targetBgs.size(); ++i) {
			if (i < targetTypes.size()) {
				targetBgs.get(i).setRegion(Assets.IconAtlas.n(targetTypes.get(i).toString()));
				targetBgs.get(i).q0(true);
			} else {
				targetBgs.get(i).q0(false);
			}
		}
		// Two targets get wider 130 px spacing at full size; one or three targets use 95 px
		// spacing with 46 px icons.
		if (targetTypes.size() == 2) {
			for (int i = 0; i < targetTypes.size(); ++i) {
				targetBgs.get(i).s0(361f + i * 130f);
				targetLabels.get(i).s0(targetBgs.get(i).I() + targetBgs.get(i).H() + 5f);
				targetChecks.get(i).s0(targetLabels.get(i).I());

			}
		} else {
			for (int i = 0; i < targetTypes.size(); ++i) {
				targetBgs.get(i).s0(318f + i * 95f + 5f);
				targetBgs.get(i).m0(46, 46);
				targetLabels.get(i).s0(targetBgs.get(i).I() + targetBgs.get(i).H() + 1f);
				targetChecks.get(i).s0(targetLabels.get(i).I());
			}
		}
		// Star markers placed along the score progress arc
		float starX1 = mission.star1Threshold * 100f / mission.star3Threshold;
		final n_2 s1 = scoreProgress.pointAt(starX1);
		starOne.setRegion(Assets.MainAtlas.n("start1_grey"));
		starOne.j0(scoreProgress.angleAt(starX1));
		starOne.h0(scoreProgress.I() + s1.x - starOne.H() / 2, scoreProgress.K() + s1.y - starOne.x() * 2 / 3);
		starOne.y0();

		float starX2 = mission.star2Threshold * 100f / mission.star3Threshold;
		final n_2 s2 = scoreProgress.pointAt(starX2);
		starTwo.setRegion(Assets.MainAtlas.n("start1_grey"));
		starTwo.j0(scoreProgress.angleAt(starX2));
		starTwo.h0(scoreProgress.I() + s2.x - starTwo.H() / 2, scoreProgress.K() + s2.y - starTwo.x() * 2 / 3);
		starTwo.y0();

		// Star three always sits at the arc's end, since its threshold is the 100 percent mark.
		float starX3 = 100f;
		final n_2 s3 = scoreProgress.pointAt(starX3);
		starThree.setRegion(Assets.MainAtlas.n("start1_grey"));
		starThree.j0(scoreProgress.angleAt(starX3));
		// The end star is offset by two thirds of its width instead of half, so it is not centred
		// on the arc endpoint like the other two.
		starThree.h0(scoreProgress.I() + s3.x - starThree.H() * 2 / 3, scoreProgress.K() + s3.y - starThree.x() / 2);
		starThree.y0();

		scoreProgress.updateVertices(0);

		int sc = LevelConfig.GameMode.modeCode(mission.mode);
		int hammerCount = MainGame.settings.getIntOr(sc + "_Hammer", 0);
		hammerBooster.setCount(hammerCount);
		int boomCount = MainGame.settings.getIntOr(sc + "_Boom", 0);
		boomBooster.setCount(boomCount);
		int thunderCount = MainGame.settings.getIntOr(sc + "_Thunder", 0);
		thunderBooster.setCount(thunderCount);
		int coinAmt = MainGame.settings.getIntOr(sc + "_Coin", 0);
		coinLabel.setText("" + coinAmt);
	}

	@Override
	public void buildScene() {
		super.buildScene();
		final float sw = k0();
		final float gx = (k0() - 640) / 2;

		SceneManager.getInstance().getGame().showBanner();

		RegionImage bg = new RegionImage(new p_2(MainGame.assetManager.z("backgrounds/play_bg.jpg", m_2.class)));
		bg.h0(-(760 - sw) / 2, 0);
		this.S(bg);
		board = new y2.e_2();
		board.h0(gx, 87 + (h0() - 960) * 0.6666667f);
		this.S(board);
		board.o0(y2.i_2.enabled);
		board.j(new y2.g_2() {
			@Override
			public boolean i(y2.f_2 e, float sx, float sy, int fx, int fy) {
				// The first touch after a help overlay only dismisses it; booster selection still
				// runs on that same touch.
				if (helpPending) {
					helpPending = false;
					blurOverlay.i(z2.a_2.F(z2.a_2.c(0, 0.2f), z2.a_2.p()));
					instructionGroup.i(z2.a_2.F(z2.a_2.c(0, 0.2f), z2.a_2.p()));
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
						// Boosters can only be picked up while the board is idle; otherwise the
						// drag is cancelled and the touch is not consumed.
						if (boardView.isWaiting()) {
							selectedBooster.y0();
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
			public void j(y2.f_2 e, float sx, float sy, int ss) {
				System.out.println("move booster");
				selectedBooster.getDragImage().h0(sx - selectedBooster.I() - selectedBooster.getDragImage().H() / 2, sy - selectedBooster.K() - selectedBooster.getDragImage().x() / 2);
			}

			@Override
			public void k(y2.f_2 e, float sx, float sy, int fx, int fy) {
				System.out.println("touch up booster");
				final Cell target = boardView.screenToCell(sx - boardView.I(), sy - boardView.K());
				// A drop off the board cancels the booster without consuming a charge.
				if (target.row < 0 || target.col < 0 || target.row >= boardModel.rows
						|| target.col >= boardModel.cols) {
					selectedBooster.restorePosition();
					selectedBooster = null;
					boardView.y0();
					levelBg.y0();
					levelLabel.y0();
					return;
				}
				// Each charge is saved to settings before the effect runs, so leaving
				// mid-animation still counts the booster as used.
				if (selectedBooster == hammerBooster) {
					selectedBooster.use(false);
					MainGame.settings.putInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Hammer", selectedBooster.getCount());
					MainGame.settings.save();
					// The hammer is applied later by XrayRevealDone after the spider animation, so
					// the board, level badge and label are brought to front there rather than
					// here.
					useHammerAt(target);
					selectedBooster = null;
				} else if (selectedBooster == boomBooster) {
					selectedBooster.use(true);
					MainGame.settings.putInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Boom", selectedBooster.getCount());
					MainGame.settings.save();
					selectedBooster = null;
					boardView.y0();
					boardView.useItem(target, PowerType.Boom);
					levelBg.y0();
					levelLabel.y0();
				} else if (selectedBooster == thunderBooster) {
					selectedBooster.use(true);
					MainGame.settings.putInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Thunder", selectedBooster.getCount());
					MainGame.settings.save();
					selectedBooster = null;
					boardView.y0();
					boardView.useItem(target, PowerType.ThunderH);
					levelBg.y0();
					levelLabel.y0();
				}
			}

		});
		y2.b_2 topBg = new RegionImage(Assets.HeaderAtlas.n("play_header"));
		topBg.h0(74, 715);
		board.z0(topBg);

		y2.b_2 targetChef = new RegionImage(Assets.MainAtlas.n("circle"));
		targetChef.h0(1, 700);
		board.z0(targetChef);

		y2.b_2 progressBg = new RegionImage(Assets.MainAtlas.n("score_progress_bg"));
		progressBg.h0(16, 712);
		board.z0(progressBg);

		progressAtlas = new i2.l_2();
		scoreProgress = new ArcSegment(Assets.MainAtlas.n("score_progress_active"), -111, 222, progressAtlas);
		scoreProgress.h0(16, 712);
		board.z0(scoreProgress);

		starOne = new IconActor(Assets.MainAtlas.n("start1_grey"));
		starOne.e0(starOne.H() / 2, starOne.x() / 2);
		board.z0(starOne);
		starTwo = new IconActor(Assets.MainAtlas.n("start1_grey"));
		starTwo.e0(starTwo.H() / 2, starTwo.x() / 2);
		board.z0(starTwo);
		starThree = new IconActor(Assets.MainAtlas.n("start1_grey"));
		starThree.e0(starThree.H() / 2, starThree.x() / 2);
		board.z0(starThree);

		hammerBooster = new Booster(Assets.MainAtlas.n("booster_hammer"));
		hammerBooster.h0(201, 640);
		board.z0(hammerBooster);
		boomBooster = new Booster(Assets.MainAtlas.n("booster_boom"));
		boomBooster.h0(319, 640);
		board.z0(boomBooster);
		thunderBooster = new Booster(Assets.MainAtlas.n("booster_thunder"));
		thunderBooster.h0(437, 640);
		board.z0(thunderBooster);

		shopButton = new Button(Assets.MainAtlas.n("btn_shop"));
		shopButton.h0(550, 640);
		shopButton.setClickAction(z2.a_2.w(new Runnable() {
			@Override
			public void run() {
				showShopPopup();
			}
		}));
		board.z0(shopButton);

		y2.b_2 movesBg = new RegionImage(Assets.MainAtlas.n("move_bg"));
		movesBg.h0(191, 733);
		board.z0(movesBg);
		RegionImage moves = new RegionImage(Assets.MainAtlas.n("txt_moves"));
		moves.h0(191 + (movesBg.H() - moves.H()) / 2, 733 + 67);
		board.z0(moves);
		movesLabel = new Label("0", MainGame.assetManager.z("fonts/score_move.fnt", i2.c_2.class));
		movesLabel.r0(movesBg.H());
		movesLabel.setAlignment(1);
		movesLabel.h0(movesBg.I(), movesBg.K() + 20);
		board.z0(movesLabel);

		y2.b_2 scoreBg = new RegionImage(Assets.MainAtlas.n("score_arcade_bg"));
		scoreBg.h0(317, 733 + 65);
		board.z0(scoreBg);
		scoreLabel = new Label("0", MainGame.assetManager.z("fonts/play_score.fnt", i2.c_2.class));
		scoreLabel.h0(scoreBg.I() + 117, scoreBg.K() + 14);
		board.z0(scoreLabel);

		y2.b_2 targetBg = new RegionImage(Assets.MainAtlas.n("target_puzzle_bg"));
		targetBg.h0(317, 733);
		board.z0(targetBg);

		// Placeholders until resetState swaps in the mission's lists; Arrays.asList has a fixed
		// size but set() works, which onCellRemoved needs.
		targetCounts = Arrays.asList(0, 0, 0);
		targetTypes = Arrays.asList(CellKind.sqEmpty, CellKind.sqEmpty, CellKind.sqEmpty);
		targetBgs = new ArrayList<>(3);
		targetLabels = new ArrayList<>(3);
		targetChecks = new ArrayList<>(3);
		// Three slots are always built, 93 px apart; clearPopups hides the unused ones and lays
		// out the rest by target count.
		addTargetSlot(targetBg.I() + 10, targetBg.K() + 3);
		addTargetSlot(targetBg.I() + 10 + 93, targetBg.K() + 3);
		addTargetSlot(targetBg.I() + 10 + 186, targetBg.K() + 3);

		Button pauseBt = new Button(Assets.MainAtlas.n("btn_pause"));
		pauseBt.h0(557, 794);
		board.z0(pauseBt);
		pauseBt.setClickAction(z2.a_2.w(new Runnable() {
			@Override
			public void run() {
				showPausePopup();
			}
		}));

		chef = new FrameSprite(Assets.CharacterAtlas.m("chef"), 0.1f);
		chef.h0(-27, 550);
		board.z0(chef);

		levelBg = new RegionImage(Assets.MainAtlas.n("level_bg"));
		levelBg.h0((640 - levelBg.H()) / 2, -2);
		board.z0(levelBg);
		levelLabel = new Label("", MainGame.assetManager.z("fonts/play_level.fnt", i2.c_2.class));
		levelLabel.h0(348, levelBg.K() + 24);
		board.z0(levelLabel);

		// Coin icon + label (next to shop button)
		coinIcon = new IconActor(Assets.MainAtlas.n("coin"), 84 / 2, 86 / 2);
		coinIcon.h0(shopButton.I() + shopButton.H() - coinIcon.H() + 14, shopButton.K());
		board.z0(coinIcon);
		coinLabel = new Label("0", MainGame.assetManager.z("fonts/booster.fnt", i2.c_2.class));
		coinLabel.r0(coinIcon.H());
		coinLabel.setAlignment(1);
		coinLabel.h0(coinIcon.I(), coinIcon.K() + 13);
		board.z0(coinLabel);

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
		int sc = 0;
		// The shop tutorial appears once, as soon as the mode's coin balance reaches 10.
		if (!MainGame.settings.getFlag("HelpShop") && MainGame.settings.getIntOr(LevelConfig.GameMode.modeCode(mission.mode) + "_Coin", sc) >= 10) {
			MainGame.settings.putFlag("HelpShop", true);
			MainGame.settings.save();
			ArrayList<y2.b_2> actors = new ArrayList<>();
			actors.add(shopButton);
			ArrayList<String> text = new ArrayList<>();
			text.add("Now you can go to shop");
			text.add("to buy boosters.");
			showHelpOverlay(hammerBooster.I(), hammerBooster.K() + 90, actors, text);
		}
	}
}
