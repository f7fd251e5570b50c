package screens;

import app.play.PlayStage;

/**
 * GAME: the Action mode board.
 */
public class GameScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one PlayStage serves every visit.
	 */
	public GameScreen() {
		super(new PlayStage());
	}
}
