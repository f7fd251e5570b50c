package app.play;

import app.core.SceneManager;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import app.brivetor.ArcSegment;
import app.brivetor.Booster;
import app.brivetor.BoosterActor;
import app.brivetor.Button;
import app.brivetor.EffectActor;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.dialog.OutOfMovesDialog;
import app.play.StageScreen.StageState;
import app.thunder.FrameSprite;
import app.util.ActorEffects;
import app.assets.Assets;
import board.BoardListener.Callback;
import board.BoardListener.LoadListener;
import board.BoardListener.Ticker;
import board.Cell;
import board.Cell2;
import board.Cell2.CellKind;
import board.Cell2.PowerType;
import board.LevelConfig;
import board.LevelConfig.GameMode;
import board.LevelConfig.GoalType;
import com.asqteam.cookiestar.MainGame;
import h2.Texture;
import i2.BitmapFont;
import i2.TextureRegion;
import y2.Actor;
import y2.Group;
import y2.InputEvent;
import y2.Touchable;
import z2.Actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Campaign play screen: lays out the header, boosters and target rows, tracks goal progress per
 * goal type, and starts auto play once a goal is met so the leftover moves or time are spent for
 * score.
 */
public class PlayScreen extends PlayScreen2 {

	public PlayScreen() {
		SceneManager.getInstance().getPlatform().trackEvent("visit_page", "page", "CampaignStage");
	}

	private Label scoreLabel;
	private ArcSegment progressBar;
	private IconActor firstStar, secondStar, thirdStar;
	private int earnedStars;
	/** Lượng thời gian mỗi khối do auto play trừ */
	private double timeSlice;
	private Label movesLabel;
	private FrameSprite chef, chefHappy;
	private Booster thunderBooster, boomBooster;
	Booster hammerBooster;
	RegionImage levelBg;
	Label levelLabel;
	private RegionImage movesText, timeText;
	Group gameGroup;
	/**
	 * Sized to three target slots in buildScene, matching the three target lists below.
	 */
	private List<Integer> targetCounts;
	private List<Label> targetCountLabels;
	private List<RegionImage> targetSprites; // target cookie star, monster
												// etc...
	private List<IconActor> targetDoneMarks; // icon finish when the target done
	private i2.l_2 progressAnim;
	private Booster selectedBooster;
	private RegionImage blurOverlay;
	private Group instructionGroup;
	private boolean instructionShown;
	private IconActor coinIcon;
	private Label coinLabel;
	 private Button shopButton;

	/**
	 * Fades the done mark in over 0.5s while it scales in, then hides the count label, so the mark
	 * takes the count's place. The mark sits at the label's position (see addTargetRow).
	 */
	private void showCompleteEffect(final Actor itemScreen, final Actor numberScreen) {
		float x = itemScreen.H(), y = itemScreen.x();
		itemScreen.i(Actions.H(
				Actions.b(0.f),
				Actions.A(x, y),
				Actions.n(Actions.C(1.f, 1.f, 0.5f, v2.f_2.R), Actions.c(1.f, 0.3f)),
				Actions.w(new Runnable() {

					@Override
					public void run() {
						numberScreen.q0(false);
					}
				})));
		itemScreen.q0(true);
	}

	/**
	 * Adds one target row to the header: an icon, a count label and a hidden done mark, each
	 * appended at the same index of its list. Callers use index 0, or index 1 for the second
	 * monster, so rows must be added in that order. A null icon gives the score-goal form, with a
	 * "Target:" caption and no icon or done mark, so targetSprites and targetDoneMarks stay empty
	 * for score levels.
	 */
	private void addTargetRow(TextureRegion icon, int endWith, float startX,
			float startY) {
		if (icon != null) {
			// add icon
			RegionImage iconScreen = new RegionImage(icon);
			iconScreen.m0(44, 44);
			iconScreen.h0(startX, startY + 5);
			gameGroup.z0(iconScreen);
			targetSprites.add(iconScreen);
			// add number
			float width=iconScreen.H();
			BitmapFont font = MainGame.assetManager
					.z("fonts/play_score.fnt", BitmapFont.class);
			Label shootCount = new Label(endWith + "", font );
			shootCount.h0(startX + width +7, startY + 12);
			gameGroup.z0(shootCount);
			targetCountLabels.add(shootCount);
			// add finish
			final IconActor itemScreen = new IconActor(
					Assets.MainAtlas.n("finish"));
			// Placed on the count label so showCompleteEffect can swap the label for the mark in
			// place.
			itemScreen.h0(shootCount.I(), shootCount.K());
			itemScreen.q0(false);
			gameGroup.z0(itemScreen);
			targetDoneMarks.add(itemScreen);
			
		} else {
			BitmapFont font = MainGame.assetManager.z("fonts/fntMission.fnt",
					BitmapFont.class);
			// Scales the shared mission font, which persists for every other user of the font
			// until they set it again.
			font.m().l(0.4f);
			app.brivetor.Label labelTarget = new app.brivetor.Label("Target:", new app.brivetor.Label.LabelStyle(font, new h2.Color(1,
					1, 1, 1)));
			labelTarget.h0(startX - 130, startY + 10);
			labelTarget.D0(4);
			labelTarget.F0(0.52f);
			gameGroup.z0(labelTarget);
			// add number
			BitmapFont font2 = MainGame.assetManager.z(
					"fonts/play_score.fnt", BitmapFont.class);
			Label shootCount = new Label(endWith + "", font2);
			shootCount.h0(startX + 37 , startY + 12);
			gameGroup.z0(shootCount);
			targetCountLabels.add(shootCount);
		}

	}

