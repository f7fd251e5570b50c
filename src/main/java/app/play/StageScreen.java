package app.play;

import java.util.Iterator;

import app.dialog.DialogScene;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Base stage for every screen; holds a coarse state and a touch point, and routes the back and escape
 * keys to handleBack().
 */
public class StageScreen extends Stage {
    enum StageState {
        None,
        Wait,
        Finish,
        Pause,
        GameOver,
        Mission,
        Shop,
        Hide,
        ShowExtraMove,
        CheckFinishState,
    }


    protected Vector3 touchPoint = new Vector3();
    protected StageState state = StageState.None;

    public StageScreen() {
        // The world is at least 640x960 and grows up to 760x1150 to fill other aspect ratios, so
        // getWidth() and getHeight() can exceed the base size.
        super(new ExtendViewport(640, 960, 760, 1150));
    }

    public void buildScene() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void handleBack() {
        // Open dialogs are dismissed first; only without any dialog does back reach onBack()
        boolean handled = false;
        Iterator<Actor> it = getActors().iterator();
        while (it.hasNext()) {
            Actor currentActor = it.next();
            if (currentActor instanceof DialogScene) {
                ((DialogScene) currentActor).dismiss();
                handled = true;
            }
        }

        if (!handled) {
            onBack();
        }
    }

    protected void onBack() {
    }

    public void hide() {
        state = StageState.Hide;
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back and escape are consumed here and return false, so they never reach super.keyDown or
        // any focused actor.
        if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
            handleBack();
            return false;
        }
        return super.keyDown(keyCode);
    }


}
