package app.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.brivetor.BoosterActor;
import app.brivetor.Button;
import app.brivetor.LevelButton;
import app.core.SceneManager;
import app.dialog.FailDialog;
import app.dialog.OutOfMovesDialog;
import app.dialog.WinDialog;
import app.dialog.WinDialog2;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import board.LevelConfig;
import screens.BaseScreen;
import screens.LoadingScreen;
import screens.MainScreen;

public class ArcadePuzzleTest {

	/**
	 * Casts the current screen, so this throws while the screen showing is not a BaseScreen.
	 */
	static StageScreen stage(GameRunner runner) {
		return ((BaseScreen) runner.game.getScreen()).stage;
	}

	/** After loading, opens the mode's level list and taps the level, as the main menu's mode button would. */
	static PlayScreen2 openLevel(GameRunner runner, int mode, int level) throws Throwable {
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		runner.run(() -> {
			MainGame.settings.putInt("CurrentMode", mode);
			SceneManager.getInstance().showScreen(SceneManager.Screen.LEVEL);
			return null;
		});
		// Buttons are collected in tree order, so level n sits at index n - 1.
		tap(runner, runner.run(() -> levelButtons(runner).get(level - 1)));
		runner.waitUntil(() -> stage(runner) instanceof PlayScreen2, 30000);
		PlayScreen2 play = (PlayScreen2) stage(runner);
		waitForPlay(runner, play);
		return play;
	}

	static List<Actor> levelButtons(GameRunner runner) {
		List<Actor> buttons = new ArrayList<>();
		// ArrayList.add always returns true, so the predicate never matches and the walk goes on
		// past each button it collects.
		GameRunner.find(stage(runner).getRoot(), actor -> actor instanceof LevelButton && !buttons.add(actor));
		return buttons;
	}

	static void waitForPlay(GameRunner runner, PlayScreen2 play) throws Throwable {
		runner.waitUntil(() -> play.state == StageScreen.StageState.Wait && play.boardView.isWaiting(), 30000);
	}

	/** Drags a cookie of a matching swap onto its neighbour, as a finger would. */
	static void swap(PlayScreen2 play) {
		JewelGroup hint = play.boardModel.findHint();
		touch(play, hint.get(0), hint.get(1));
	}

	/** A finger on the board: down on one cell, dragged to another, then up. */
	static void touch(PlayScreen2 play, Cell from, Cell to) {
		Vector2 a = cellOnScreen(play, from), b = cellOnScreen(play, to);
		play.touchDown((int) a.x, (int) a.y, 0, 0);
		play.touchDragged((int) b.x, (int) b.y, 0);
		play.touchUp((int) b.x, (int) b.y, 0, 0);
	}

	static Vector2 cellOnScreen(PlayScreen2 play, Cell cell) {
		// x comes from row and y from 7 - col, so col 0 is the top row. Adding 37, half the 74
		// step, aims at a cell's middle: row 2, col 0 gives (185, 555) in board coordinates.
		return play.stageToScreenCoordinates(play.boardView.localToStageCoordinates(
				new Vector2(cell.row * 74 + 37, (7 - cell.col) * 74 + 37)));
	}

	static <T extends Actor> T waitFor(GameRunner runner, Class<T> type) throws Throwable {
		runner.waitUntil(() -> GameRunner.find(stage(runner).getRoot(), type::isInstance) != null, 60000);
		return type.cast(runner.run(() -> GameRunner.find(stage(runner).getRoot(), type::isInstance)));
	}

	static void tapButton(GameRunner runner, Group dialog, int index) throws Throwable {
		List<Actor> buttons = new ArrayList<>();
		GameRunner.find(dialog, actor -> actor instanceof Button && !buttons.add(actor));
		tap(runner, buttons.get(index));
	}

	/** Taps the button once it has slid in where a finger reaches it. */
	static void tap(GameRunner runner, Actor button) throws Throwable {
		runner.waitUntil(() -> GameRunner.reach(button), 30000);
	}

	/**
	 * The mode's coins as they stand before each frame until a win dialog comes up: coin cookies
	 * the board clears add to them at random, and the dialog adds the stars.
	 */
	static AtomicInteger coinsBeforeWin(PlayScreen2 play, int mode) {
		AtomicInteger coins = new AtomicInteger();
		// Reads now, then posts itself for the next frame until a WinDialog2 is under the root. So
		// coins keeps the last count read before the dialog paid out.
		new Runnable() {
			@Override
			public void run() {
				if (GameRunner.find(play.getRoot(), WinDialog2.class::isInstance) == null) {
					coins.set(MainGame.settings.getCoin(mode));
					Gdx.app.postRunnable(this);
				}
			}
		}.run();
		return coins;
	}

