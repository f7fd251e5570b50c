package screens;

import app.play.MainMenuScreen;

/**
 * MAIN: the main menu.
 */
public class MainScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one MainMenuScreen serves every visit.
	 */
	public MainScreen() {
		super(new MainMenuScreen());
	}
}
