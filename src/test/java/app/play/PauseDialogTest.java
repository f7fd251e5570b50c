package app.play;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

import app.brivetor.Button;
import app.core.SceneManager;
import app.core.SoundManager;
import app.dialog.MissionDialog;
import app.dialog.PauseDialog2;
import com.asqteam.cookiestar.GameRunner;
import screens.BaseScreen;
import screens.LoadingScreen;
import screens.MainScreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PauseDialogTest {

	/** The button the code places at (x, y) in its parent; any x when x < 0. */
	static Button at(Group root, float x, float y) {
		// Positions are compared exactly.
		return (Button) GameRunner.find(root, a -> a instanceof Button && (x < 0 || a.getX() == x) && a.getY() == y);
	}

	/** The texts of every label under root, each followed by '|'. */
	static String texts(Group root) {
		StringBuilder all = new StringBuilder();
		// Returning false makes the search walk the whole tree.
		GameRunner.find(root, a -> {
			if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.Label)
				all.append(((com.badlogic.gdx.scenes.scene2d.ui.Label) a).getText()).append('|');
			return false;
		});
		return all.toString();
	}

	/** Taps the button at (x, y) in root once a finger reaches it. */
	static void tap(GameRunner runner, Group root, float x, float y) throws Throwable {
		runner.waitUntil(() -> at(root, x, y) != null && GameRunner.reach(at(root, x, y)), 20000);
	}

	@Test
	public void pauseResumeReplayHome() throws Throwable {
		// the play tutorial's dim, which covers the pause button, was seen before
		Properties settings = new Properties();
		settings.put("IsHelpPlay", "false");
		GameRunner runner = new GameRunner(settings);
		// Any screen other than loading counts as ready.
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		PlayScreen2 s = runner.run(() -> {
			// The GAME screen is the Action board, whose mission is a 60-second goal.
			SceneManager.getInstance().showScreen(SceneManager.Screen.GAME);
			return (PlayScreen2) ((BaseScreen) runner.game.getScreen()).stage;
		});
		// the mission states the Action goal (its labels stay in it after it has closed)
		MissionDialog mission = runner.run(() -> (MissionDialog) GameRunner.find(s.getRoot(), a -> a instanceof MissionDialog));
		// Each label ends with '|', so this matches a label that ends in "in 60 seconds".
		runner.waitUntil(() -> texts(mission).contains("in 60 seconds|"), 10000);
		waitPlay(runner, s);
		// the pause button
		tap(runner, s.getRoot(), 557, 784);
		runner.waitUntil(() -> s.state == StageScreen.StageState.Pause, 10000);
		PauseDialog2 pause = runner.run(() -> (PauseDialog2) GameRunner.find(s.getRoot(), a -> a instanceof PauseDialog2));
		// music and sound toggle
		boolean music = SoundManager.getInstance().isMusicOn(), sound = SoundManager.getInstance().isSoundOn();
		tap(runner, pause, 400, 300);
		tap(runner, pause, 140, 300);
		assertEquals(!music, SoundManager.getInstance().isMusicOn());
		assertEquals(!sound, SoundManager.getInstance().isSoundOn());
		// continue: play and the clock go on, and the menu stays closed
		tap(runner, pause, 194, 535);
		runner.waitUntil(() -> pause.getStage() == null, 10000);
		assertEquals(StageScreen.StageState.Wait, runner.run(() -> s.state));
		double t = runner.run(() -> s.timeLeft);
		// The clock has to fall below its value at the moment play resumed.
		runner.waitUntil(() -> s.timerRunning && s.timeLeft < t, 10000);
		// 60 more frames show that the pause menu does not reopen.
		runner.waitFrames(60);
		assertEquals(StageScreen.StageState.Wait, runner.run(() -> s.state));

		// back opens the pause menu; replay builds a new board
		runner.run(() -> s.keyDown(Input.Keys.BACK));
		runner.waitUntil(() -> s.state == StageScreen.StageState.Pause, 10000);
		// Kept to compare identity once the board is rebuilt.
		Object board = runner.run(() -> s.boardView);
		PauseDialog2 pause2 = runner.run(() -> (PauseDialog2) GameRunner.find(s.getRoot(), a -> a instanceof PauseDialog2));
		// The replay button.
		tap(runner, pause2, 194, 439);
		runner.waitUntil(() -> s.boardView != board, 10000);
		// the new level's mission closes before play goes on
		waitPlay(runner, s);

		// home
		tap(runner, s.getRoot(), 557, 784);
		runner.waitUntil(() -> s.state == StageScreen.StageState.Pause, 10000);
		// The home button at height 314, with any x.
		tap(runner, runner.run(() -> (PauseDialog2) GameRunner.find(s.getRoot(), a -> a instanceof PauseDialog2)), -1, 314);
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		runner.exit();
	}

	static void waitPlay(GameRunner runner, PlayScreen2 s) throws Throwable {
		// Play is ready once the state is Wait and no mission dialog is left.
		runner.waitUntil(() -> s.state == StageScreen.StageState.Wait && GameRunner.find(s.getRoot(), a -> a instanceof MissionDialog) == null, 20000);
	}
}
