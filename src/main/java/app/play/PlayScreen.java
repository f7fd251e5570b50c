/*
 * Runs a campaign level's play screen. buildScene lays out the HUD inside gameGroup, installs the
 * touch listener that drags boosters onto the board, and then calls startLevel. Board callbacks
 * (onCellTap, onSpecialCell, onPopupDone, onBoardItem) lower a mission counter at once and fly an
 * icon to its target row. On arrival they update the row's label, show the done mark and start
 * auto-play once the goal is met. Each flight raises pendingAnimations before it starts and lowers
 * it in its completion runnable. Booster and coin counts live in MainGame.settings under keys made
 * of the mode code plus a suffix, and clearPopups and continuePlay reread them.
 */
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
import com.badlogic.gdx.graphics.Color;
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
import java.util.List;

public class PlayScreen extends PlayScreen2 {

	public PlayScreen() {
		SceneManager.getInstance().getPlatform().trackEvent("visit_page", "page", "CampaignStage");
	}

	private Label scoreLabel;
	private ArcSegment progressBar;
	private IconActor firstStar, secondStar, thirdStar;
	/**
	 * Counts how many star thresholds act has already lit, from 0 to 3. act raises it by at most
	 * one per frame, and resetState sets it back to 0.
	 */
	private int earnedStars;
	/** Lượng thời gian mỗi khối do auto play trừ */
	private double timeSlice;
	private Label movesLabel;
	private FrameSprite chef, chefHappy;
	private Booster thunderBooster, boomBooster;
	/**
	 * Package-visible so that HammerXrayTask can start its bolt at this booster's height.
	 */
	Booster hammerBooster;
	/**
	 * levelBg and levelLabel are package-visible so that HammerUseCallback can raise them above
	 * the board after the hammer lands.
	 */
	RegionImage levelBg;
	Label levelLabel;
	private RegionImage movesText, timeText;
	/**
	 * Parent of the HUD, the board view and every flying effect. Its listener handles booster
	 * dragging, so that listener's coordinates are in this group's space.
	 */
	Group gameGroup;
	private List<Integer> targetCounts;
	/**
	 * Index i in targetCountLabels, targetSprites and targetDoneMarks refers to the same row only
	 * when every row has an icon. The score row adds a label but no sprite and no done mark.
	 */
	private List<Label> targetCountLabels;
	private List<RegionImage> targetSprites; // target cookie star, monster
												// etc...
	private List<IconActor> targetDoneMarks; // icon finish when the target done
	private PolygonSpriteBatch progressBatch;
	/**
	 * Holds the booster picked in touchDown. It is null while no drag is in progress and is
	 * cleared as soon as a drop is handled.
	 */
	private Booster selectedBooster;
	private RegionImage blurOverlay;
	private Group instructionGroup;
	/**
	 * True while the help popup is up. The next touchDown on gameGroup fades the popup out and
	 * clears this flag.
	 */
	private boolean instructionShown;
	private IconActor coinIcon;
	private Label coinLabel;
	 private Button shopButton;