	/** The stars the level's thresholds give a score. */
	static int stars(LevelConfig level, int score) {
		// Never below 1, even under star1Threshold. With thresholds 100, 200 and 300, a score of
		// 99 gives 1, 299 gives 2 and 300 gives 3.
		return score >= level.star3Threshold ? 3 : score >= level.star2Threshold ? 2 : 1;
	}

	static Properties helpSeen() {
		Properties settings = new Properties();
		settings.setProperty("IsHelpPlay", "false");
		settings.setProperty("IsHelpStar", "false");
		return settings;
	}

	@Test
	public void arcadeLevelIsWonWithItsStarsAndLostWhenTheTimeRunsOut() throws Throwable {
		GameRunner runner = new GameRunner(helpSeen());
		ArcadeStage arcade = (ArcadeStage) openLevel(runner, 3, 3);
		AtomicInteger coins = runner.run(() -> {
			AtomicInteger before = coinsBeforeWin(arcade, 3);
			swap(arcade);
			return before;
		});
		runner.waitUntil(() -> arcade.timerRunning, 30000);
		// the last two cookie stars come down one after the other: the target completes once, so
		// auto play, each start of which raises the level's type, starts once
		runner.run(() -> {
			// Two short of the goal, so only the second star below completes it.
			arcade.mission.progress = arcade.mission.stars - 2;
			arcade.mission.type = 4;
			for (int i = 0; i < 2; i++) {
				BoosterActor star = new BoosterActor(new Cell2(Cell2.CellKind.CookieStar));
				arcade.boardView.addActor(star);
				arcade.onCellTap(star, Cell2.CellKind.CookieStar);
			}
			return null;
		});
		WinDialog2 win = waitFor(runner, WinDialog2.class);
		assertEquals(5, arcade.mission.type);
		int score = runner.run(arcade::getScore), stars = stars(arcade.mission, score);
		assertEquals(stars, MainGame.settings.getStarsAt(3, 3));
		assertEquals(score, MainGame.settings.getScoreAt(3, 3));
		// The win adds one coin per star on top of what the board had paid.
		assertEquals(coins.get() + stars, MainGame.settings.getCoin(3));
		// Button 2 of the win dialog goes on to the next level.
		tapButton(runner, win, 2);
		runner.waitUntil(() -> arcade.mission.level == 4, 30000);
		assertEquals(4, arcade.mission.lockCount);
		waitForPlay(runner, arcade);

		// no coins: the rewarded video is offered and not watched, so the level is lost
		runner.run(() -> {
			swap(arcade);
			return null;
		});
		runner.waitUntil(() -> arcade.timerRunning, 30000);
		// Leaves a fraction of a second, so the timer runs out within a few frames.
		runner.run(() -> arcade.timeLeft = 0.1);
		FailDialog fail = waitFor(runner, FailDialog.class);
		// The fail counter is kept per mode and level: mode 3, level 4 here.
		assertEquals(1, MainGame.settings.getInt("3_Fail4"));
		tapButton(runner, fail, 1);
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 30000);

