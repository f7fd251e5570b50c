package app.dialog;

import app.util.ActorEffects;
import app.assets.Assets;
import app.brivetor.RegionImage;

import board.BoardListener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import y2.Group;
import z2.Actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * A dialog builds its layout once, on the first frame where the state is None and N() holds, then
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
    blurBackground = new RegionImage(Assets.MainAtlas.n("blur"));
    blurBackground.h0(0.0F, 0.0F);
    blurBackground.m0(760.0F, 1150.0F);
    z0(blurBackground);
    
    content = new Group();
    // The content is offset by half of the parent's k0() minus 640, so layouts below can use
    // 640-wide coordinates.
    float xOffset = (F().k0() - 640.0F) / 2.0F;
    content.h0(xOffset, 100.0F);
    content.q0(false);
    
    z0(content);
  }
  
  /**
   * Nested dialogs are closed first, and a parent closes itself only when no DialogScene child was
   * found.
   */
  public void dismiss()
  {
    boolean childActive = false;
    for (Actor child : L0()) {
      if ((child instanceof DialogScene))
      {
        ((DialogScene)child).dismiss();
        childActive = true;
      }
    }
    // only the innermost open dialog closes itself
    if (!childActive) {
      runAction(Actions.w(new Runnable()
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
   * The callback fires before V(), so it still runs when the dialog is removed.
   */
  public void closeDialog()
  {
    if (closeCallback != null) {
      closeCallback.tick();
    }
    V();
  }
  
  public void h(float delta)
  {
    super.h(delta);
    // The Init state makes sure buildLayout runs once, even though h is called every frame.
    if ((state == DialogState.None) && (N()))
    {
      state = DialogState.Init;
      buildLayout();
      scheduleActivate();
    }
  }
  
  protected void onClose() {}
  
  protected void scheduleActivate()
  {
    ActorEffects.scheduleAction(content, Actions.w(new Runnable()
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