	/**
	 * Pops the done mark in over a target's count. It starts transparent with its scale set to its
	 * own width and height (a 40x40 mark starts at scale 40). It then bounces down to scale 1 over
	 * 0.5s while fading in over 0.3s, and only after that hides the count label.
	 */
	private void showCompleteEffect(final Actor doneMark, final Actor countLabel) {
		float w = doneMark.getWidth(), h = doneMark.getHeight();
		doneMark.addAction(Actions.sequence(
				Actions.alpha(0.f),
				Actions.scaleTo(w, h),
				Actions.parallel(Actions.scaleTo(1.f, 1.f, 0.5f, Interpolation.bounceOut), Actions.alpha(1.f, 0.3f)),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						countLabel.setVisible(false);
					}
				})));
		doneMark.setVisible(true);
	}

	/**
	 * Appends one target row at (startX, startY). With an icon, it adds a 44x44 icon, the count
	 * 7px to its right and a hidden done mark over the count, which puts one entry in each of the
	 * three lists. With a null icon, it adds a "Target:" caption and the count only, so only
	 * targetCountLabels grows.
	 */
	private void addTargetRow(TextureRegion icon, int count, float startX,
			float startY) {
		if (icon != null) {
			// add icon
			RegionImage iconScreen = new RegionImage(icon);
			iconScreen.setSize(44, 44);
			iconScreen.setPosition(startX, startY + 5);
			gameGroup.addActor(iconScreen);
			targetSprites.add(iconScreen);
			// add number
			float width=iconScreen.getWidth();
			BitmapFont font = MainGame.assetManager
					.get("fonts/play_score.fnt", BitmapFont.class);
			Label countLabel = new Label(count + "", font );
			countLabel.setPosition(startX + width +7, startY + 12);
			gameGroup.addActor(countLabel);
			targetCountLabels.add(countLabel);
			// add finish
			final IconActor doneMark = new IconActor(
					Assets.MainAtlas.findRegion("finish"));
			doneMark.setPosition(countLabel.getX(), countLabel.getY());
			doneMark.setVisible(false);
			gameGroup.addActor(doneMark);
			targetDoneMarks.add(doneMark);
			
		} else {
			BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt",
					BitmapFont.class);
			// The asset manager hands back one shared font, so this scale stays in effect for
			// other labels that use it. addTime and showHelpPopup set their own scale before
			// building labels.
			font.getData().setScale(0.4f);
			app.brivetor.Label labelTarget = new app.brivetor.Label("Target:", new app.brivetor.Label.LabelStyle(font, new Color(1,
					1, 1, 1)));
			labelTarget.setPosition(startX - 130, startY + 10);
			labelTarget.setAlignment(Align.bottom);
			labelTarget.setFontScale(0.52f);
			gameGroup.addActor(labelTarget);
			// add number
			BitmapFont font2 = MainGame.assetManager.get(
					"fonts/play_score.fnt", BitmapFont.class);
			Label countLabel = new Label(count + "", font2);
			countLabel.setPosition(startX + 37 , startY + 12);
			gameGroup.addActor(countLabel);
			targetCountLabels.add(countLabel);
		}

	}

	// the spider drops on its silk thread, fires the hammer x-ray, then climbs back up
	private void playSpiderDrop(final Cell cell) {
		// Captured here because touchUp sets selectedBooster to null right after this call
		// returns. The final runnable restores this captured booster.
		final Booster booster = selectedBooster;
		// The drop group starts at the top edge of the screen and climbs back to it after the
		// strike.
		final float endPosition = getHeight();
		final Group drop = new Group();		
		final Actor silk = new RegionImage(Assets.MainAtlas
				.findRegion("silk"));
		drop.addActor(silk);
		final Actor spider = new FrameSprite(
				Assets.EffectAtlas.createSprites("spider"), 0.06f, 3);
		spider.setPosition(239.5f - spider.getWidth() / 2, 0);
		silk.setPosition(239.5f - silk.getWidth() / 2, spider.getHeight());
		// Sized so that at the lowest point (group y = booster screen y - 16) the silk's top lands
		// exactly on the screen's top edge: (y - 16) + spider height + this height = endPosition.
		silk.setHeight(endPosition - hammerBooster.getY() + gameGroup.getY()
				- spider.getHeight() + 16);
		drop.addActor(spider);
		drop.setPosition(0, endPosition);
		addActor(drop);
		// Drops to the hammer booster's height, fires the x-ray, waits 0.2s, climbs back and only
		// then calls restorePosition, so the booster stays busy until the spider has left.
		drop.addAction(Actions.sequence(Actions.moveTo(0, hammerBooster.getY()+  gameGroup.getY() - 16, 0.3f),
				Actions.run(new HammerXrayTask(this , cell)), Actions
				.delay(0.2f), Actions
				.moveTo(0, endPosition, 0.3f), Actions
				.run(new Runnable() {

					@Override
					public void run() {
						booster.restorePosition();
						drop.remove();
					}
				})));
	}

	/**
	 * Dims the play area and shows a two-line instruction box at (x, y); the actors in items are
	 * brought in front of the dim layer. Needs at least two entries in lines. The next touch on
	 * gameGroup fades both out and removes them.
	 */
	private void showHelpPopup(float x, float y, ArrayList<Actor> items, ArrayList<String> lines) {
		// blur
		blurOverlay = new RegionImage(
				Assets.MainAtlas.findRegion("blur"));
		// Offset by gameGroup's position so the overlay starts at the screen origin and covers
		// 640x1150 from there, not from the group's corner.
		blurOverlay.setPosition(-gameGroup.getX(), -gameGroup.getY());
		blurOverlay.setSize(640, 1150);
		blurOverlay.addAction(Actions.sequence(Actions.alpha(0),
				Actions.alpha(1, 0.2f)));
		gameGroup.addActor(blurOverlay);
		// Raised after the overlay is added, so these actors draw above the dim layer.
		for (Actor i : items){
			i.toFront();
		}

		// instruction
		instructionGroup = new Group();
		instructionGroup.setPosition(x, y);
		TextureRegion regionBox = new TextureRegion(
				Assets.MainAtlas.findRegion("instruction_box"));
		// Crops the box texture to 95 rows before it is stretched to 400x130.
		regionBox.setRegionHeight(95);
		Actor instructionBox = new RegionImage(regionBox);
		instructionBox.setSize(400, 130);
		instructionGroup.addActor(instructionBox);

		BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt",
				BitmapFont.class);
		font.getData().setScale(0.51f);
		Actor label = new Label(lines.get(0), font);
		label.setPosition(18, 70);
		instructionGroup.addActor(label);
		Actor label2 = new Label(lines.get(1), font);
		label2.setPosition(18, 35);
		instructionGroup.addActor(label2);

		instructionGroup.addAction(Actions.sequence(Actions
				.alpha(0), Actions.alpha(1,
				0.2f)));
		gameGroup.addActor(instructionGroup);
		instructionShown = true;
	}

	/**
	 * Rebuilds the target rows for the current mission. It first removes the previous rows' actors
	 * and empties all three lists, then adds rows at (420, 736) by goal type. A goal type with no
	 * branch here, or a Kill goal with both counts at 0, leaves all three lists empty.
	 */
	private void refreshTargets() {
		for (Label countLabel : targetCountLabels) {
			countLabel.remove();
		}
		for (RegionImage sprite : targetSprites) {
			sprite.remove();
		}
		for (IconActor doneMark : targetDoneMarks) {
			doneMark.remove();
		}
		targetCountLabels.clear();
		targetSprites.clear();
		targetDoneMarks.clear();

		final float left = 420, top = 736;
		
		if (mission.goalType == GoalType.Block) { 
			addTargetRow(Assets.IconAtlas.findRegion("chain1"),
					mission.blockCount, left, top);
			
		}
		
		else if (mission.goalType == GoalType.CellType) { 
			addTargetRow(Assets.IconAtlas.findRegion("icon_ice1"),
					mission.lockCount, left, top);
		} 
		else if (mission.goalType == GoalType.Fall) { 
			addTargetRow(
					Assets.IconAtlas.findRegion("CookieStar"),
					mission.stars, left, top);
			 
		} else if (mission.goalType == GoalType.Kill) { 

			// With both monster kinds, monster2 takes slot 0 to the left and monster3 takes slot 1
			// to the right. onSpecialCell sends monster3 to slot 1 only when two sprites exist, so
			// this order must hold.
			if (mission.killTarget > 0 && mission.monster2Left > 0) {
				addTargetRow(
						Assets.IconAtlas.findRegion("monster2"),
						mission.monster2Left, left - 43, top);
				addTargetRow(
						Assets.IconAtlas
								.findRegion("monster3"), mission.killTarget,
						left + 50, top);
			} else if (mission.monster2Left > 0) {
				addTargetRow(
						Assets.IconAtlas.findRegion("monster2"),
						mission.monster2Left, left, top);
			} else if (mission.killTarget > 0) {
				addTargetRow(
						Assets.IconAtlas
								.findRegion("monster3"), mission.killTarget,
						left, top);
			}

		} else if (mission.goalType == GoalType.Score) {
			// The score row has no icon, so it shows star1Threshold as a plain number and adds no
			// sprite or done mark.
			addTargetRow(null, mission.star1Threshold , left, top);
		}
	}

	/**
	 * Plays the happy-chef animation once in place of the idle chef. While one is running,
	 * chefHappy is non-null and further calls do nothing. On completion, the idle chef restarts
	 * and the field is cleared so the next combo can play it again.
	 */
	private void playChefHappy() {
		if (chefHappy == null) {
			chefHappy = new FrameSprite(Assets.ChefAtlas.createSprites("chef_happy"),
					0.04f, 2, true);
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
			// Inserted right after chef in the child order, so it draws at the chef's depth rather
			// than above the whole HUD.
			gameGroup.addActorAfter(chef, chefHappy);
			chef.setVisible(false);
		}
	}
	/**
	 * Makes the score-goal auto-play start only once per level. clearPopups sets it back to false.
	 */
	private boolean scoreTargetReached = false;
	@Override
	protected void addScore(float atX, float atY, int delta) {
		super.addScore(atX, atY, delta);
		
		if (mission.goalType == GoalType.Score && ! scoreTargetReached && targetScore >= mission.star1Threshold) {
	        scoreTargetReached = true;
	        
	        // Ước tính số nước hoặc thời gian cần để hoàn tất
	        int autoMoves =  movesLeft;
	        // On timed levels, the remaining time is split into at most 7 auto moves. The
	        // estimated seconds per move shrink as the level rises. Level 40 gives 20 - 40*15/80 =
	        // 12.5, so with 60s left that is round(4.8) = 5 moves and a 12s slice. With 0 moves,
	        // the whole remaining time becomes one slice. The timer stops here, and onLevelEnd
	        // then takes one slice per call.
	        if (mission.time > 0) {
	        	 float secsPerMove = 20 - (mission.level * 15f / 80f); // Tốc độ chơi ước tính
	         
	        	 autoMoves = (int) Math.round(timeLeft / secsPerMove);
	        	 if (autoMoves > 7) autoMoves = 7;
	        	 if (autoMoves > 0) {
	        		 timeSlice = (timeLeft / autoMoves);
	        	 } else {
	        		 timeSlice = timeLeft;
	        	 }
	        	 timerRunning = false; // tắt timer
	        }
	        
	        boardView.startAutoPlay(autoMoves);
		}
	}
	
	/** Cộng thêm thời gian vào moveLabel */
	@Override
	protected void addTime(final float atX, final float atY, final float secs) {
		// Negative values already carry a minus sign from the int conversion, so only non-negative
		// ones get "+". The text truncates, so 5.7 shows "+5s", but timeLeft later gets the full
		// 5.7.
		String sign = (secs < 0) ? "" : "+";
		
		BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt",
				BitmapFont.class);
		font.getData().setScale(1f);
		final Label label = new Label(sign + 	(int) (secs)+ "s" , font);
		label.setPosition(atX, atY);
		gameGroup.addActor(label);
		ActorEffects.flyTo(label, movesLabel.getX(), movesLabel.getY(),
				Actions.run(new Runnable() {
					
					@Override
					public void run() {
						label.remove();
						SoundManager.getInstance().playEffect(SoundEffect.GetTime);
						// Time is credited only when the flying label lands, not when addTime is
						// called.
						timeLeft += secs;
						if (secs > 0) {
							EffectActor clockEffect = new EffectActor(
									"effects/clockbg.p", Assets.MainAtlas);
							clockEffect.setPosition(movesLabel.getX()
									+ movesLabel.getWidth() / 2, movesLabel.getY()
									+ movesLabel.getHeight()  / 2);
							gameGroup.addActorBefore(movesLabel, clockEffect);
							clockEffect.resetAnimation();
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
		
		// Each count is read per mode, from the mode code plus a suffix, and is 0 when unset.
		final int mode = GameMode.modeCode(mission.mode);
		int currentHammer = MainGame.settings.getIntOr(mode + "_Hammer", 0);
		hammerBooster.setCount(currentHammer);	
		int currentBoom = MainGame.settings.getIntOr(mode + "_Boom", 0);
		boomBooster.setCount(currentBoom);
		int currentThunder = MainGame.settings.getIntOr(mode + "_Thunder", 0);
		thunderBooster.setCount(currentThunder);
		// coin
		int currentCoin = MainGame.settings.getIntOr(mode + "_Coin", 0);
		coinLabel.setText("" + currentCoin);
		
		
		if(currentHammer > 0 || currentBoom > 0 || currentThunder > 0 )	
		{
			// The flag is stored and saved before the popup is built, so the booster help shows
			// only on the first continue that has a booster in stock.
			if(!MainGame.settings.getFlag("HelpBooster"))
			{				
				MainGame.settings.putFlag("HelpBooster", true);
				MainGame.settings.save();
				final ArrayList<Actor> items = new ArrayList<Actor>();
				items.add(hammerBooster);
				items.add(boomBooster);
				items.add(thunderBooster);
				final ArrayList<String> lines = new ArrayList<String>();
				lines.add("Drag and Drop the booster");
				lines.add("into the cell to excute it");
				showHelpPopup(hammerBooster.getX(), hammerBooster.getY()+90, items, lines);
					
			}
		}
	}
	@Override
	protected void onBoardTouch(final float touchX, final float touchY) {
		// The touch is in board coordinates, so the coin starts at the board's offset plus the
		// touch point. On arrival, the label only rereads the stored coin total; nothing in this
		// method changes that total.
		final IconActor coin = new IconActor(
				Assets.MainAtlas.findRegion("coin"), 40, 41);
		coin.setPosition(boardView.getX() + touchX, boardView.getY()
				+ touchY);
		gameGroup.addActor(coin);
		ActorEffects.flyTo(coin, coinIcon.getX(),coinIcon.getY(),
				coinIcon.getWidth(),coinIcon.getHeight(), Actions.run(new Runnable() {

			@Override
			public void run() {
				coin.remove();
				final int mode = GameMode.modeCode(mission.mode);
				int currentCoin = MainGame.settings.getIntOr(mode + "_Coin", 0);
				coinLabel.setText("" + currentCoin);
			}
		}));

	}
	@Override
	protected void onCellTap(final BoosterActor item, Cell2.CellKind kind) {
		// Only Fall goals are handled. A CookieStar tap is collected here and any other kind goes
		// to super.onCellTap. For every other goal type, this method does nothing.
		if (mission.goalType == GoalType.Fall){
		if (kind == Cell2.CellKind.CookieStar) {
			pendingAnimations++;		
			// Progress counts the star at once, so isMissionWon sees it before the flight ends;
			// the label catches up on arrival.
			mission.progress++;
			item.setVisible(false);
			// Moves the item from the board into gameGroup, adding the board's offset so it keeps
			// its on-screen spot.
			item.setPosition(boardView.getX() + item.getX(), boardView.getY()
					+ item.getY());
			gameGroup.addActor(item);
			item.setVisible(true);
			final RegionImage target = targetSprites.get(0);
			SoundManager.getInstance().playEffect(SoundEffect.GetCookieStar);
			item.toFront();
			// moveBy and scaleBy with no duration apply at once. The star jumps 74 down and grows
			// by half before flying to the slot-0 icon.
			item.addAction(Actions.sequence(Actions.moveBy(0, -74), Actions.scaleBy(0.5f, 0.5f), Actions
								.run(new Runnable() {
									@Override
									public void run() {
										item.toFront();										
										ActorEffects.flyTo(item, target.getX(),
												target.getY(), target.getWidth(), target.getHeight(),
												Actions.run(new Runnable() {
													@Override
													public void run() {
														
														SoundManager.getInstance().playEffect(SoundEffect.Collect);
														item.fadeOutAndRemove();														
														Label countLabel = targetCountLabels
																.get(0);
														// Shows how many stars are still needed: 5 stars
														// with progress 3 shows 2.
														countLabel.setText(""
																+ (mission.stars - mission.progress));
														if (mission.progress >= mission.stars) {
															//effect
															SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
															SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
															IconActor doneMark = targetDoneMarks
																	.get(0);
															showCompleteEffect(
																	doneMark,
																	countLabel);
															
															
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
			super.onCellTap(item, kind);
		}
		}
		
	} 
	/**
	 * Offers extra moves through OutOfMovesDialog. onReady ends the level with the lose dialog,
	 * and onProgress resumes it. A timed level gets a fresh 20s and a running timer, while a move
	 * level gets 5 more moves. In both cases fastDrain is cleared, the board is reset and the coin
	 * label is reread.
	 */
	protected void startExtraMoves() {
		state = StageState.ShowExtraMove;
		
		addActor(new OutOfMovesDialog(mission , new LoadListener() {
				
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
					progress = 20;
					timerRunning = true;
					movesLabel.setText(""+ (int) Math.floor(timeLeft));
				} else {
					// add 5 more moves to continue the level play
					movesLeft += 5;
					movesLabel.setText("" + movesLeft);
				}
				fastDrain = false;
				boardView.reset();
				final int mode = GameMode.modeCode(mission.mode);
				int currentCoin = MainGame.settings.getIntOr(mode + "_Coin", 0);
				coinLabel.setText("" + currentCoin);
			}
		}));
	}
	@Override
	protected void onMoveUsed(boolean hasSwap) {
		super.onMoveUsed(hasSwap);
		 // Only move-limited missions (moves > 0) show moves in this label; otherwise
		 // onProgressChanged writes the time there.
		 if (mission.moves > 0) {
			 movesLabel.setText("" + movesLeft);
		 }
	}
	@Override
	protected void checkFinishState() {
		if (isMissionWon()) {	
			showWinDialog();
			state = StageState.Finish;
			
		} else
		{
			int currentCoin = MainGame.settings.getCoin(GameMode.modeCode(mission.mode));
			if(currentCoin >= 12)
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
			// Kill needs both parts: enough monster3 kills and no monster2 left. For example, 3 of
			// 3 kills with 1 monster2 left is not a win.
			won = mission.monster3Kills >= mission.killTarget && mission.monster2Left <= 0;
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
	protected void onSpecialCell(final BoosterActor item,final Cell2.CellKind kind) {
		item.toFront();
		pendingAnimations++;		
		SoundManager.getInstance().playEffect(SoundEffect.MouseDie1);
		if (kind == CellKind.monster2) {
			mission.monster2Left--; //monster2
		} else {
			mission.monster3Kills++; // monster3
		}
		
		// monster3 uses slot 1 only when two rows exist. A mission with only monster3 has its row
		// at slot 0.
		int slot = 0;
		if (kind == Cell2.CellKind.monster3 && targetSprites.size() > 1) {
				slot = 1;
		}
		
		item.setVisible(false);
		item.setPosition(boardView.getX() + item.getX(), boardView.getY() + item.getY());
		gameGroup.addActor(item);
		item.setVisible(true);
		final RegionImage target = targetSprites.get(slot);
		final int i = slot;
		ActorEffects.flyTo(item, target.getX(), target.getY(),
				target.getWidth(), target.getHeight(), Actions.run(new Runnable() {
					@Override
					public void run() {
						item.fadeOutAndRemove();
						SoundManager.getInstance().playEffect(SoundEffect.Collect);
						Label label = targetCountLabels.get(i);
						if (kind == CellKind.monster2 ) {
							label.setText("" + mission.monster2Left);
							if (mission.monster2Left <= 0) {
								IconActor doneMark = targetDoneMarks
										.get(i);
								showCompleteEffect(
										doneMark, label);
							}
						} else {
							
							label.setText("" + (mission.killTarget - mission.monster3Kills));
							if (mission.monster3Kills >= mission.killTarget) {
								IconActor doneMark = targetDoneMarks
										.get(i);
								showCompleteEffect(
										doneMark, label);
							}
						}
						// Auto-play starts once both kill targets are met, whichever kind finished
						// last.
						if (mission.monster2Left <= 0
								&& mission.monster3Kills >= mission.killTarget) {							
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
		scoreLabel.setText("" + displayedScore);
		float progress = displayedScore * 100f
				/ mission.star3Threshold;
		progressBar.updateVertices(progress);
		if (displayedScore >= mission.star1Threshold && earnedStars == 0) {
			earnedStars++;			
			firstStar.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(firstStar, 0.2f,
					0.2f,2);

			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor starEffect = new EffectActor(
					"effects/staractive.p", Assets.MainAtlas);
			starEffect.setPosition(firstStar.getX()+firstStar.getWidth() / 2, firstStar.getY() +firstStar.getHeight() / 2);
			gameGroup.addActorBefore(firstStar, starEffect);
			starEffect.resetAnimation();
			// Each star sparkle removes itself after 3 seconds.
			starEffect.addAction(Actions.sequence(Actions.delay(3),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							starEffect.remove();
						}
					})));
		} else if (displayedScore >= mission.star2Threshold && earnedStars == 1) {
			earnedStars++;
			secondStar.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(secondStar, 0.2f,
					0.2f,2);

			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor starEffect = new EffectActor(
					"effects/staractive.p", Assets.MainAtlas);
			starEffect.setPosition(secondStar.getX()+secondStar.getWidth() / 2, secondStar.getY() +secondStar.getHeight() / 2);
			gameGroup.addActorBefore(secondStar, starEffect);
			starEffect.resetAnimation();

			starEffect.addAction(Actions.sequence(Actions.delay(3),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							starEffect.remove();
						}
					})));
		} else if (displayedScore >= mission.star3Threshold && earnedStars == 2) {
			earnedStars++;			
			thirdStar.setRegion(Assets.MainAtlas.findRegion("start1_active"));
			ActorEffects.pulse(thirdStar, 0.2f,
					0.2f,2);

			SoundManager.getInstance().playEffect(SoundEffect.GetCoin);
			final EffectActor starEffect = new EffectActor(
					"effects/staractive.p", Assets.MainAtlas);
			starEffect.setPosition(thirdStar.getX()+thirdStar.getWidth() / 2, thirdStar.getY() +thirdStar.getHeight() / 2);
			gameGroup.addActorBefore(thirdStar, starEffect);
			starEffect.resetAnimation();

			starEffect.addAction(Actions.sequence(Actions.delay(3),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							starEffect.remove();
						}
					})));
		}

	}
	@Override
	protected void initLayout() {
		final int currentLevel = MainGame.settings.getIntOr(GameMode.modeCode(GameMode.Campaign) + "_CurrentLevel", 1);
		mission = new LevelConfig();
		mission.loadLevel(currentLevel, GameMode.modeCode(GameMode.Campaign));
	}
	@Override
	protected void onProgressChanged() {
		 // Shows whole seconds rounded down, so 12.7 shows 12.
		 if (mission.time > 0) {
			 movesLabel.setText("" + (int) Math.floor(timeLeft));
		 }
		 
	}
	@Override
	protected void onPopupDone(final Actor base) {
		pendingAnimations++;
		mission.lockCount--;
		final IconActor lockIcon = new IconActor(
				Assets.IconAtlas.findRegion("icon_ice1"),
				base.getWidth(), base.getHeight());
		lockIcon.setPosition(boardView.getX() + base.getX(), boardView.getY() + base.getY());
		gameGroup.addActor(lockIcon);
	
		final Actor target = targetSprites
				.get(0);
		ActorEffects.flyTo(lockIcon, target.getX(), target.getY(),
				target.getWidth(), target.getHeight(),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						lockIcon.remove();	
						SoundManager.getInstance().playEffect(SoundEffect.Collect);
						Label countLabel = targetCountLabels.get(0);
						countLabel.setText("" + mission.lockCount);
						if (mission.lockCount <= 0) {
							SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
							SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
							IconActor doneMark = targetDoneMarks
										.get(0);
							showCompleteEffect(doneMark, countLabel);							
							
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
		if (mission.goalType == GoalType.Block) {// dmg blocks.
			pendingAnimations++;
			mission.blockCount--;
			final IconActor blockIcon = new IconActor(
					Assets.IconAtlas.findRegion("chain1"),
					item.getWidth(), item.getHeight());
			blockIcon.setPosition(boardView.getX() + item.getX(),
					boardView.getY() + item.getY());
			gameGroup.addActor(blockIcon);
		
			final Actor target = targetSprites
					.get(0);
			ActorEffects.flyTo(blockIcon, target.getX(), target.getY(),
					target.getWidth(), target.getHeight(),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							blockIcon.remove();	
							SoundManager.getInstance().playEffect(SoundEffect.Collect);
							Label countLabel = targetCountLabels.get(0);
							countLabel.setText(""
									+ mission.blockCount);
							if (mission.blockCount <= 0) {
								SoundManager.getInstance().playEffect(SoundEffect.TargetCompleteBg);
								SoundManager.getInstance().playEffect(SoundEffect.TargetComplete);
								IconActor doneMark = targetDoneMarks
											.get(0);
								showCompleteEffect(doneMark,
										countLabel);				
								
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
		// Chef and banner stay hidden until onLetGo. The board view is added after the HUD, so
		// levelBg and levelLabel are raised again to draw over it. The target rows are then
		// rebuilt for the current mission.
		super.startLevel();
		chef.setVisible(false);
		levelBg.setVisible(false);
		levelLabel.setVisible(false);
		gameGroup.addActor(boardView);
		levelBg.toFront();
		levelLabel.toFront();
		refreshTargets();
	}
	@Override
	protected void resetState() {
		 super.resetState();
		 // Every campaign level keeps a move limit. earnedStars goes back to 0 so act can light
		 // the stars again.
		 hasMoveLimit = true;
		 earnedStars = 0;
	}
	@Override
	public void dispose() {
		// Releases the batch that buildScene created for the progress arc.
		progressBatch.dispose();
	}
	@Override
	protected void onLevelEnd() {
		// Each call drains one timeSlice with fast drain on, and drops time to 0 once less than a
		// full slice is left. With 60s and a 12s slice, time goes 48, 36, 24, 12, then 0. With
		// timeSlice at 0, time never changes here.
		timerRunning = true;
        fastDrain = true;
        timeLeft -= timeSlice;
        if (timeLeft < timeSlice) timeLeft = 0;
	}
	@Override
	protected void clearPopups() {
		super.clearPopups();
		// Lets addScore start the score-goal auto-play again on the next level.
		scoreTargetReached = false;
		
		//update UI
		Assets.MainAtlas.findRegion("txt_time");

		// Timed missions swap the moves caption for the time caption and show whole seconds.
		if (mission.time > 0) {
			movesText.setVisible(false);
			timeText.setVisible(true);
			movesLabel.setText("" + (int) Math.floor(timeLeft));
		} else {
			movesText.setVisible(true);
			timeText.setVisible(false);
			movesLabel.setText("" + movesLeft);
		}
		levelLabel.setText("" + mission.level);
		// Each star sits on the arc at its threshold as a percent of star3Threshold, turned to the
		// arc's angle there. For example, star1 at 1000 of 4000 goes at 25.
		float value = mission.star1Threshold * 100f/ mission.star3Threshold;
		Vector2 p = progressBar.pointAt(value);
		firstStar.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		firstStar.setRotation(progressBar
				.angleAt(value));
		firstStar.setPosition(progressBar.getX() + p.x
						- firstStar.getWidth() / 2,
				progressBar.getY() + p.y-2 * firstStar.getHeight() / 3);
		firstStar.toFront();

		value = (mission.star2Threshold * 100f/ mission.star3Threshold);
		p = progressBar.pointAt(value);
		secondStar.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		secondStar.setRotation(progressBar.angleAt(value));
		secondStar.setPosition(progressBar.getX() + p.x
						- secondStar.getWidth() / 2,
				progressBar.getY() + p.y - 2 * secondStar.getHeight() / 3);
		secondStar.toFront();
		
		// The third star always sits at 100 and is offset by two thirds of its width and half its
		// height, unlike the first two.
		p = progressBar.pointAt(100);
		thirdStar.setRegion(Assets.MainAtlas.findRegion("start1_grey"));
		thirdStar.setRotation(progressBar.angleAt(100));
		thirdStar.setPosition(progressBar.getX() + p.x
						- 2 * thirdStar.getWidth() / 3,
				progressBar.getY() + p.y	- thirdStar.getHeight() / 2);
		thirdStar.toFront();
		progressBar.updateVertices(0);
		final int currentHammer = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Hammer", 0);
		hammerBooster.setCount(currentHammer);
		final int currentBoom = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Boom", 0);
		boomBooster.setCount(currentBoom);
		final int currentThunder = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Thunder", 0);
		thunderBooster.setCount(currentThunder);
		final int currentCoin = MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Coin", 0);
		coinLabel.setText("" + currentCoin);
	}
	
	@Override
	public void buildScene() {
		super.buildScene();
		SceneManager.getInstance().getPlatform().onPlayStageShown();
		final float width = getWidth(), height = getHeight();
		float startX = (getWidth() - 640f) / 2;
		// BG
		final Actor background = new RegionImage(new TextureRegion(
				MainGame.assetManager.get("backgrounds/play_bg.jpg", Texture.class)));
		background.setPosition(-(760 - width) / 2, 0);
		addActor(background);
		// end BG
		// Group Game
		gameGroup = new Group();
		// Puts two thirds of the spare height below the group: a height of 1136 gives 176*2/3 + 87
		// ≈ 204.3.
		gameGroup.setPosition(startX, (getHeight() - 960) * (2f / 3) + 87);
		addActor(gameGroup);
		gameGroup.setTouchable(Touchable.enabled);
		gameGroup.addListener(new InputListener() {
 
			// Returning true claims the touch, so touchDragged and touchUp reach this listener
			// only during a booster drag. Both of them rely on selectedBooster being non-null.
			@Override
			public boolean touchDown(final InputEvent input, final float atX, final float atY, int touchPointer, int touchButton) {
			    if (instructionShown) {
			        instructionShown = false;
			        blurOverlay.addAction(Actions.sequence(Actions.alpha(0f, 0.2f), Actions.removeActor()));
			        instructionGroup.addAction(Actions.sequence(Actions.alpha(0f, 0.2f), Actions.removeActor()));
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
			            selectedBooster.toFront();
			            System.out.println("booster ready");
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
			public void touchDragged(InputEvent input, float atX, float atY, int touchPointer) {
				System.out.println("move booster");
			    // Moves the drag image so its centre sits under the finger, in the booster's local
			    // space (touch minus booster position).
			    selectedBooster.getDragImage().setPosition(atX - selectedBooster.getX() - selectedBooster.getDragImage().getWidth()/2, atY - selectedBooster.getY() - selectedBooster.getDragImage().getHeight()/2);
			}
			
			@Override
			public void touchUp(InputEvent input, float atX, float atY, int touchPointer, int touchButton) {
			    System.out.println("touch up booster");
			    // check booster features
			    float boardX = boardView.getX(), boardY = boardView.getY();
			    Cell cell = boardView.screenToCell(atX - boardX, atY - boardY);
			    // A drop off the board returns the booster, and the board and banner are raised so
			    // the banner stays on top.
			    if (cell.row < 0 || cell.col<0 || cell.row >= boardModel.rows || cell.col>=boardModel.cols) {
			        selectedBooster.restorePosition(); // restore to its last position
			        selectedBooster = null;
			        
			        boardView.toFront();
			    	levelBg.toFront();
			    	levelLabel.toFront();
			    	
			        return;
			    } else {

					if(selectedBooster == hammerBooster)
					{					
						// The hammer calls use(false) and applies its effect later. The spider
						// drop runs HammerXrayTask, whose bolt calls HammerUseCallback on arrival.
						// The new count is saved at once.
						selectedBooster.use(false);
						MainGame.settings.putInt(GameMode.modeCode(mission.mode) + "_Hammer", selectedBooster.getCount());
						MainGame.settings.save();
						playSpiderDrop(cell);
						selectedBooster = null;
						
						
					}
					else if(selectedBooster == boomBooster)
					{					
						// Boom and thunder apply right away. The board is raised first, then
						// levelBg and levelLabel after it so they stay on top.
						selectedBooster.use(true);
						MainGame.settings.putInt(GameMode.modeCode(mission.mode) + "_Boom", selectedBooster.getCount());
						MainGame.settings.save();
						selectedBooster = null;
						boardView.toFront();
						boardView.useItem(cell, PowerType.Boom);
					
						levelBg.toFront();
						levelLabel.toFront();
					}
					else if(selectedBooster ==thunderBooster)
					{					
						selectedBooster.use(true);
						MainGame.settings.putInt(GameMode.modeCode(mission.mode) + "_Thunder", selectedBooster.getCount());
						MainGame.settings.save();
						selectedBooster = null;

						boardView.toFront();
						boardView.useItem(cell, PowerType.ThunderH);
						
						levelBg.toFront();
						levelLabel.toFront();
					}
				
			    }
			}
	
			
			
		});
		final Actor header = new RegionImage(
				Assets.HeaderAtlas.findRegion("play_header"));
		header.setPosition(74, 715);
		
		gameGroup.addActor(header);
		// circle underneath the header
		Actor circleImage = new RegionImage(
				Assets.MainAtlas.findRegion("circle"));
		circleImage.setPosition(1, 700);
		gameGroup.addActor(circleImage);

		Actor progressBgImage = new RegionImage(
				Assets.MainAtlas.findRegion("score_progress_bg"));
		progressBgImage.setPosition(16, 712);
		gameGroup.addActor(progressBgImage);
		progressBatch = new PolygonSpriteBatch();
		progressBar = new ArcSegment(Assets.MainAtlas.findRegion("score_progress_active"),
				-111.0f, 222.0f, progressBatch);
		progressBar.setPosition(16, 712);
		gameGroup.addActor(progressBar);
		firstStar = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		firstStar.setOrigin(firstStar.getWidth() / 2,
				firstStar.getHeight() / 2);
		gameGroup.addActor(firstStar);
		secondStar = new IconActor(
				Assets.MainAtlas.findRegion("start1_grey"));
		secondStar
		.setOrigin(secondStar.getWidth() / 2,
				secondStar.getHeight() / 2);
		gameGroup.addActor(secondStar);
		thirdStar = new IconActor(Assets.MainAtlas.findRegion("start1_grey"));
		thirdStar
				.setOrigin(thirdStar.getWidth() / 2,
						thirdStar.getHeight() / 2);
		gameGroup.addActor(thirdStar);
		
		hammerBooster = new Booster(
				Assets.MainAtlas
						.findRegion("booster_hammer"));
		hammerBooster.setPosition(201, 640);
		gameGroup.addActor(hammerBooster);
		
		boomBooster = new Booster(
				Assets.MainAtlas
						.findRegion("booster_boom"));
		boomBooster.setPosition(319, 640);
		gameGroup.addActor(boomBooster);
		
		thunderBooster = new Booster(
				Assets.MainAtlas
						.findRegion("booster_thunder"));
		thunderBooster.setPosition(437, 640);
		gameGroup.addActor(thunderBooster);
		
		   // Initialize shop button
	    shopButton = new Button(Assets.MainAtlas.findRegion("btn_shop"));
	    shopButton.setPosition(550, 640);
	    shopButton.setClickAction(Actions.run(new Runnable() {
	        @Override
	        public void run() {
	            showShopPopup();
	        }
	    }));
	    gameGroup.addActor(shopButton);
		
		Actor movesBgImage = new RegionImage(Assets.MainAtlas.findRegion("move_bg"));
		movesBgImage.setPosition(191, 733);
		gameGroup.addActor(movesBgImage);
		movesText = new RegionImage(Assets.MainAtlas.findRegion("txt_moves"));
		movesText.setPosition(
				191 + (movesBgImage.getWidth() - movesText.getWidth()) / 2,
				800);
		gameGroup.addActor(movesText);
		timeText = new RegionImage(Assets.MainAtlas.findRegion("txt_time"));
		timeText.setPosition(
				191 + (movesBgImage.getWidth() - timeText.getWidth()) / 2, 800);
		
		timeText.setVisible(false);
		gameGroup.addActor(timeText);
		
		
		movesLabel = new Label("0", MainGame.assetManager.get(
				"fonts/score_move.fnt", BitmapFont.class));
		movesLabel.setWidth(movesBgImage.getWidth());
		movesLabel.setAlignment(Align.center);
		movesLabel.setPosition(movesBgImage.getX() , movesBgImage.getY() + 20);
		gameGroup.addActor(movesLabel);

		Actor scoreBgImage = new RegionImage(Assets.MainAtlas.findRegion("score_arcade_bg"));
		scoreBgImage.setPosition(317, 798);
		gameGroup.addActor(scoreBgImage);

		scoreLabel = new Label("0", MainGame.assetManager.get(
				"fonts/play_score.fnt", BitmapFont.class));
		scoreLabel.setPosition(scoreBgImage.getX() + 117, scoreBgImage.getY()
				+ 14);
		gameGroup.addActor(scoreLabel);

		Actor targetBgImage = new RegionImage(Assets.MainAtlas.findRegion("target_puzzle_bg"));
		targetBgImage.setPosition(317,  733);
		gameGroup.addActor(targetBgImage);

		targetCounts = Arrays.asList(0, 0, 0);
		// Room for up to three target rows; refreshTargets clears and refills these lists.
		targetSprites = new ArrayList<RegionImage>(3);
		targetCountLabels = new ArrayList<Label>(3);
		targetDoneMarks = new ArrayList<IconActor>(3);

		// Pause Button
		Button pauseButton = new Button(Assets.MainAtlas.findRegion("btn_pause"));
		pauseButton.setPosition(557, 794);
		gameGroup.addActor(pauseButton);
		pauseButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				showPausePopup();
			}
		}));
		
		//add chef
		chef = new FrameSprite(Assets.CharacterAtlas.createSprites("chef"),
				0.1f);
		chef.setPosition(-27, 550);
		gameGroup.addActor(chef);
		levelBg = new RegionImage(
				Assets.MainAtlas.findRegion("level_bg"));
		levelBg.setPosition(
				(640 - levelBg.getWidth()) / 2, -2);
		gameGroup.addActor(levelBg);
		// add level label
		levelLabel = new Label("", MainGame.assetManager.get(
				"fonts/play_level.fnt", BitmapFont.class));
		levelLabel.setPosition(348, levelBg.getY() + 24);
		gameGroup.addActor(levelLabel);
		
		//coin
		coinIcon = new IconActor(Assets.MainAtlas.findRegion("coin"), 
				42, 43);
		coinIcon.setPosition(shopButton.getX() + shopButton.getWidth() - coinIcon.getWidth()+14, shopButton.getY() );
		gameGroup.addActor(coinIcon);
		coinLabel = new Label("0", MainGame.assetManager.get(
				"fonts/booster.fnt", BitmapFont.class));
		coinLabel.setWidth(coinIcon.getWidth());
		coinLabel.setAlignment(Align.center);
		coinLabel.setPosition(coinIcon.getX() , coinIcon.getY() + 13);
		gameGroup.addActor(coinLabel);
		// Called last because startLevel touches chef, levelBg and levelLabel, which must already
		// exist by then.
		startLevel();
	}
	/**
	 * Any combo with a multiplier of 1 or more plays the happy chef; playChefHappy does nothing
	 * while one is still running.
	 */
	@Override
	protected void onCombo(int multiplier) {
		if (multiplier >= 1) {
			playChefHappy();
		}
	}
	
	/**
	 * The shop help shows on the first check with 10 or more coins in this mode. The flag is saved
	 * first, so it does not repeat. The popup sits above the hammer booster, with the shop button
	 * raised over the dim layer.
	 */
	@Override
	protected void onMissionCheck() {
		if(!MainGame.settings.getFlag("HelpShop") )
		{			
			if(MainGame.settings.getIntOr(GameMode.modeCode(mission.mode) + "_Coin", 0) >= 10)
			{
				MainGame.settings.putFlag("HelpShop", true);
				MainGame.settings.save();			
				final ArrayList<Actor> items = new ArrayList<Actor>();
				items.add(shopButton);
				final ArrayList<String> lines = new ArrayList<String>();
				lines.add("Now you can go to shop");
				lines.add("to buy boosters.");
				showHelpPopup(hammerBooster.getX(), hammerBooster.getY()+90, items, lines);
	
			}
		}
	}
}
