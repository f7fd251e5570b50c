package screens;

import app.play.ChallengeStage;

/**
 * CHALLENGE_GAME: the Challenge mode board.
 */
public class ChallengeGameScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one ChallengeStage serves every visit.
	 */
	public ChallengeGameScreen() {
		super(new ChallengeStage());
	}
}
