package app.play;

import static app.play.ArcadePuzzleTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Test;

import app.brivetor.Button;
import app.brivetor.Label;
import app.dialog.PauseDialog2;
import app.dialog.WinDialog2;
import board.Board;
import board.Cell;
import board.Cell2;
import board.JewelGroup;
import board.LevelConfig;
import config.GameConstants;
import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import screens.BaseScreen;
import screens.LuckyScreen;
import screens.MainScreen;
import app.core.SceneManager;

/** The Challenge and Action boards, each played from the main menu to its result. */
public class ChallengeActionTest {

	@Test
	public void challengeCountsAKillAndKeepsTheBestKill() throws Throwable {
		GameRunner runner = new GameRunner();
		// The menu button at height 265 opens the Challenge board.
		ChallengeStage stage = (ChallengeStage) fromMenu(runner, 265);

		// first play: the help points at the mouse; a touch on the board takes it away for good
		runner.waitUntil(() -> field(stage.boardView, "instructionGroup") != null, 20000);
		// The first mouse found, row by row over the 8 by 8 board; null if there is none, which
		// makes the touches below fail.
		Cell mouse = runner.run(() -> {
			for (int r = 0; r < 8; r++)
				for (int c = 0; c < 8; c++)
					if (stage.boardModel.tileAt(r, c).isKind(Cell2.CellKind.monster1))
						return new Cell(r, c);
			return null;
		});
		runner.run(() -> {
			// no more mice come down, so the cascades cannot kill a second one
			Field mice = Board.class.getDeclaredField("monsterCount");
			mice.setAccessible(true);
			mice.setInt(stage.boardModel, 99);
			touch(stage, mouse, mouse);
			// The Boom on the mouse's own cell is the one kill counted below.
			stage.boardView.useItem(mouse, Cell2.PowerType.Boom);
			return null;
		});
		assertNull(runner.run(() -> field(stage.boardView, "instructionGroup")));
		// The default is true, so false means the help flag was written.
		assertFalse(runner.run(() -> MainGame.prefs.getBoolean("IsHelpMouse", true)));

		// the mouse flies to the target and counts; time up shows the result with the kills
		runner.waitUntil(() -> ((Integer) field(stage, "killCount")) == 1 && stage.timerRunning, 20000);
		// Half a second left ends the round without waiting out the full clock.
		runner.run(() -> stage.timeLeft = 0.5);
		WinDialog2 result = waitFor(runner, stage, WinDialog2.class);
		runner.run(() -> {
			assertEquals(1, MainGame.prefs.getInteger("CurrentKill", 0));
			assertEquals(1, MainGame.prefs.getInteger("BestKill", 0));
			// One kill is below the Star2 threshold of 6, so one star.
			assertEquals(1, MainGame.settings.getStars(1));
			return null;
		});

		// retry: the best kill shows on the board; back pauses, and home leads to the menu
		tap(runner, result, 270, 207);
		ready(runner, stage);
		assertEquals("1", runner.run(() -> text(field(stage, "bestKillLabel"))));
		runner.run(() -> stage.keyDown(Keys.BACK));
		PauseDialog2 pause = waitFor(runner, stage, PauseDialog2.class);
		// An x of 0 matches any x; the home button is at height 314.
		tap(runner, pause, 0, 314);
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);