		// the list has level 4 open now, level 5 still shut
		runner.run(() -> {
			SceneManager.getInstance().showScreen(SceneManager.Screen.LEVEL);
			// Indices are zero-based: 3 is level 4 and 4 is level 5.
			assertEquals(Touchable.enabled, levelButtons(runner).get(3).getTouchable());
			assertEquals(Touchable.disabled, levelButtons(runner).get(4).getTouchable());
			return null;
		});
		runner.exit();
	}

	@Test
	public void puzzleLevelIsWonByItsTargetsAndLostWhenTheMovesRunOut() throws Throwable {
		GameRunner runner = new GameRunner(helpSeen());
		PuzzleScreen puzzle = (PuzzleScreen) openLevel(runner, 2, 1);
		// every target is collected when the last move is made
		AtomicInteger coins = runner.run(() -> {
			AtomicInteger before = coinsBeforeWin(puzzle, 2);
			// All targets are at zero and one move is left, so the swap is the last move and the
			// goal is already met.
			puzzle.mission.collectTargets.replaceAll(count -> 0);
			puzzle.movesLeft = 1;
			swap(puzzle);
			return before;
		});
		WinDialog2 win = waitFor(runner, WinDialog2.class);
		int stars = stars(puzzle.mission, runner.run(puzzle::getScore));
		assertEquals(stars, MainGame.settings.getStarsAt(2, 1));
		assertEquals(coins.get() + stars, MainGame.settings.getCoin(2));
		tapButton(runner, win, 2);
		runner.waitUntil(() -> puzzle.mission.level == 2, 30000);
		waitForPlay(runner, puzzle);

		// with 12 coins extra moves are offered; declining them loses the level, and retry replays it
		runner.run(() -> {
			MainGame.settings.putInt("2_Coin", 12);
			// more cookies to collect than one move's cascade can reach
			puzzle.mission.collectTargets.replaceAll(count -> 99);
			puzzle.movesLeft = 1;
			swap(puzzle);
			return null;
		});
		// Button 0 declines the extra moves; on the fail dialog, button 0 retries.
		tapButton(runner, waitFor(runner, OutOfMovesDialog.class), 0);
		tapButton(runner, waitFor(runner, FailDialog.class), 0);
		runner.waitUntil(() -> puzzle.state == StageScreen.StageState.Mission, 30000);
		// Retry reloads the level's own moves and targets, not the 1 and 99 set above.
		assertEquals(22, puzzle.movesLeft);
		assertEquals(Arrays.asList(15), puzzle.mission.collectTargets);
		runner.exit();
	}

	@Test
	public void goalsOfBothModesAndStarsFromTheThresholds() throws Throwable {
		GameRunner runner = new GameRunner();
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		runner.run(() -> {
			ArcadeStage arcade = new ArcadeStage();
			arcade.mission = new LevelConfig();
			arcade.mission.stars = 2;
			arcade.mission.progress = 1;
			assertFalse(arcade.isMissionWon());
			arcade.mission.progress = 2;
			assertTrue(arcade.isMissionWon());

			PuzzleScreen puzzle = new PuzzleScreen();
			puzzle.mission = new LevelConfig();
			puzzle.mission.mode = LevelConfig.GameMode.Puzzle;
			puzzle.mission.collectTargets = new ArrayList<>(Arrays.asList(0, 1));
			puzzle.resetState();
			assertFalse(puzzle.isMissionWon());
			puzzle.mission.collectTargets.set(1, 0);
			assertTrue(puzzle.isMissionWon());

			// level, score, stars kept: a later lower score keeps the best
			puzzle.mission.star1Threshold = 100;
			puzzle.mission.star2Threshold = 200;
			puzzle.mission.star3Threshold = 300;
			// Rows are level, score and expected stars. The last row replays level 4 with a lower
			// score and must keep 3 stars and 300.
			for (int[] result : new int[][] { { 1, 99, 1 }, { 2, 200, 2 }, { 3, 299, 2 }, { 4, 300, 3 }, { 4, 100, 3 } }) {
				puzzle.mission.level = result[0];
				puzzle.targetScore = result[1];
				WinDialog2 win = new WinDialog2(puzzle);
				puzzle.addActor(win);
				win.act(0);
				assertEquals(result[2], MainGame.settings.getStarsAt(2, result[0]));
				// Each win opens the following level of mode 2.
				assertTrue(MainGame.settings.getFlag("2_Active" + (result[0] + 1)));
			}
			assertEquals(300, MainGame.settings.getScoreAt(2, 4));

			// Next on the mode's last level shows the all-won dialog
			puzzle.mission.level = 112;
			puzzle.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
			puzzle.clear();
			WinDialog2 win = new WinDialog2(puzzle);
			puzzle.addActor(win);
			win.act(1);
			win.act(1);
			List<Actor> buttons = new ArrayList<>();
			GameRunner.find(win, actor -> actor instanceof Button && !buttons.add(actor));
			// Button 2 is Next; the three one-second acts after it advance the dialog until it
			// adds the WinDialog.
			GameRunner.tap(puzzle, buttons.get(2));
			for (int i = 0; i < 3; i++)
				win.act(1);
			assertNotNull(GameRunner.find(win, actor -> actor instanceof WinDialog));
			return null;
		});
		runner.exit();
	}
}