	// the spider drops on its silk thread, fires the hammer x-ray, then climbs back up
	private void playSpiderDrop(final Cell cell) {
		final Booster booster = selectedBooster;
		final float endPosition = h0();
		final Group drop = new Group();		
		final Actor silk = new RegionImage(Assets.MainAtlas
				.n("silk"));
		drop.z0(silk);
		final Actor spider = new FrameSprite(
				Assets.EffectAtlas.m("spider"), 0.06f, 3);
		spider.h0(239.5f - spider.H() / 2, 0);
		silk.h0(239.5f - silk.H() / 2, spider.x());
		// Silk length is set from the drop distance so the thread reaches from the spider to the
		// top of the screen at the lowest point.
		silk.d0(endPosition - hammerBooster.K() + gameGroup.K()
				- spider.x() + 16);
		drop.z0(spider);
		drop.h0(0, endPosition);
		S(drop);
		// Drops to the hammer booster's height, fires the x-ray, waits 0.2s, climbs back and only
		// then calls restorePosition, so the booster stays busy until the spider has left.
		drop.i(Actions.I(Actions.k(0, hammerBooster.K()+  gameGroup.K() - 16, 0.3f),
				Actions.w(new HammerXrayTask(this , cell)), Actions
				.e(0.2f), Actions
				.k(0, endPosition, 0.3f), Actions
				.w(new Runnable() {

					@Override
					public void run() {
						booster.restorePosition();
						drop.V();
					}
				})));
	}

	/**
	 * Dims the play area and shows a two-line instruction box at (x, y); the actors in itens are
	 * brought in front of the dim layer. Needs at least two entries in lines. The next touch on
	 * gameGroup fades both out and removes them.
	 */
	private void showHelpPopup(float x, float y, ArrayList<Actor> itens, ArrayList<String> lines) {
		// blur
		blurOverlay = new RegionImage(
				Assets.MainAtlas.n("blur"));
		// Offsets by the group's position so the overlay starts at the screen's origin and not the
		// group's.
		blurOverlay.h0(-gameGroup.I(), -gameGroup.K());
		blurOverlay.m0(640, 1150);
		blurOverlay.i(Actions.F(Actions.b(0),
				Actions.c(1, 0.2f)));
		gameGroup.z0(blurOverlay);
		for (Actor i : itens){
			i.y0();
		}

		// instruction
		instructionGroup = new Group();
		instructionGroup.h0(x, y);
		TextureRegion regionBox = new TextureRegion(
				Assets.MainAtlas.n("instruction_box"));
		// Same shared-font scaling as addTargetRow; the size holds after this popup closes.
		regionBox.q(95);
		Actor instructionBox = new RegionImage(regionBox);
		instructionBox.m0(400, 130);
		instructionGroup.z0(instructionBox);

		BitmapFont font = MainGame.assetManager.z("fonts/fntMission.fnt",
				BitmapFont.class);
		font.m().l(0.51f);
		Actor label = new Label(lines.get(0), font);
		label.h0(18, 70);
		instructionGroup.z0(label);
		Actor label2 = new Label(lines.get(1), font);
		label2.h0(18, 35);
		instructionGroup.z0(label2);

		instructionGroup.i(Actions.F(Actions
				.b(0), Actions.c(1,
				0.2f)));
		gameGroup.z0(instructionGroup);
		instructionShown = true;
	}

	/**
	 * Removes the old target actors and clears all three lists before adding rows, so indexes
	 * start again from 0 for the new level.
	 */
	private void refreshTargets() {
		for (Label shootCount : targetCountLabels) {
			shootCount.V();
		}
		for (RegionImage sprite : targetSprites) {
			sprite.V();
		}
		for (IconActor itemScreen : targetDoneMarks) {
			itemScreen.V();
		}
		targetCountLabels.clear();
		targetSprites.clear();
		targetDoneMarks.clear();

		final float left = 420, top = 736;
		
		if (mission.goalType == GoalType.Block) { 
			addTargetRow(Assets.IconAtlas.n("chain1"),
					mission.blockCount, left, top);
			
		}
		
		else if (mission.goalType == GoalType.CellType) { 
			addTargetRow(Assets.IconAtlas.n("icon_ice1"),
					mission.lockCount, left, top);
		} 
		else if (mission.goalType == GoalType.Fall) { 
			addTargetRow(
					Assets.IconAtlas.n("CookieStar"),
					mission.stars, left, top);
			 
		} else if (mission.goalType == GoalType.Kill) { 

			// With both monster kinds, monster2 is row 0 and monster3 row 1; onSpecialCell relies
			// on this order when choosing the slot.
			if (mission.killTarget > 0 && mission.extraB > 0) {
				addTargetRow(
						Assets.IconAtlas.n("monster2"),
						mission.extraB, left - 43, top);
				addTargetRow(
						Assets.IconAtlas
								.n("monster3"), mission.killTarget,
						left + 50, top);
			} else if (mission.extraB > 0) {
				addTargetRow(
						Assets.IconAtlas.n("monster2"),
						mission.extraB, left, top);
			} else if (mission.killTarget > 0) {
				addTargetRow(
						Assets.IconAtlas
								.n("monster3"), mission.killTarget,
						left, top);
			}

		} else if (mission.goalType == GoalType.Score) {
			addTargetRow(null, mission.star1Threshold , left, top);
		}
	}

