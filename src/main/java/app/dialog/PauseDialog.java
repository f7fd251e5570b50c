/*
 * A yes/no prompt that shows a wrapped message on a framed panel and passes the answer to an
 * optional callback. Yes stores the "dontshowagain" flag, calls onFailure and requests an
 * interstitial. No stamps the first-launch time and calls onSuccess, and closing through dismiss()
 * also reports onSuccess. Both buttons remove the dialog and reset the shared font scale to 1.0.
 */
package app.dialog;

import app.assets.Assets;
import app.brivetor.Button;
import app.brivetor.RegionImage;
import app.core.SceneManager;

import board.BoardListener;

import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.brivetor.Label;

public class PauseDialog
  extends DialogScene
{
  /**
   * Kept so the click handlers can reset the scale of this asset-manager font, which other dialogs
   * also rescale.
   */
  private BitmapFont font;
  
  public PauseDialog(String message, BoardListener.Callback mListener)
  {
    listener = mListener;
    this.message = message;
  }
  
  private String message;
  private BoardListener.Callback listener;
  
  protected void buildLayout()
  {
    super.buildLayout();
    Actor headerBg = new RegionImage(Assets.MainAtlas.findRegion("pause_header_bg"));
    float headerX = 130.0F;float headerY = 532.0F;
    headerBg.setPosition(headerX, headerY);
    content.addActor(headerBg);
    // Ten strips for i from 1 to 10 run from y 512 down to 332, just above the footer at 313.
    for (int i = 1; i <= 10; i++)
    {
      Actor middleBg = new RegionImage(Assets.MainAtlas.findRegion("pause_middle_bg"));
      middleBg.setPosition(headerX, headerY - 20 * i);
      content.addActor(middleBg);
    }
    Actor titleImage = new RegionImage(Assets.MainAtlas.findRegion("txt_rate_game"));
    titleImage.setPosition(218.0F, 546.0F);
    content.addActor(titleImage);
    
    Actor footerBg = new RegionImage(Assets.MainAtlas.findRegion("pause_footer_bg"));
    footerBg.setPosition(130.0F, 313);
    content.addActor(footerBg);
    
    font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
    // The scale is forced to 1.0 here because FailDialog leaves this shared font at 0.8; the
    // message then sets its own 0.65 font scale.
    font.getData().setScale(1.0F);
    
    Label.LabelStyle style = new Label.LabelStyle(font, new Color(1.0F, 1.0F, 1.0F, 1.0F));
    Label messageLabel = new Label(message, style);
    // The text box is 80% of the footer width minus 20, 140 high, centred in the 640 layout and
    // placed 60 above the footer.
    float textWidth = 0.8F * footerBg.getWidth() - 20.0F;
    messageLabel.setSize(textWidth, 140.0F);
    messageLabel.setWrap(true);
    messageLabel.setAlignment(Align.bottom);
    messageLabel.setPosition((640.0F - messageLabel.getWidth()) / 2.0F, 
      footerBg.getY() + 60.0F);
    messageLabel.setFontScale(0.65F);
    content.addActor(messageLabel);
    Button yesButton = new Button(Assets.MainAtlas.findRegion("btn_yes"));
    yesButton.setPosition(186.0F, 271.0F);
    content.addActor(yesButton);
    yesButton.setClickAction(Actions.run(new Runnable()
    {
      public void run()
      {
        PauseDialog.this.runAction(Actions.run(new Runnable()
        {
          public void run()
          {
            // The dialog is removed directly rather than through closeDialog(), so no close
            // callback fires; the listener may be null.
            PauseDialog.this.remove();
            PauseDialog.this.font.getData().setScale(1.0F);
            
            MainGame.prefs.putBoolean("dontshowagain", true);
            MainGame.prefs.flush();
            if (PauseDialog.this.listener != null) {
              PauseDialog.this.listener.onFailure();
            }
            SceneManager.getInstance().getPlatform().showInterstitial();
          }
        }));
      }
    }));
    Button noButton = new Button(Assets.MainAtlas.findRegion("btn_no"));
    noButton.setPosition(375.0F, 271.0F);
    content.addActor(noButton);
    noButton.setClickAction(Actions.run(new Runnable()
    {
      public void run()
      {
        PauseDialog.this.runAction(Actions.run(new Runnable()
        {
          public void run()
          {
            PauseDialog.this.remove();
            PauseDialog.this.font.getData().setScale(1.0F);
            
            MainGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
            MainGame.prefs.flush();
            if (PauseDialog.this.listener != null) {
              PauseDialog.this.listener.onSuccess();
            }
          }
        }));
      }
    }));
  }
  
  protected void onClose()
  {
    if (listener != null) {
      listener.onSuccess();
    }
  }
}
