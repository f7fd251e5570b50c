package screens;

import app.play.ArcadeStage;

/**
 * ARCADE_GAME: an Arcade level.
 */
public class ArcadeGameScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one ArcadeStage serves every visit.
	 */
	public ArcadeGameScreen() {
		super(new ArcadeStage());
	}
}
