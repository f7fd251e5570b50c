/*
 * Exits the application when shown, without setting input or building its stage's scene.
 */
package screens;

import app.play.StageScreen;

import com.badlogic.gdx.Gdx;

/**
 * QUIT: closes the application.
 */
public class QuitScreen extends BaseScreen {
	public QuitScreen() {
		super(new StageScreen());
	}

	@Override
	public void show() {
		Gdx.app.exit();
	}
}
