package screens;

import app.play.PuzzleScreen;

/**
 * PUZZLE_GAME: a Puzzle level.
 */
public class PuzzleGameScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one PuzzleScreen serves every visit.
	 */
	public PuzzleGameScreen() {
		super(new PuzzleScreen());
	}
}