	/**
	 * Only one happy-chef animation runs at a time; combos during it are ignored. On completion
	 * the idle chef comes back and the field is cleared to allow the next one.
	 */
	private void playChefHappy() {
		if (chefHappy == null) {
			chefHappy = new FrameSprite(Assets.ChefAtlas.m("chef_happy"),
					0.04f, 2, true);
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
			// Inserted above the idle chef so it takes the same draw order.
			gameGroup.A0(chef, chefHappy);
			chef.q0(false);
		}
	}
	private boolean scoreTargetReached = false;
	@Override
	protected void addScore(float atX, float atY, int delta) {
		super.addScore(atX, atY, delta);
		
		// Runs once per level: the flag is cleared in clearPopups. Score-goal levels start auto
		// play as soon as the score reaches the one-star threshold.
		if (mission.goalType == GoalType.Score && ! scoreTargetReached && targetScore >= mission.star1Threshold) {
	        scoreTargetReached = true;
	        
	        // Ước tính số nước hoặc thời gian cần để hoàn tất
	        int autoMoves =  movesLeft;
	        if (mission.time > 0) {
	        	 // Estimated seconds per move, falling with level number. Example: level 40 gives
	        	 // 20 - 40*15/80 = 12.5. Levels above about 106 make this zero or negative, and
	        	 // the result then rounds to zero or less.
	        	 float millis = 20 - (mission.level * 15f / 80f); // Tốc độ chơi ước tính
	         
	        	 autoMoves = (int) Math.round(timeLeft / millis);
	        	 // Capped at 7 auto moves. Example: 60s left at 12.5s per move rounds to 5, so
	        	 // each slice is 12s.
	        	 if (autoMoves > 7) autoMoves = 7;
	        	 if (autoMoves > 0) {
	        		 timeSlice = (timeLeft / autoMoves);
	        	 } else {
	        		 // With zero or fewer moves the whole remaining time is one slice, so the next
	        		 // onLevelEnd empties the clock.
	        		 timeSlice = timeLeft;
	        	 }
	        	 // The clock stops here; onLevelEnd turns it back on and takes timeSlice per auto
	        	 // move.
	        	 timerRunning = false; // tắt timer
	        }
	        
	        boardView.startAutoPlay(autoMoves);
		}
	}
	
