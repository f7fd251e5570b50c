package screens;

import app.play.LevelSelectScreen;

/**
 * LEVEL: the level list of the mode stored as CurrentMode.
 */
public class LevelScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one LevelSelectScreen serves every visit.
	 */
	public LevelScreen() {
		super(new LevelSelectScreen());
	}
}
