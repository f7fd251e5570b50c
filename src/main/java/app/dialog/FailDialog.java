/*
 * Shows the level-failed screen over the play screen. On its first layout it draws an animated
 * halo, four bobbing icons, the chef and a framed panel, adds one to the fail counter for this
 * mode and level, and wires yes to restart the level and no to go to the main screen. Once
 * DialogScene marks it active, a random roll plus the rate gate may add a PauseDialog child half a
 * second later. That child's failure callback adds one to the mode's "_Boom" count, shows an
 * interstitial and floats an "x1 Popcorn" label. Closing through dismiss() switches to the main
 * screen.
 */
package app.dialog;

import app.util.ActorEffects;
import app.assets.Assets;
import app.brivetor.Button;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.core.SoundManager;
import app.play.PlayScreen2;
import app.thunder.FrameSprite;

import board.BoardListener;
import board.LevelConfig;
import board.SettingsStore;

import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

public class FailDialog
  extends DialogScene
{
  /**
   * Supplies the mission for the counters and the restart on retry; onClose switches screens only
   * when it is non-null.
   */
  private PlayScreen2 gameScreen;
  
  public FailDialog(PlayScreen2 gameScreen)
  {
    this.gameScreen = gameScreen;
  }
  
  protected void activate()
  {
    super.activate();
    // Roughly a 1 in 20 roll, random(1,20) being inclusive, plus the rate gate,
    // opens the rating prompt 0.5 seconds after activation.
    if ((MathUtils.random(1, 20) == 2) && (SettingsStore.shouldShowRate()))
    {
      new Timer().scheduleTask(new Timer.Task()
      {
        public void run()
        {
          PauseDialog dialog = new PauseDialog(
            String.format("Rate %1$s 5 stars to get +1 free Popcorn now!", "Cookie Star"), 
            new BoardListener.Callback()
          {
            // This branch only stamps the first-launch time and flushes; nothing is granted here.
            public void onSuccess()
            {
              MainGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
              MainGame.prefs.flush();
            }
            
            public void onFailure()
            {
              // The reward path reads the mode's "_Boom" count and writes it back one higher, so a
              // stored 2 becomes 3, then flushes prefs and asks the platform for an interstitial.
              LevelConfig mission = FailDialog.this.gameScreen.getMission();
              
              MainGame.settings.putInt(
                LevelConfig.GameMode.modeCode(mission.mode) + "_Boom", 
                MainGame.settings.getInt(LevelConfig.GameMode.modeCode(mission.mode) + "_Boom") + 1);
              MainGame.prefs.flush();
              SceneManager.getInstance().getPlatform().showInterstitial();
              BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
              final Label popcornLabel = new Label("x1 Popcorn", font);
              // The label is centred in the 640-wide layout at y 500, and flyTo moves it to y 600;
              // the trailing run action then removes it and plays the GetTime sound.
              popcornLabel.setPosition((640.0F - popcornLabel.getWidth()) / 2.0F, 500.0F);
              ActorEffects.flyTo(popcornLabel, popcornLabel
                .getX(), popcornLabel.getY() + 100.0F, Actions.run(new Runnable()
              {
                public void run()
                {
                  popcornLabel.remove();
                  SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetTime);
                }
              }));
              // Added to content so it uses the same offset coordinates as the rest of the layout.
              FailDialog.this.content.addActor(popcornLabel);
            }
          });
          // Added as a child of this dialog, so a later dismiss() on this dialog reaches the
          // PauseDialog first and closes only it, as the innermost open dialog.
          FailDialog.this.addActor(dialog);
        }
      }, 0.5F);
    }
  }
  
  protected void buildLayout()
  {
    super.buildLayout();
    SceneManager.getInstance().getPlatform()
      .setPhase(0);
    Actor halo = new RegionImage(Assets.MainAtlas.findRegion("halo"));
    halo.setPosition(8.5F, 365.0F);
    // The halo spins about this origin by 360 degrees over 6 seconds, then snaps instantly back to
    // 0, repeated forever; since 0 and 360 look the same, the snap does not show.
    halo.setOrigin(311.5F, 312.5F);
    content.addActor(halo);
    halo.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(360.0F, 6.0F), 
      Actions.rotateTo(0.0F))));
    
    Actor winIcon1 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon1"));
    winIcon1.setPosition(120.0F, 839.0F);
    content.addActor(winIcon1);
    // Each icon rises 30 units and falls back over two seconds, forever; all four use the same
    // timing, so they bob in step.
    winIcon1.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, 
      30.0F, 1.0F), 
      Actions.moveBy(0.0F, -30.0F, 1.0F))));
    
    Actor winIcon2 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon2"));
    winIcon2.setPosition(391.0F, 819.0F);
    content.addActor(winIcon2);
    winIcon2.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, 
      30.0F, 1.0F), 
      Actions.moveBy(0.0F, -30.0F, 1.0F))));
    
    Actor winIcon3 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon3"));
    winIcon3.setPosition(154.0F, 690.0F);
    content.addActor(winIcon3);
    winIcon3.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, 
      30.0F, 1.0F), 
      Actions.moveBy(0.0F, -30.0F, 1.0F))));
    
    Actor winIcon4 = new RegionImage(Assets.MainAtlas.findRegion("dialog_win_icon4"));
    winIcon4.setPosition(411.0F, 704.0F);
    content.addActor(winIcon4);
    winIcon4.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, 
      30.0F, 1.0F), 
      Actions.moveBy(0.0F, -30.0F, 1.0F))));
    
    // Frames advance every 0.1 seconds, and LOOP_PINGPONG plays them forward and then backward.
    FrameSprite chef = new FrameSprite(Assets.ChefAtlas.createSprites("chef_fail"), 0.1F);
    chef.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
    chef.setPosition(228.0F, 560.0F);
    chef.setSize(180.0F, 402.0F);
    content.addActor(chef);
    
    Actor headerBg = new RegionImage(Assets.MainAtlas.findRegion("pause_header_bg"));
    float headerX = 130.0F;float headerY = 592.0F;
    headerBg.setPosition(headerX, headerY);
    content.addActor(headerBg);
    // Eight middle strips, 20 units apart, hang below the header: for i from 1 to 8 their y runs
    // from 572 down to 432, just above the footer at 413.
    for (int i = 1; i <= 8; i++)
    {
      Actor middleBg = new RegionImage(Assets.MainAtlas.findRegion("pause_middle_bg"));
      middleBg.setPosition(headerX, headerY - 20 * i);
      content.addActor(middleBg);
    }
    Actor footerBg = new RegionImage(Assets.MainAtlas.findRegion("pause_footer_bg"));
    footerBg.setPosition(130.0F, 413.0F);
    content.addActor(footerBg);
    
    Actor titleImage = new RegionImage(Assets.MainAtlas.findRegion("txt_you_fail"));
    titleImage.setPosition(223.0F, 606.0F);
    content.addActor(titleImage);
    
    BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
    // This rescales the font object held by the asset manager, so every label drawn with it is
    // affected; PauseDialog sets it back to 1.0.
    font.getData().setScale(0.8F);
    Label lab = new Label("LET RETRY!", font);
    lab.setWidth(378.0F);
    lab.setAlignment(Align.center);
    lab.setPosition(headerX, 549.0F);
    content.addActor(lab);
    
    final LevelConfig level = gameScreen.getMission();
    // The fail count is keyed by mode code, "_Fail" and level number and defaults to 0, so a first
    // failure stores 1 and the next stores 2. It runs once per dialog instance, because act()
    // builds the layout only once.
    int failCount = 
      MainGame.settings.getIntOr(
      LevelConfig.GameMode.modeCode(level.mode) + "_Fail" + level.level, 0) + 
      1;
    MainGame.settings.putInt(LevelConfig.GameMode.modeCode(level.mode) + "_Fail" + 
      level.level, failCount);
    MainGame.prefs.flush();
    
    Button yesButton = new Button(Assets.MainAtlas.findRegion("btn_yes"));
    yesButton.setPosition(186.0F, 433.0F);
    content.addActor(yesButton);
    yesButton.setClickAction(Actions.run(new Runnable()
    {
      public void run()
      {
        // The retry work is wrapped in an action handed to ActorEffects.runAction on content
        // instead of running directly on the click.
        FailDialog.this.runAction(Actions.run(new Runnable()
        {
          public void run()
          {
            // The steps run in this order: remove the dialog, report the failure with the mode
            // code, restart through gameScreen, then report the restart.
            FailDialog.this.remove();
            SceneManager.getInstance().getPlatform().onLevelFail(
              LevelConfig.GameMode.modeCode(level.mode));
            gameScreen.startLevel();
            SceneManager.getInstance().getPlatform().onLevelRestart();
          }
        }));
      }
    }));
    Button noButton = new Button(Assets.MainAtlas.findRegion("btn_no"));
    noButton.setPosition(375.0F, 433.0F);
    content.addActor(noButton);
    noButton.setClickAction(Actions.run(new Runnable()
    {
      public void run()
      {
        FailDialog.this.runAction(Actions.run(new Runnable()
        {
          public void run()
          {
            // The dialog is removed directly rather than through closeDialog(), so no close
            // callback runs before the screen switch.
            FailDialog.this.remove();
            SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
          }
        }));
      }
    }));
    // This replaces the fixed y of 100 with a value based on the play screen height: 1200 gives
    // (1200 - 960) * 2 / 3 = 160, and 960 gives 0.
    content.setPosition(content.getX(), (gameScreen.getHeight() - 960.0F) * 2.0F / 3.0F);
  }
  
  /**
   * dismiss() calls this just before closeDialog(), which fires any close callback and removes the
   * dialog.
   */
  protected void onClose()
  {
    if (gameScreen != null) {
      SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
    }
  }
}