	/** Cộng thêm thời gian vào moveLabel */
	@Override
	protected void addTime(final float atX, final float atY, final float secs) {
		// Negative amounts get no sign prefix because the number carries its own minus.
		String signal = (secs < 0) ? "" : "+";
		
		BitmapFont font = MainGame.assetManager.z("fonts/fntMission.fnt",
				BitmapFont.class);
		font.m().l(1f);
		// Seconds are cut to a whole number for display only; the full value is added below.
		final Label label = new Label(signal + 	(int) (secs)+ "s" , font);
		label.h0(atX, atY);
		gameGroup.z0(label);
		ActorEffects.flyTo(label, movesLabel.I(), movesLabel.K(),
				Actions.w(new Runnable() {
					
					@Override
					public void run() {
						label.V();
						SoundManager.getInstance().playEffect(SoundEffect.GetTime);
						// The time counts only when the label reaches the moves label, not when
						// the bonus appears.
						timeLeft += secs;
						if (secs > 0) {
							EffectActor efCombo1 = new EffectActor(
									"effects/clockbg.p", Assets.MainAtlas);
							efCombo1.h0(movesLabel.I()
									+ movesLabel.H() / 2, movesLabel.K()
									+ movesLabel.x()  / 2);
							gameGroup.C0(movesLabel, efCombo1);
							efCombo1.resetAnimation();
						}
					}
				}));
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
		
		// Boosters and coins are stored per game mode under "<modeCode>_<name>" keys.
		final int mode = GameMode.modeCode(mission.mode);
		int currentHammer = MainGame.settings.getIntOr(mode + "_Hammer", 0);
		hammerBooster.setCount(currentHammer);	
		int currentBooster = MainGame.settings.getIntOr(mode + "_Boom", 0);
		boomBooster.setCount(currentBooster);
		int currentBooster2 = MainGame.settings.getIntOr(mode + "_Thunder", 0);
		thunderBooster.setCount(currentBooster2);
		// coin
		int currentCoin = MainGame.settings.getIntOr(mode + "_Coin", 0);
		coinLabel.I0("" + currentCoin);
		
		
		if(currentHammer > 0 || currentBooster > 0 || currentBooster2 > 0 )	
		{
			// The drag tip is shown once per install, the first time the player owns any booster;
			// the flag is saved before the popup.
			if(!MainGame.settings.getFlag("HelpBooster"))
			{				
				MainGame.settings.putFlag("HelpBooster", true);
				MainGame.settings.save();
				final ArrayList<Actor> itens = new ArrayList<Actor>();
				itens.add(hammerBooster);
				itens.add(boomBooster);
				itens.add(thunderBooster);
				final ArrayList<String> line = new ArrayList<String>();
				line.add("Drag and Drop the booster");
				line.add("into the cell to excute it");
				showHelpPopup(hammerBooster.I(), hammerBooster.K()+90, itens, line);
					
			}
		}
	}
	@Override
	protected void onBoardTouch(final float touchX, final float touchY) {
		// A coin flies from the touch point to the coin icon, and the label is then reloaded from
		// settings, so it shows whatever was stored by the time the coin lands.
		final IconActor itemScreen = new IconActor(
				Assets.MainAtlas.n("coin"), 40, 41);
		itemScreen.h0(boardView.I() + touchX, boardView.K()
				+ touchY);
		gameGroup.z0(itemScreen);
		ActorEffects.flyTo(itemScreen, coinIcon.I(),coinIcon.K(),
				coinIcon.H(),coinIcon.x(), Actions.w(new Runnable() {

			@Override
			public void run() {
				itemScreen.V();
				final int mode = GameMode.modeCode(mission.mode);
				int currentCoin = MainGame.settings.getIntOr(mode + "_Coin", 0);
				coinLabel.I0("" + currentCoin);
			}
		}));

	}
	@Override
	protected void onCellTap(final BoosterActor item, Cell2.CellKind queryk) {
		// Only Fall levels handle taps here; other goal types do nothing, even through super.
		if (mission.goalType == GoalType.Fall){
		if (queryk == Cell2.CellKind.CookieStar) {
			// Progress counts at once so isMissionWon sees it, while pendingAnimations holds the
			// stage until the fly-to animation ends.
			pendingAnimations++;		
			mission.progress++;
			item.q0(false);
			item.h0(boardView.I() + item.I(), boardView.K()
					+ item.K());
			gameGroup.z0(item);
			item.q0(true);
			// Fall levels have a single target row, so the cookie star icon is at index 0.
			final RegionImage target = targetSprites.get(0);
			SoundManager.getInstance().playEffect(SoundEffect.GetCookieStar);
			item.y0();
			item.i(Actions.G(Actions.g(0, -74), Actions.x(0.5f, 0.5f), Actions
								.w(new Runnable() {
									@Override
									public void run() {
										item.y0();										
										ActorEffects.flyTo(item, target.I(),
												target.K(), target.H(), target.x(),
												Actions.w(new Runnable() {
													@Override
													public void run() {
														
														SoundManager.getInstance().playEffect(SoundEffect.Collect);
														item.fadeOutAndRemove();														
														Label shootCount = targetCountLabels
																.get(0);
														shootCount.I0(""
																+ (mission.stars - mission.progress));
														// Progress may go past stars; the count then shows a
														// negative number, and the done effect and auto play
														// run again on each further star.
														if (mission.progress >= mission.stars) {
															//effect
															SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
															SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
															IconActor ChangeKindItem = targetDoneMarks
																	.get(0);
															showCompleteEffect(
																	ChangeKindItem,
																	shootCount);
															
															
															//for AutoPLAY														
															boardView.showTargetComplete();
															boardView.startAutoPlay(movesLeft);																
															
														}											
														pendingAnimations--;														
													}
												}));
										
									}
								})));
		} else
		{
			super.onCellTap(item, queryk);
		}
		}
		
	} 
	/**
	 * Shows the out-of-moves dialog. Declining leads to the lose dialog; continuing gives 20
	 * seconds on timed levels or 5 more moves on others, and refreshes the coin label.
	 */
	protected void startExtraMoves() {
		state = StageState.ShowExtraMove;
		
		S(new OutOfMovesDialog(mission , new LoadListener() {
				
			@Override
			public void onReady() {
				showLoseDialog();				
				state = StageState.GameOver;
			}
			
			@Override
			public void onProgress(int time) {
				state = StageState.Wait;
				if (mission.time > 0) {
					// 20 seconds
					timeLeft = 20.0;
					// Keeps the base progress field in step with the new 20-second clock.
					progress = 20;
					timerRunning = true;
					movesLabel.I0(""+ (int) Math.floor(timeLeft));
				} else {
					// add 5 more moves to continue the level play
					movesLeft += 5;
					movesLabel.I0("" + movesLeft);
				}
				// Ends fast drain from the level's end so the restored clock runs at normal speed.
				fastDrain = false;
				boardView.reset();
				final int mode = GameMode.modeCode(mission.mode);
				int currentCoin = MainGame.settings.getIntOr(mode + "_Coin", 0);
				coinLabel.I0("" + currentCoin);
			}
		}));
	}
	@Override
	protected void onMoveUsed(boolean hasSwap) {
		super.onMoveUsed(hasSwap);
		 // Only levels with a move limit show moves here; timed levels update through
		 // onProgressChanged.
		 if (mission.moves > 0) {
			 movesLabel.I0("" + movesLeft);
		 }
	}
	@Override
	protected void checkFinishState() {
		// On a loss with 12 or more coins the continue offer opens at once. Without them, a video
		// reward is offered if any are left; on success it shows the lose dialog and on failure
		// the continue offer. With neither, the game is over.
		if (isMissionWon()) {	
			showWinDialog();
			state = StageState.Finish;
			
		} else
		{
			int curentCoin = MainGame.settings.getCoin(GameMode.modeCode(mission.mode));
			if(curentCoin >= 12)
			{
				startExtraMoves();
			} 
			else if(MainGame.settings.getInt("video_reward_count") > 0)
			{				
				SceneManager.getInstance().getPlatform().showRewardedVideo(new Callback() {

					@Override
					public void onSuccess() {
						showLoseDialog();
						state = StageState.GameOver;
					}

					@Override
					public void onFailure() {
						startExtraMoves();
					}
				});
				
			}
			else
			{
				showLoseDialog();				
				state = StageState.GameOver;
			}
			
		}
	}
	@Override
	protected boolean isMissionWon() {
		// Has side effects: when won it plays the target-complete sounds, so each call plays them
		// again.
		boolean won = true;
		if (mission.goalType ==  GoalType.Score) {
			won = targetScore >= mission.star1Threshold;
		} else if (mission.goalType == GoalType.Block) {// dmg blocks.
			won = mission.blockCount <= 0;
		} else if (mission.goalType == GoalType.CellType) { // mở khóa
			won = mission.lockCount <= 0;
		} else if (mission.goalType == GoalType.Fall) {
			won = mission.progress >= mission.stars;
		} else if (mission.goalType == GoalType.Kill) {
			// Kill goals need both counters done: monster3 kills counted up to killTarget and
			// monster2 counted down to zero or below.
			won = mission.extraA >= mission.killTarget && mission.extraB <= 0;
		} else {
			won = false;
		}
		if(won) {		
			SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
			SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
		}
		return won;
	}
	@Override
	protected void onSpecialCell(final BoosterActor item,final Cell2.CellKind queryk) {
		item.y0();
		pendingAnimations++;		
		SoundManager.getInstance().playEffect(SoundEffect.MouseDie1);
		if (queryk == CellKind.monster2) {
			mission.extraB--; //monster2
		} else {
			mission.extraA++; // monster3
		}
		
		int slot = 0;
		// monster3 uses row 1 only when two rows were added; with one row it is at index 0. If
		// monster2 shows up on a level that only listed monster3, it still updates row 0.
		if (queryk == Cell2.CellKind.monster3 && targetSprites.size() > 1) {
				slot = 1;
		}
		
		item.q0(false);
		item.h0(boardView.I() + item.I(), boardView.K() + item.K());
		gameGroup.z0(item);
		item.q0(true);
		final RegionImage target = targetSprites.get(slot);
		final int i = slot;
		ActorEffects.flyTo(item, target.I(), target.K(),
				target.H(), target.x(), Actions.w(new Runnable() {
					@Override
					public void run() {
						item.fadeOutAndRemove();
						SoundManager.getInstance().playEffect(SoundEffect.Collect);
						Label label = targetCountLabels.get(i);
						if (queryk == CellKind.monster2 ) {
							label.I0("" + mission.extraB);
							if (mission.extraB <= 0) {
								IconActor ChangeKindItem = targetDoneMarks
										.get(i);
								showCompleteEffect(
										ChangeKindItem, label);
							}
						} else {
							
							// Can go negative when kills pass the target, and the done effect runs
							// again.
							label.I0("" + (mission.killTarget - mission.extraA));
							if (mission.extraA >= mission.killTarget) {
								IconActor ChangeKindItem = targetDoneMarks
										.get(i);
								showCompleteEffect(
										ChangeKindItem, label);
							}
						}
						// Auto play starts only once both monster goals are met; each finishing
						// kill after that starts it again.
						if (mission.extraB <= 0
								&& mission.extraA >= mission.killTarget) {							
							SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
							SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
										
							boardView.showTargetComplete();
							//for AutoPLAY																																
							boardView.startAutoPlay(movesLeft);																							
						}
						pendingAnimations--;
					}
				}));
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		scoreLabel.I0("" + displayedScore);
		// Percent of the three-star threshold. Example: 4500 with a 6000 threshold gives 75. It is
		// not capped at 100, and a zero threshold divides by zero.
		float progress = displayedScore * 100f
				/ mission.star3Threshold;
		progressBar.updateVertices(progress);
		// Stars light in order and at most one per frame, since each branch needs the count the
		// one before leaves. A jump past two thresholds lights them on following frames.
		if (displayedScore >= mission.star1Threshold && earnedStars == 0) {
			earnedStars++;			
			firstStar.setRegion(Assets.MainAtlas.n("start1_active"));
			ActorEffects.pulse(firstStar, 0.2f,
					0.2f,2);

			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor efRollin = new EffectActor(
					"effects/staractive.p", Assets.MainAtlas);
			efRollin.h0(firstStar.I()+firstStar.H() / 2, firstStar.K() +firstStar.x() / 2);
			gameGroup.C0(firstStar, efRollin);
			efRollin.resetAnimation();
			efRollin.i(Actions.F(Actions.e(3),
					Actions.w(new Runnable() {
						@Override
						public void run() {
							efRollin.V();
						}
					})));
		} else if (displayedScore >= mission.star2Threshold && earnedStars == 1) {
			earnedStars++;
			secondStar.setRegion(Assets.MainAtlas.n("start1_active"));
			ActorEffects.pulse(secondStar, 0.2f,
					0.2f,2);

			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor efRollin = new EffectActor(
					"effects/staractive.p", Assets.MainAtlas);
			efRollin.h0(secondStar.I()+secondStar.H() / 2, secondStar.K() +secondStar.x() / 2);
			gameGroup.C0(secondStar, efRollin);
			efRollin.resetAnimation();

			efRollin.i(Actions.F(Actions.e(3),
					Actions.w(new Runnable() {
						@Override
						public void run() {
							efRollin.V();
						}
					})));
		} else if (displayedScore >= mission.star3Threshold && earnedStars == 2) {
			earnedStars++;			
			thirdStar.setRegion(Assets.MainAtlas.n("start1_active"));
			ActorEffects.pulse(thirdStar, 0.2f,
					0.2f,2);

			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor efRollin = new EffectActor(
					"effects/staractive.p", Assets.MainAtlas);
			efRollin.h0(thirdStar.I()+thirdStar.H() / 2, thirdStar.K() +thirdStar.x() / 2);
			gameGroup.C0(thirdStar, efRollin);
			efRollin.resetAnimation();

			efRollin.i(Actions.F(Actions.e(3),
					Actions.w(new Runnable() {
						@Override
						public void run() {
							efRollin.V();
						}
					})));
		}

	}
	@Override
	protected void initLayout() {
		// The stored campaign level, defaulting to 1 when none is saved, picks which level loads.
		final int currentMode = MainGame.settings.getIntOr(GameMode.modeCode(GameMode.Campaign) + "_CurrentLevel", 1);
		mission = new LevelConfig();
		mission.loadLevel(currentMode, GameMode.modeCode(GameMode.Campaign));
	}
	@Override
	protected void onProgressChanged() {
		 // Only timed levels show time in the moves label; the whole seconds are rounded down.
		 if (mission.time > 0) {
			 movesLabel.I0("" + (int) Math.floor(timeLeft));
		 }
		 
	}
	/**
	 * Handles a lock cleared on the board. Called for any goal, it counts lockCount down and uses
	 * target row 0, so it expects a CellType level's rows.
	 */
	@Override
	protected void onPopupDone(final Actor base) {
		pendingAnimations++;
		mission.lockCount--;
		final IconActor bomb = new IconActor(
				Assets.IconAtlas.n("icon_ice1"),
				base.H(), base.x());
		bomb.h0(boardView.I() + base.I(), boardView.K() + base.K());
		gameGroup.z0(bomb);
	
		final Actor target = targetSprites
				.get(0);
		ActorEffects.flyTo(bomb, target.I(), target.K(),
				target.H(), target.x(),
				Actions.w(new Runnable() {

					@Override
					public void run() {
						bomb.V();	
						SoundManager.getInstance().playEffect(SoundEffect.Collect);
						Label shootCount = targetCountLabels.get(0);
						shootCount.I0("" + mission.lockCount);
						if (mission.lockCount <= 0) {
							SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
							SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
							IconActor ChangeKindItem = targetDoneMarks
										.get(0);
							showCompleteEffect(ChangeKindItem, shootCount);							
							
							//for AutoPLAY																									
							boardView.showTargetComplete();
							boardView.startAutoPlay(movesLeft);					
							}
						pendingAnimations--;
						}
					}));
	}
	
