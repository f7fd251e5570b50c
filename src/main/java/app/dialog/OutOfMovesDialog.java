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

import z2.Actions;
import a3.Image;

/**
 * The message and remaining count depend on the mode; the reward ad result decides whether the
 * video button appears.
 */
public class OutOfMovesDialog
  extends DialogScene
{
  SettingsStore preferences;
  private LevelConfig level;
  private String message = "";
  private int remaining = 0;
  private BoardListener.LoadListener moveListener;
  private boolean adLoaded;
  private boolean videoAvailable;
  private int rewardType;
  
  public OutOfMovesDialog(LevelConfig level, BoardListener.LoadListener listener)
  {
    this.level = level;
    moveListener = listener;
    preferences = new SettingsStore();
    rewardType = preferences.getCurrentMode();
    // Mode 3 and mode 2 take priority over goalType; for any other goal the message stays empty
    // and remaining stays 0.
    if (rewardType == 3)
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
    else if (rewardType == 2)
    {
      message = "Only %s Cookies remain";
      remaining = 0;
      // Mode 2 adds up every collect target, so for targets 3 and 4 the label shows 7.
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
      // Score goals show the star-1 threshold itself, not the points still missing.
      remaining = level.star1Threshold;
    }
    else if (level.goalType == LevelConfig.GoalType.Fall)
    {
      message = "Only %s Cookie Star remain";
      remaining = (level.stars - level.progress);
    }
    else if (level.goalType == LevelConfig.GoalType.Kill)
    {
      message = "Only %s Monster remain";
      // Kill goals count the monster3 still to kill plus the monster2 left.
      remaining = (level.killTarget - level.extraA + level.extraB);
    }
    SceneManager.getInstance().getPlatform().loadRewardAd(new BoardListener.Callback()
    {
      public void onSuccess() {}
      
      // The ad loader reports a loaded ad through onFailure, and the video then shows only if
      // video_reward_count is above 0.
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
    // The counter is stored before it is checked, so on the fifth time here, when the read value
    // is 4 or more, the next level unlocks.
    preferences.putInt("extra_move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level, extraMoves + 1);
    preferences.save();
    if (extraMoves >= 4) {
      preferences.unlockLevel(LevelConfig.GameMode.modeCode(level.mode), level.level + 1);
    }
    
    FrameSprite chef = new FrameSprite(Assets.ChefAtlas.m("chef_fail"), 0.1F);
    chef.setPlayMode(i2.a_2.b_2.LOOP_PINGPONG);
    chef.h0(238.0F, 472.0F);
    chef.m0(180.0F, 402.0F);
    content.z0(chef);
    
    float startY = 532.0F;
    IconActor dialogBg = new IconActor(Assets.HeaderAtlas.n("dialog_bg"), 460.7F, 377.40002F);
    // The dialog background sits so that its top is about 50 above startY 532.
    dialogBg.h0((640.0F - dialogBg.H()) / 2.0F, startY - dialogBg.x() + 50.0F);
    content.z0(dialogBg);
    
    IconActor dialogStarBg = new IconActor(Assets.MainAtlas.n("dialog_star_bg"), 415.65002F, 86.700005F);
    dialogStarBg.h0(dialogBg.I() + (dialogBg.H() - dialogStarBg.H()) / 2.0F, startY);
    content.z0(dialogStarBg);
    
    Image outOfMoves = new Image(Assets.MainAtlas.n("out_of_moves"));
    outOfMoves.h0(220.0F, 571.0F);
    content.z0(outOfMoves);
    
    Button btnClose = new Button(Assets.MainAtlas.n("btn_close"));
    btnClose.h0(dialogBg.I() + dialogBg.H() - 74.0F, 
      517.0F);
    btnClose.setClickAction(Actions.w(new Runnable()
    {
      public void run()
      {
        OutOfMovesDialog.this.runAction(Actions.w(new Runnable()
        {
          public void run()
          {
            moveListener.onReady();
            OutOfMovesDialog.this.closeDialog();
          }
        }));
      }
    }));
    content.z0(btnClose);
    
    
    final Label labRemaining;
    // A count of zero or less, including the empty-message case, shows the fixed mission text
    // instead.
    if (remaining > 0)
    {
      labRemaining = new Label(String.format(message, Integer.valueOf(remaining)), "fntMission");
    }
    else
    {
      labRemaining = new Label("You need to complete mission 2 to win", "fntMission");
      
    }
    labRemaining.r0(dialogBg.H() - 60.0F);
    labRemaining.D0(8);
    labRemaining.J0(true);
    labRemaining.F0(0.55F);
    labRemaining.h0(dialogBg.I() + 30.0F, 
      462.0F);
    content.z0(labRemaining);
    float orgY = labRemaining.K();
    Label labMore;
    if (level.time > 0) {
      labMore = new Label("Want to get more 20 seconds?", "fntMission");
    } else {
      labMore = new Label("Want to get more 5 moves?", "fntMission");
    }
    labMore.r0(dialogBg.H() - 60.0F);
    labMore.J0(true);
    labMore.D0(8);
    labMore.F0(0.55F);
    labMore.h0(dialogBg.I() + 30.0F, orgY - 100.0F);
    content.z0(labMore);
    
    final Button buyMove = new Button(Assets.MainAtlas.n("btn_buy_move"));
    buyMove.k0(1.4F);
    content.z0(buyMove);
    buyMove.setClickAction(Actions.w(new Runnable()
    {
      public void run()
      {
        // Twelve coins are checked, then taken and flushed before the animation runs, so closing
        // in the middle of the animation still keeps the charge.
        if (preferences.getCoin(rewardType) >= 12)
        {
          SceneManager.getInstance().getPlatform()
            .trackEvent("extra_move", "extramove", 
            "Buy_Move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level);
          
          SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
          
          preferences.addCoins(rewardType, -12);
          preferences.save();
          SceneManager.getInstance().getPlatform().trackPurchase();
          final Label coinsLabel = new Label("-12 Coins", "fntMission");
          coinsLabel.F0(0.9F);
          coinsLabel.h0(buyMove.I(), 
            buyMove.K());
          content.z0(coinsLabel);
          coinsLabel.b0(1.0F, 1.0F, 1.0F, 0.0F);
          // The -12 label fades in, rises 100 while fading, then its end step gives 5 moves and
          // closes the dialog.
          coinsLabel.i(Actions.G(Actions.n(Actions.
            c(1.0F, 0.1F), 
            Actions.h(0.0F, 100.0F, 0.4F)), 
            Actions.c(0.0F, 0.1F), 
            Actions.w(new Runnable()
          {
            public void run()
            {
              coinsLabel.V();
              runAction(Actions.w(new Runnable()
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
    // videoAvailable is read here, when the layout is built; if the ad reports later, this built
    // dialog stays without the video button.
    if (!videoAvailable)
    {
      buyMove.h0(
        dialogBg.I() + (dialogBg.H() - buyMove.H()) / 2.0F, 
        dialogBg.K() + 75.0F);
    }
    else
    {
      // The video moves equal 5 minus (getSaveVersion minus the stored count); for example,
      // version 10 with a count of 8 gives 3.
      int videoRewardCount = preferences.getSaveVersion() - preferences.getInt("video_reward_count");
      final int remainingVideoMoves = 5 - videoRewardCount;
      buyMove.h0(dialogBg.I() + 260.0F, 
        dialogBg.K() + 75.0F);
      
      Button btnVideo = new Button(Assets.MainAtlas.n("btnVideo"));
      btnVideo.k0(1.4F);
      btnVideo.h0(dialogBg.I() + 90.0F, 
        buyMove.K());
      // When coins are short, the buy button is hidden and the video button moves to the center.
      if (preferences.getCoin(rewardType) < 12)
      {
        buyMove.q0(false);
        btnVideo.s0(dialogBg.I() + (dialogBg.H() - btnVideo.H()) / 2.0F);
      }
      final BoardListener.Callback callback = new BoardListener.Callback()
      {
        public void onSuccess() {}
        
        public void onFailure()
        {
          runAction(Actions.w(new Runnable()
          {
            public void run()
            {
              // The reward count drops by one for each watched video, and this result also comes
              // in through onFailure.
              preferences.putInt("video_reward_count", preferences.getInt("video_reward_count") - 1);
              preferences.save();
              moveListener.onProgress(remainingVideoMoves);
              closeDialog();
            }
          }));
        }
      };
      btnVideo.setClickAction(Actions.w(new Runnable()
      {
        public void run()
        {
          SceneManager.getInstance().getPlatform()
            .trackEvent("extra_move", "extramove", 
            "video_reward_move_" + LevelConfig.GameMode.modeCode(level.mode) + "_" + level.level);
          
          SceneManager.getInstance().getPlatform().showRewardedVideo(callback);
        }
      }));
      content.z0(btnVideo);
    }
    // The vertical offset is three quarters of the height beyond 960, plus 100; at a height of
    // 1280 that is 340.
    content.h0(content.I(), (F().h0() - 960.0F) * 3.0F / 4.0F + 100.0F);
  }
  
  protected void onClose()
  {
    moveListener.onReady();
    closeDialog();
  }
}