		// a later visit from the menu starts a new round that shows the best kill
		StageScreen menu = ((BaseScreen) runner.game.getScreen()).stage;
		tap(runner, menu.getRoot(), 208, 265);
		ready(runner, stage);
		assertEquals("1", runner.run(() -> text(field(stage, "bestKillLabel"))));
		// killCount is reset for the new round, while the best kill stays.
		assertEquals(0, field(stage, "killCount"));
		runner.exit();
	}

	@Test
	public void actionCollectsAGiftAndKeepsTheBestScore() throws Throwable {
		GameRunner runner = new GameRunner();
		// The menu button at height 175 opens the Action board.
		PlayStage stage = (PlayStage) fromMenu(runner, 175);

		// a gift at the bottom of a column away from the first play's hinted swap, then that swap
		JewelGroup hint = runner.run(() -> (JewelGroup) field(stage.boardView, "possibleMoves"));
		runner.run(() -> {
			int row = 7;
			// Walks up column 7 from the bottom past the hint's cells, so the gift never replaces
			// a tile of the swap.
			while (hint.containsCell(new Cell(row, 7)))
				row--;
			stage.boardModel.tileAt(row, 7).setKind(Cell2.CellKind.Gift);
			// The hint's first two cells are swapped.
			touch(stage, hint.get(0), hint.get(1));
			return null;
		});
		// Waits for the score to pass 2000 and the board to settle with no animation pending.
		runner.waitUntil(() -> stage.getScore() > 2000 && stage.pendingAnimations == 0 && stage.boardView.isWaiting(), 20000);
		assertTrue(runner.run(() -> stage.timerRunning));

		// time up: the result shows the score, which is kept as the best
		runner.run(() -> stage.timeLeft = 0.5);
		WinDialog2 result = waitFor(runner, stage, WinDialog2.class);
		String score = runner.run(() -> "" + stage.getScore());
		// the shown score counts up a step a frame
		runner.waitUntil(() -> text(field(result, "scoreLabel")).equals(score), 30000);
		// The best Action score is kept under "0_Score".
		assertEquals(score, runner.run(() -> "" + MainGame.prefs.getInteger("0_Score", 0)));

		// retry: the best shows on the board; the pause button pauses, and home leads to the menu
		tap(runner, result, 270, 207);
		ready(runner, stage);
		assertEquals(score, runner.run(() -> text(field(stage, "bestScoreLabel"))));
		// The pause button of the board.
		tap(runner, stage.getRoot(), 557, 784);
		PauseDialog2 pause = waitFor(runner, stage, PauseDialog2.class);
		tap(runner, pause, 0, 314);
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		runner.exit();
	}

	@Test
	public void resultGivesStarsByThresholdsAndOnlyRaisesTheBest() throws Throwable {
		GameRunner runner = new GameRunner();
		PlayStage action = (PlayStage) fromMenu(runner, 175);
		// Action: stars from the score against Star2 10000 and Star3 20000
		assertEquals(2, stars(result(runner, action, 12000, 0)));
		WinDialog2 lower = result(runner, action, 5000, 0);
		assertEquals(1, stars(lower));
		// A lower score leaves the best at 12000 in the dialog and in the prefs.
		assertEquals(12000, field(lower, "bestScore"));
		assertEquals(12000, (int) runner.run(() -> MainGame.prefs.getInteger("0_Score", 0)));

		// Challenge: stars from the kills against Star2 6 and Star3 10
		runner.run(() -> {
			// Opened directly, not from the menu.
			SceneManager.getInstance().showScreen(SceneManager.Screen.CHALLENGE_GAME);
			return null;
		});
		ChallengeStage challenge = (ChallengeStage) ((BaseScreen) runner.game.getScreen()).stage;
		assertEquals(2, stars(result(runner, challenge, 0, 7)));
		assertEquals(1, stars(result(runner, challenge, 0, 2)));
		// A result of 2 kills leaves the best of 7.
		assertEquals(7, (int) runner.run(() -> MainGame.prefs.getInteger("BestKill", 0)));
		// The one-star result does not lower the two stars kept.
		assertEquals(2, (int) runner.run(() -> MainGame.settings.getStars(1)));
		// Exactly 10 kills gives three stars, so the thresholds count as reached when equal.
		assertEquals(3, stars(result(runner, challenge, 0, 10)));
		assertEquals(10, (int) runner.run(() -> MainGame.prefs.getInteger("BestKill", 0)));
		runner.exit();
	}

	@Test
	public void challengeKeepsAtMostThreeMiceAndAKillFreesASlot() {
		LevelConfig level = new LevelConfig();
		level.mode = LevelConfig.GameMode.Challenge;
		level.type = 6;
		for (String[] row : level.rowLayout)
			Arrays.fill(row, "0000");
		Board board = new Board();
		board.loadLevel(level);
		for (int kill = 0; kill < 2; kill++) {
			int mice = 0;
			// Up to 300 refills; if the mice never reach the cap, the assertion after the loop
			// fails.
			for (int round = 0; round < 300 && mice < GameConstants.MAX_CHALLENGE_MONSTERS; round++) {
				for (int r = 0; r < 8; r++)
					for (int c = 0; c < 8; c++)
						if (!board.tileAt(r, c).isKind(Cell2.CellKind.monster1))
							board.collectTile(r, c);
				board.settle();
				mice = mice(board).size();
				assertTrue(mice <= GameConstants.MAX_CHALLENGE_MONSTERS);
			}
			assertEquals(GameConstants.MAX_CHALLENGE_MONSTERS, mice);
			// Killing one mouse must free a slot, so the second pass has to fill back up to the
			// cap.
			Cell mouse = mice(board).get(0);
			board.collectTile(mouse.row, mouse.col);
		}
	}

	/**
	 * The cells holding a mouse, in row-by-row order.
	 */
	static JewelGroup mice(Board board) {
		JewelGroup mice = new JewelGroup();
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				if (board.tileAt(r, c).isKind(Cell2.CellKind.monster1))
					mice.add(new Cell(r, c));
		return mice;
	}

	/** The result dialog of a round that ended with this score and these kills. */
	static WinDialog2 result(GameRunner runner, PlayScreen2 stage, int score, int kills) throws Throwable {
		WinDialog2 dialog = runner.run(() -> {
			// Set before the dialog is built, so it shows this score and these kills.
			stage.targetScore = score;
			MainGame.prefs.putInteger("CurrentKill", kills);
			WinDialog2 d = new WinDialog2(stage);
			stage.addActor(d);
			return d;
		});
		// The score label shows that the dialog has built its content; removing the dialog keeps
		// the next result from stacking on it.
		runner.waitUntil(() -> field(dialog, "scoreLabel") != null, 10000);
		runner.run(() -> dialog.remove());
		return dialog;
	}

	static int stars(WinDialog2 dialog) throws Exception {
		return (Integer) field(dialog, "stars");
	}

	/** Opens a board with the main menu's button at height y. */
	static PlayScreen2 fromMenu(GameRunner runner, float y) throws Throwable {
		runner.waitUntil(() -> runner.game.getScreen() instanceof LuckyScreen, 60000);
		runner.run(() -> {
			SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
			return null;
		});
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		StageScreen menu = ((BaseScreen) runner.game.getScreen()).stage;
		tap(runner, menu.getRoot(), 208, y);
		// The screen changes before its stage is a board, so both are checked.
		runner.waitUntil(() -> runner.game.getScreen() instanceof BaseScreen
				&& ((BaseScreen) runner.game.getScreen()).stage instanceof PlayScreen2, 10000);
		PlayScreen2 stage = (PlayScreen2) ((BaseScreen) runner.game.getScreen()).stage;
		ready(runner, stage);
		return stage;
	}

	/** Waits until the mission popup has gone and the board takes moves. */
	static void ready(GameRunner runner, PlayScreen2 stage) throws Throwable {
		runner.waitUntil(() -> stage.state == StageScreen.StageState.Wait && stage.boardView.isWaiting(), 20000);
	}

	/**
	 * Waits for a button at height y (and x, unless x is 0) under root to slide in where a finger
	 * reaches it (on the screen, not covered), then taps it.
	 */
	static void tap(GameRunner runner, Group root, float x, float y) throws Throwable {
		// Positions are compared exactly, so a button still sliding does not match.
		Predicate<Actor> button = a -> a instanceof Button && a.getY() == y && (x == 0 || a.getX() == x);
		runner.waitUntil(() -> {
			Actor found = GameRunner.find(root, button);
			return found != null && GameRunner.reach(found);
		}, 10000);
	}

	@SuppressWarnings("unchecked")
	static <T> T waitFor(GameRunner runner, StageScreen stage, Class<T> type) throws Throwable {
		// The search runs again on the game thread to get the dialog itself.
		runner.waitUntil(() -> GameRunner.find(stage.getRoot(), type::isInstance) != null, 20000);
		return (T) runner.run(() -> GameRunner.find(stage.getRoot(), type::isInstance));
	}

	static String text(Object label) {
		return ((Label) label).getText().toString();
	}

	static Object field(Object owner, String name) throws Exception {
		// Only fields declared on the object's own runtime class are found; a superclass field
		// throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