	@Override
	protected void onBoardItem(final BoosterActor item) {
		// Only Block goals count board items; other types ignore them.
		if (mission.goalType == GoalType.Block) {// dmg blocks.
			pendingAnimations++;
			mission.blockCount--;
			final IconActor bomb = new IconActor(
					Assets.IconAtlas.n("chain1"),
					item.H(), item.x());
			bomb.h0(boardView.I() + item.I(),
					boardView.K() + item.K());
			gameGroup.z0(bomb);
		
			final Actor target = targetSprites
					.get(0);
			ActorEffects.flyTo(bomb, target.I(), target.K(),
					target.H(), target.x(),
					Actions.w(new Runnable() {

						@Override
						public void run() {
							bomb.V();	
							SoundManager.getInstance().playEffect(SoundEffect.Collect);
							Label shootCount = targetCountLabels.get(0);
							shootCount.I0(""
									+ mission.blockCount);
							if (mission.blockCount <= 0) {
								SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
								SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
								IconActor ChangeKindItem = targetDoneMarks
											.get(0);
								showCompleteEffect(ChangeKindItem,
										shootCount);				
								
								//for AutoPLAY																									
								boardView.showTargetComplete();
								boardView.startAutoPlay(movesLeft);					
								}
							 pendingAnimations--;
							}
						}));
		}
	}
	@Override
	public void startLevel() {
		super.startLevel();
		// Hides the chef and level banner while the board plays; onLetGo shows them again. The
		// board is then added on top of the header actors, and the banner is brought to front over
		// it.
		chef.q0(false);
		levelBg.q0(false);
		levelLabel.q0(false);
		gameGroup.z0(boardView);
		levelBg.y0();
		levelLabel.y0();
		refreshTargets();
	}
	@Override
	protected void resetState() {
		 super.resetState();
		 // Campaign levels always have a move limit flag, even when timed.
		 hasMoveLimit = true;
		 earnedStars = 0;
	}
	@Override
	public void a() {
		progressAnim.a();
	}
	@Override
	protected void onLevelEnd() {
		// Runs after each auto-play move: turns the clock on in fast drain and takes one slice
		// off. Once less than a slice is left, the remainder drops to zero instead of leaving a
		// stub.
		timerRunning = true;
        fastDrain = true;
        timeLeft -= timeSlice;
        if (timeLeft < timeSlice) timeLeft = 0;
	}
	@Override
	protected void clearPopups() {
		super.clearPopups();
		// Lets the auto-play trigger for score goals fire again on the next level.
		scoreTargetReached = false;
		
		//update UI
		Assets.MainAtlas.n("txt_time");

		if (mission.time > 0) {
			movesText.q0(false);
			timeText.q0(true);
			movesLabel.I0("" + (int) Math.floor(timeLeft));
		} else {
			movesText.q0(true);
			timeText.q0(false);
			movesLabel.I0("" + movesLeft);
		}
		levelLabel.I0("" + mission.level);
		// Places each star on the arc at its threshold's share of the three-star score. Example:
		// 2000 of 6000 puts star one at 33.3%, with a matching rotation. Star three always sits at
		// 100.
		float value = mission.star1Threshold * 100f/ mission.star3Threshold;
		v2.n_2 p = progressBar.pointAt(value);
		firstStar.setRegion(Assets.MainAtlas.n("start1_grey"));
		firstStar.j0(progressBar
				.angleAt(value));
		firstStar.h0(progressBar.I() + p.x
						- firstStar.H() / 2,
				progressBar.K() + p.y-2 * firstStar.x() / 3);
		firstStar.y0();

		value = (mission.star2Threshold * 100f/ mission.star3Threshold);
		p = progressBar.pointAt(value);
		secondStar.setRegion(Assets.MainAtlas.n("start1_grey"));
		secondStar.j0(progressBar.angleAt(value));
		secondStar.h0(progressBar.I() + p.x
						- secondStar.H() / 2,
				progressBar.K() + p.y - 2 * secondStar.x() / 3);
		secondStar.y0();
		
		p = progressBar.pointAt(100);
		thirdStar.setRegion(Assets.MainAtlas.n("start1_grey"));
		thirdStar.j0(progressBar.angleAt(100));
		thirdStar.h0(progressBar.I() + p.x
						- 2 * thirdStar.H() / 3,
				progressBar.K() + p.y	- thirdStar.x() / 2);
		thirdStar.y0();
		progressBar.updateVertices(0);
		// Reloads booster counts for the mode, since they change through the shop or use.
		final int currentMode = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Hammer", 0);
		hammerBooster.setCount(currentMode);
		final int currentBooster = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Boom", 0);
		boomBooster.setCount(currentBooster);
		final int currentBooster2 = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Thunder", 0);
		thunderBooster.setCount(currentBooster2);
		final int currentCoin = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Coin", 0);
		coinLabel.I0("" + currentCoin);
	}
	
