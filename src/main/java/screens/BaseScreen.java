package screens;

import app.play.StageScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ScreenUtils;

import com.badlogic.gdx.Screen;

/**
 * A screen that shows one stage. SceneManager creates one screen per Screen value and shows it
 * again on each visit, so show() rebuilds the stage's scene every time.
 */
public class BaseScreen implements Screen {
	public final StageScreen stage;

	/**
	 * The stage lives as long as the screen, and dispose releases it.
	 */
	public BaseScreen(StageScreen stage) {
		this.stage = stage;
	}

	@Override
	public void show() {
		// Only this stage gets input while it is shown, so the last screen's stage stops getting
		// touches.
		Gdx.input.setInputProcessor(stage);
		// Rebuilt on every show, because the same stage comes back on each visit.
		stage.buildScene();
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(0, 0, 0, 1);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true centres the camera on the new size.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		stage.onStop();
	}

	@Override
	public void resume() {
		stage.onStart();
	}

	@Override
	public void hide() {
		stage.hide();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
