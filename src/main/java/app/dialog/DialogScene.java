package app.dialog;

import app.util.ActorEffects;
import app.assets.Assets;
import app.brivetor.RegionImage;

import board.BoardListener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * A dialog builds its layout once, on the first frame where the state is None and hasParent() holds, then
 * becomes Active after a scheduled action on content.
 */
public class DialogScene
  extends Group
{
  protected Group content;
  protected RegionImage blurBackground;
  protected BoardListener.Ticker closeCallback = null;
  
  protected void buildLayout()
  {
    // The blur covers 760 by 1150 from the origin, behind content, because it is added first.
    blurBackground = new RegionImage(Assets.MainAtlas.findRegion("blur"));
    blurBackground.setPosition(0.0F, 0.0F);
    blurBackground.setSize(760.0F, 1150.0F);
    addActor(blurBackground);
    
    content = new Group();
    // The content is offset by half of the stage width minus 640, so layouts below can use
    // 640-wide coordinates.
    float xOffset = (getStage().getWidth() - 640.0F) / 2.0F;
    content.setPosition(xOffset, 100.0F);
    content.setVisible(false);
    
    addActor(content);
  }
  
  /**
   * Nested dialogs are closed first, and a parent closes itself only when no DialogScene child was
   * found.
   */
  public void dismiss()
  {
    boolean childActive = false;
    for (Actor child : getChildren()) {
      if ((child instanceof DialogScene))
      {
        ((DialogScene)child).dismiss();
        childActive = true;
      }
    }
    // only the innermost open dialog closes itself
    if (!childActive) {
      runAction(Actions.run(new Runnable()
      {
        public void run()
        {
          DialogScene.this.onClose();
          DialogScene.this.closeDialog();
        }
      }));
    }
  }
  
  /**
   * The callback fires before remove(), so it still runs when the dialog is removed.
   */
  public void closeDialog()
  {
    if (closeCallback != null) {
      closeCallback.tick();
    }
    remove();
  }
  
  public void act(float delta)
  {
    super.act(delta);
    // The Init state makes sure buildLayout runs once, even though act is called every frame.
    if ((state == DialogState.None) && (hasParent()))
    {
      state = DialogState.Init;
      buildLayout();
      scheduleActivate();
    }
  }
  
  protected void onClose() {}
  
  protected void scheduleActivate()
  {
    ActorEffects.scheduleAction(content, Actions.run(new Runnable()
    {
      public void run()
      {
        DialogScene.this.activate();
      }
    }));
  }
  
  protected void runAction(Action action)
  {
    ActorEffects.runAction(content, action);
  }
  
  protected void activate()
  {
    state = DialogState.Active;
  }
  
  protected DialogState state = DialogState.None;
  
  static enum DialogState
  {
    None,  Init,  Active,  IncreasePoint,  Out;
    
    private DialogState() {}
  }
}