	@Override
	public void buildScene() {
		super.buildScene();
		SceneManager.getInstance().getPlatform().onPlayStageShown();
		final float width = k0(), height = h0();
		float startX = (k0() - 640f) / 2;
		// BG
		final Actor background = new RegionImage(new TextureRegion(
				MainGame.assetManager.z("backgrounds/play_bg.jpg", Texture.class)));
		// Centres the background on the screen; the constant is the background width.
		background.h0(-(760 - width) / 2, 0);
		S(background);
		// end BG
		// Group Game
		gameGroup = new Group();
		// Centres the 640-wide play area across the screen and puts two thirds of any extra height
		// below it.
		gameGroup.h0(startX, (h0() - 960) * (2f / 3) + 87);
		S(gameGroup);
		gameGroup.o0(Touchable.enabled);
		gameGroup.j(new y2.g_2() {
 
			@Override
			public boolean i(final InputEvent input, final float atX, final float atY, int touchPointer, int touchButton) {
			    // Any touch first closes an open help popup and then checks the boosters.
			    if (instructionShown) {
			        instructionShown = false;
			        blurOverlay.i(Actions.F(Actions.c(0f, 0.2f), Actions.p()));
			        instructionGroup.i(Actions.F(Actions.c(0f, 0.2f), Actions.p()));
			    }
			    // check booster touch
			    if (hammerBooster.isTouched(atX, atY)) {
			        selectedBooster = hammerBooster;
			    } else if (boomBooster.isTouched(atX, atY)) {
			        selectedBooster = boomBooster;
			    } else if (thunderBooster.isTouched(atX, atY)) {
			        selectedBooster = thunderBooster;
			    }
			    // The drag starts only when the booster has uses and the board is idle; otherwise
			    // it goes back and is cleared, and a booster with no uses is cleared too.
			    if (selectedBooster != null && selectedBooster.getCount() > 0) {
			        if (boardView.isWaiting()) {
			            // begin drag selectedBooster
			            selectedBooster.y0();
			            System.out.println("booster ready");
			            // Returning true makes this listener get the drag and touch-up calls for
			            // this touch.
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
			public void j(InputEvent input, float atX, float atY, int touchPointer) {
				System.out.println("move booster");
			    // Centres the drag image on the finger in the booster's own coordinates.
			    selectedBooster.getDragImage().h0(atX - selectedBooster.I() - selectedBooster.getDragImage().H()/2, atY - selectedBooster.K() - selectedBooster.getDragImage().x()/2);
			}
			
			@Override
			public void k(InputEvent input, float atX, float atY, int touchPointer, int touchButton) {
			    System.out.println("touch up booster");
			    // check booster features
			    float p = boardView.I(), q = boardView.K();
			    Cell cell = boardView.screenToCell(atX - p, atY - q);
			    // A drop off the board cancels: the booster goes back and the board and banner are
			    // brought to front, where the overlay had covered them.
			    if (cell.row < 0 || cell.col<0 || cell.row >= boardModel.rows || cell.col>=boardModel.cols) {
			        selectedBooster.restorePosition(); // restore to its last position
			        selectedBooster = null;
			        
			        boardView.y0();
			    	levelBg.y0();
			    	levelLabel.y0();
			    	
			        return;
			    } else {

					if(selectedBooster == hammerBooster)
					{					
						// The count is saved before the effect, so it is used up even if the level
						// is left before it lands. The hammer's board effect runs later, when the
						// spider's x-ray arrives (HammerUseCallback).
						selectedBooster.use(false);
						MainGame.settings.putInt(GameMode.modeCode(mission.mode) + "_Hammer", selectedBooster.getCount());
						MainGame.settings.save();
						playSpiderDrop(cell);
						selectedBooster = null;
						
						
					}
					else if(selectedBooster == boomBooster)
					{					
						selectedBooster.use(true);
						MainGame.settings.putInt(GameMode.modeCode(mission.mode) + "_Boom", selectedBooster.getCount());
						MainGame.settings.save();
						selectedBooster = null;
						boardView.y0();
						boardView.useItem(cell, PowerType.Boom);
					
						levelBg.y0();
						levelLabel.y0();
					}
					else if(selectedBooster ==thunderBooster)
					{					
						selectedBooster.use(true);
						MainGame.settings.putInt(GameMode.modeCode(mission.mode) + "_Thunder", selectedBooster.getCount());
						MainGame.settings.save();
						selectedBooster = null;

						boardView.y0();
						boardView.useItem(cell, PowerType.ThunderH);
						
						levelBg.y0();
						levelLabel.y0();
					}
				
			    }
			}
	
			
			
		});
		final Actor header = new RegionImage(
				Assets.HeaderAtlas.n("play_header"));
		header.h0(74, 715);
		
		gameGroup.z0(header);
		// circle underneath the header
		Actor circleImage = new RegionImage(
				Assets.MainAtlas.n("circle"));
		circleImage.h0(1, 700);
		gameGroup.z0(circleImage);

		Actor progressBgImage = new RegionImage(
				Assets.MainAtlas.n("score_progress_bg"));
		progressBgImage.h0(16, 712);
		gameGroup.z0(progressBgImage);
		progressAnim = new i2.l_2();
		// The progress arc spans 222 degrees, starting at -111 so it is symmetric about vertical.
		progressBar = new ArcSegment(Assets.MainAtlas.n("score_progress_active"),
				-111.0f, 222.0f, progressAnim);
		progressBar.h0(16, 712);
		gameGroup.z0(progressBar);
		firstStar = new IconActor(Assets.MainAtlas.n("start1_grey"));
		firstStar.e0(firstStar.H() / 2,
				firstStar.x() / 2);
		gameGroup.z0(firstStar);
		secondStar = new IconActor(
				Assets.MainAtlas.n("start1_grey"));
		secondStar
		.e0(secondStar.H() / 2,
				secondStar.x() / 2);
		gameGroup.z0(secondStar);
		thirdStar = new IconActor(Assets.MainAtlas.n("start1_grey"));
		thirdStar
				.e0(thirdStar.H() / 2,
						thirdStar.x() / 2);
		gameGroup.z0(thirdStar);
		
		hammerBooster = new Booster(
				Assets.MainAtlas
						.n("booster_hammer"));
		hammerBooster.h0(201, 640);
		gameGroup.z0(hammerBooster);
		
		boomBooster = new Booster(
				Assets.MainAtlas
						.n("booster_boom"));
		boomBooster.h0(319, 640);
		gameGroup.z0(boomBooster);
		
		thunderBooster = new Booster(
				Assets.MainAtlas
						.n("booster_thunder"));
		thunderBooster.h0(437, 640);
		gameGroup.z0(thunderBooster);
		
		   // Initialize shop button
	    shopButton = new Button(Assets.MainAtlas.n("btn_shop"));
	    shopButton.h0(550, 640);
	    shopButton.setClickAction(Actions.w(new Runnable() {
	        @Override
	        public void run() {
	            showShopPopup();
	        }
	    }));
	    gameGroup.z0(shopButton);
		
		Actor movesBgImage = new RegionImage(Assets.MainAtlas.n("move_bg"));
		movesBgImage.h0(191, 733);
		gameGroup.z0(movesBgImage);
		movesText = new RegionImage(Assets.MainAtlas.n("txt_moves"));
		movesText.h0(
				191 + (movesBgImage.H() - movesText.H()) / 2,
				800);
		gameGroup.z0(movesText);
		timeText = new RegionImage(Assets.MainAtlas.n("txt_time"));
		timeText.h0(
				191 + (movesBgImage.H() - timeText.H()) / 2, 800);
		
		timeText.q0(false);
		gameGroup.z0(timeText);
		
		
		movesLabel = new Label("0", MainGame.assetManager.z(
				"fonts/score_move.fnt", BitmapFont.class));
		movesLabel.r0(movesBgImage.H());
		movesLabel.D0(1);
		movesLabel.h0(movesBgImage.I() , movesBgImage.K() + 20);
		gameGroup.z0(movesLabel);

		Actor scoreBgImage = new RegionImage(Assets.MainAtlas.n("score_arcade_bg"));
		scoreBgImage.h0(317, 798);
		gameGroup.z0(scoreBgImage);

		scoreLabel = new Label("0", MainGame.assetManager.z(
				"fonts/play_score.fnt", BitmapFont.class));
		scoreLabel.h0(scoreBgImage.I() + 117, scoreBgImage.K()
				+ 14);
		gameGroup.z0(scoreLabel);

		Actor targetBgImage = new RegionImage(Assets.MainAtlas.n("target_puzzle_bg"));
		targetBgImage.h0(317,  733);
		gameGroup.z0(targetBgImage);

		// Each target list holds at most three rows, matching the most one goal type adds.
		targetCounts = Arrays.asList(0, 0, 0);
		targetSprites = new ArrayList<RegionImage>(3);
		targetCountLabels = new ArrayList<Label>(3);
		targetDoneMarks = new ArrayList<IconActor>(3);

		// Pause Button
		Button pauseButton = new Button(Assets.MainAtlas.n("btn_pause"));
		pauseButton.h0(557, 794);
		gameGroup.z0(pauseButton);
		pauseButton.setClickAction(Actions.w(new Runnable() {
			@Override
			public void run() {
				showPausePopup();
			}
		}));
		
		//add chef
		chef = new FrameSprite(Assets.CharacterAtlas.m("chef"),
				0.1f);
		chef.h0(-27, 550);
		gameGroup.z0(chef);
		levelBg = new RegionImage(
				Assets.MainAtlas.n("level_bg"));
		levelBg.h0(
				(640 - levelBg.H()) / 2, -2);
		gameGroup.z0(levelBg);
		// add level label
		levelLabel = new Label("", MainGame.assetManager.z(
				"fonts/play_level.fnt", BitmapFont.class));
		levelLabel.h0(348, levelBg.K() + 24);
		gameGroup.z0(levelLabel);
		
		//coin
		coinIcon = new IconActor(Assets.MainAtlas.n("coin"), 
				42, 43);
		// The coin counter sits at the shop button's right edge, pushed 14 units out.
		coinIcon.h0(shopButton.I() + shopButton.H() - coinIcon.H()+14, shopButton.K() );
		gameGroup.z0(coinIcon);
		coinLabel = new Label("0", MainGame.assetManager.z(
				"fonts/booster.fnt", BitmapFont.class));
		coinLabel.r0(coinIcon.H());
		coinLabel.D0(1);
		coinLabel.h0(coinIcon.I() , coinIcon.K() + 13);
		gameGroup.z0(coinLabel);
		// Must stay last: startLevel and the later reset use every actor built above.
		startLevel();
	}
	@Override
	protected void onCombo(int multiplier) {
		if (multiplier >= 1) {
			playChefHappy();
		}
	}
	
	@Override
	protected void onMissionCheck() {
		// The shop tip is shown once, the first time a mission check finds 10 or more coins in
		// this mode.
		if(!MainGame.settings.getFlag("HelpShop") )
		{			
			if(MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Coin", 0) >= 10)
			{
				MainGame.settings.putFlag("HelpShop", true);
				MainGame.settings.save();			
				final ArrayList<Actor> itens = new ArrayList<Actor>();
				itens.add(shopButton);
				final ArrayList<String> line = new ArrayList<String>();
				line.add("Now you can go to shop");
				line.add("to buy boosters.");
				showHelpPopup(hammerBooster.I(), hammerBooster.K()+90, itens, line);
	
			}
		}
	}
}
