/*
 * Offers extra moves or extra time when a level runs out. The constructor picks a message template
 * and the amount still missing from the level's goal, then asks the platform to load a reward ad;
 * the ad's onFailure callback sets adLoaded and sets videoAvailable from the stored video reward
 * count. buildLayout counts this event for the level, draws the panel and texts, and places a
 * coin-purchase button plus, if videoAvailable is already set, a video button. videoAvailable is
 * read only once, in buildLayout, so a callback that arrives after the first frame with a parent
 * does not change the buttons. Each path ends at moveListener: onProgress with the moves granted,
 * or onReady when closed without any.
 */
package app.dialog;

import app.assets.Assets;
import app.brivetor.Button;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.core.SceneManager;
import app.core.SoundManager;
import app.thunder.FrameSprite;

import board.BoardListener;
import board.LevelConfig;
import board.SettingsStore;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class OutOfMovesDialog
  extends DialogScene
{
  /**
   * A fresh store created in the constructor; coins, counters and unlocks all go through it and
   * are persisted with save().
   */
  SettingsStore preferences;
  private LevelConfig level;
  /**
   * A String.format template with one %s, filled with remaining. If no branch matches it stays
   * empty, remaining stays 0, and the fallback text shows instead.
   */
  private String message = "";
  private int remaining = 0;
  private BoardListener.LoadListener moveListener;
  private boolean adLoaded;
  private boolean videoAvailable;
  /**
   * Read once from settings. Modes 3 and 2 get their own messages, and the mode also selects which
   * coin balance is read and charged.
   */
  private int currentMode;
  
  public OutOfMovesDialog(LevelConfig level, BoardListener.LoadListener listener)
  {
    this.level = level;
    moveListener = listener;
    preferences = new SettingsStore();
    currentMode = preferences.getCurrentMode();
    // Modes 3 and 2 take precedence over goalType, which is checked only for other modes. In mode
    // 3 a level with lockCount 4 shows "Only 4 backplane remain"; otherwise stars minus progress
    // is used, for example 3 - 1 = 2.
    if (currentMode == 3)
    {
      if (level.lockCount > 0)
      {
        message = "Only %s backplane remain";
        remaining = level.lockCount;
      }
      else
      {
        message = "Only %s Cookie Star remain";
        remaining = (level.stars - level.progress);
      }
    }
    else if (currentMode == 2)
    {
      message = "Only %s Cookies remain";
      remaining = 0;
      // Sums every collect target, so targets 10, 5 and 0 give 15; an empty list gives 0, which
      // leads to the fallback text.
      for (int i = 0; i < level.collectTargets.size(); i++) {
        remaining += level.collectTargets.get(i).intValue();
      }
    }
    else if (level.goalType == LevelConfig.GoalType.Block)
    {
      message = "Only %s chains remain";
      remaining = level.blockCount;
    }
    else if (level.goalType == LevelConfig.GoalType.CellType)
    {
      message = "Only %s backplane remain";
      remaining = level.lockCount;
    }
    else if (level.goalType == LevelConfig.GoalType.Score)
    {
      message = "Only %s points remain";
      // Score goals show the whole star1Threshold, not its difference from the current score.
      remaining = level.star1Threshold;
    }
    else if (level.goalType == LevelConfig.GoalType.Fall)
    {
      message = "Only %s Cookie Star remain";
      remaining = (level.stars - level.progress);
    }
    else if (level.goalType == LevelConfig.GoalType.Kill)
    {
      // For example, killTarget 10, monster3Kills 7 and monster2Left 2 give 10 - 7 + 2 = 5.
      message = "Only %s Monster remain";
      // Kill goals count the monster3 still to kill plus the monster2 left.
      remaining = (level.killTarget - level.monster3Kills + level.monster2Left);
    }
    // onSuccess does nothing; onFailure sets adLoaded and sets videoAvailable only when the stored
    // video reward count is above 0.
    SceneManager.getInstance().getPlatform().loadRewardAd(new BoardListener.Callback()
    {
      public void onSuccess() {}
      
      public void onFailure()
      {
        adLoaded = true;
        
        int videoRewardCount = preferences.getInt("video_reward_count");
        videoAvailable = (videoRewardCount > 0);
      }
    });
  }
  
  protected void buildLayout()
  {
    super.buildLayout();
    
    // counts how often this level ran out of moves
    int extraMoves = preferences.getInt("extra_move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level);
    preferences.putInt("extra_move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level, extraMoves + 1);
    preferences.save();
    // extraMoves is the count from before this visit. So the fifth time this level runs out
    // (stored 4 before adding) unlocks the next level, and every later visit calls unlockLevel
    // again.
    if (extraMoves >= 4) {
      preferences.unlockLevel(LevelConfig.GameMode.modeCode(level.mode), level.level + 1);
    }
    
    FrameSprite chef = new FrameSprite(Assets.ChefAtlas.createSprites("chef_fail"), 0.1F);
    chef.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
    chef.setPosition(238.0F, 472.0F);
    chef.setSize(180.0F, 402.0F);
    content.addActor(chef);
    
    float startY = 532.0F;
    IconActor dialogBg = new IconActor(Assets.HeaderAtlas.findRegion("dialog_bg"), 460.7F, 377.40002F);
    // The panel is centred in the 640 width at x = (640 - 460.7) / 2 ≈ 89.65, and its top sits 50
    // above startY, at y = 532 - 377.4 + 50 = 204.6.
    dialogBg.setPosition((640.0F - dialogBg.getWidth()) / 2.0F, startY - dialogBg.getHeight() + 50.0F);
    content.addActor(dialogBg);
    
    IconActor dialogStarBg = new IconActor(Assets.MainAtlas.findRegion("dialog_star_bg"), 415.65002F, 86.700005F);
    dialogStarBg.setPosition(dialogBg.getX() + (dialogBg.getWidth() - dialogStarBg.getWidth()) / 2.0F, startY);
    content.addActor(dialogStarBg);
    
    Image outOfMoves = new Image(Assets.MainAtlas.findRegion("out_of_moves"));
    outOfMoves.setPosition(220.0F, 571.0F);
    content.addActor(outOfMoves);
    
    Button btnClose = new Button(Assets.MainAtlas.findRegion("btn_close"));
    // The close button sits 74 in from the panel's right edge. It reports onReady and closes, so
    // no moves are added.
    btnClose.setPosition(dialogBg.getX() + dialogBg.getWidth() - 74.0F, 
      517.0F);
    btnClose.setClickAction(Actions.run(new Runnable()
    {
      public void run()
      {
        OutOfMovesDialog.this.runAction(Actions.run(new Runnable()
        {
          public void run()
          {
            moveListener.onReady();
            OutOfMovesDialog.this.closeDialog();
          }
        }));
      }
    }));
    content.addActor(btnClose);
    
    
    final Label labRemaining;
    // A remaining of 0 or less shows the fallback text, for example in mode 3 when stars equal
    // progress.
    if (remaining > 0)
    {
      labRemaining = new Label(String.format(message, Integer.valueOf(remaining)), "fntMission");
    }
    else
    {
      labRemaining = new Label("You need to complete mission 2 to win", "fntMission");
      
    }
    labRemaining.setWidth(dialogBg.getWidth() - 60.0F);
    labRemaining.setAlignment(Align.left);
    labRemaining.setWrap(true);
    labRemaining.setFontScale(0.55F);
    labRemaining.setPosition(dialogBg.getX() + 30.0F, 
      462.0F);
    content.addActor(labRemaining);
    float orgY = labRemaining.getY();
    Label labMore;
    // Timed levels offer 20 seconds and others offer 5 moves. Only the text differs: both buttons
    // still pass a count to onProgress.
    if (level.time > 0) {
      labMore = new Label("Want to get more 20 seconds?", "fntMission");
    } else {
      labMore = new Label("Want to get more 5 moves?", "fntMission");
    }
    labMore.setWidth(dialogBg.getWidth() - 60.0F);
    labMore.setWrap(true);
    labMore.setAlignment(Align.left);
    labMore.setFontScale(0.55F);
    labMore.setPosition(dialogBg.getX() + 30.0F, orgY - 100.0F);
    content.addActor(labMore);
    
    final Button buyMove = new Button(Assets.MainAtlas.findRegion("btn_buy_move"));
    buyMove.setScale(1.4F);
    content.addActor(buyMove);
    buyMove.setClickAction(Actions.run(new Runnable()
    {
      public void run()
      {
        // A purchase costs 12 coins from the current mode's balance. The balance is reduced and
        // saved first. A "-12 Coins" label then fades in while rising 100 over 0.4 s and fades
        // out. Only after it is removed do the 5 moves go to the listener and the dialog close.
        if (preferences.getCoin(currentMode) >= 12)
        {
          SceneManager.getInstance().getPlatform()
            .trackEvent("extra_move", "extramove", 
            "Buy_Move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level);
          
          SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
          
          preferences.addCoins(currentMode, -12);
          preferences.save();
          SceneManager.getInstance().getPlatform().trackPurchase();
          final Label coinsLabel = new Label("-12 Coins", "fntMission");
          coinsLabel.setFontScale(0.9F);
          coinsLabel.setPosition(buyMove.getX(), 
            buyMove.getY());
          content.addActor(coinsLabel);
          coinsLabel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
          coinsLabel.addAction(Actions.sequence(Actions.parallel(Actions.
            alpha(1.0F, 0.1F), 
            Actions.moveBy(0.0F, 100.0F, 0.4F)), 
            Actions.alpha(0.0F, 0.1F), 
            Actions.run(new Runnable()
          {
            public void run()
            {
              coinsLabel.remove();
              runAction(Actions.run(new Runnable()
              {
                public void run()
                {
                  moveListener.onProgress(5);
                  closeDialog();
                }
              }));
            }
          })));
        }
        else
        {
          SceneManager.getInstance().getPlatform().showToast("Sorry! You do not have enough coins.");
        }
        }
      }));
    // Without video, the buy button is centred 75 above the panel's bottom. With video, buy moves
    // to panel x + 260 and the video button takes x + 90 on the same row.
    if (!videoAvailable)
    {
      buyMove.setPosition(
        dialogBg.getX() + (dialogBg.getWidth() - buyMove.getWidth()) / 2.0F, 
        dialogBg.getY() + 75.0F);
    }
    else
    {
      // remainingVideoMoves is 5 minus (save version minus the stored video reward count): save
      // version 3 with a count of 1 gives 5 - 2 = 3 moves.
      int videoRewardCount = preferences.getSaveVersion() - preferences.getInt("video_reward_count");
      final int remainingVideoMoves = 5 - videoRewardCount;
      buyMove.setPosition(dialogBg.getX() + 260.0F, 
        dialogBg.getY() + 75.0F);
      
      Button btnVideo = new Button(Assets.MainAtlas.findRegion("btnVideo"));
      btnVideo.setScale(1.4F);
      btnVideo.setPosition(dialogBg.getX() + 90.0F, 
        buyMove.getY());
      // With under 12 coins only the video button shows, centred on the panel.
      if (preferences.getCoin(currentMode) < 12)
      {
        buyMove.setVisible(false);
        btnVideo.setX(dialogBg.getX() + (dialogBg.getWidth() - btnVideo.getWidth()) / 2.0F);
      }
      final BoardListener.Callback callback = new BoardListener.Callback()
      {
        public void onSuccess() {}
        
        public void onFailure()
        {
          runAction(Actions.run(new Runnable()
          {
            public void run()
            {
              // The callback's onFailure lowers the stored video reward count by one, then grants
              // remainingVideoMoves, a value fixed when the layout was built.
              preferences.putInt("video_reward_count", preferences.getInt("video_reward_count") - 1);
              preferences.save();
              moveListener.onProgress(remainingVideoMoves);
              closeDialog();
            }
          }));
        }
      };
      btnVideo.setClickAction(Actions.run(new Runnable()
      {
        public void run()
        {
          SceneManager.getInstance().getPlatform()
            .trackEvent("extra_move", "extramove", 
            "video_reward_move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level);
          
          SceneManager.getInstance().getPlatform().showRewardedVideo(callback);
        }
      }));
      content.addActor(btnVideo);
    }
    // The final vertical placement depends on stage height: 1200 gives (1200 - 960) * 3 / 4 + 100
    // = 280, and 960 gives 100.
    content.setPosition(content.getX(), (getStage().getHeight() - 960.0F) * 3.0F / 4.0F + 100.0F);
  }
  
  /**
   * dismiss() calls this; it reports onReady without any onProgress, so the listener hears that no
   * moves were added.
   */
  protected void onClose()
  {
    moveListener.onReady();
    closeDialog();
  }
}
