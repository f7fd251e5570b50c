/*
 * Drives the campaign mode, mode 4, through a GameRunner, opening levels either from the level
 * list or straight onto the campaign screen. Each test reads the mission dialog's labels and the
 * play header's moves and goal counts, then plays with hinted swaps, direct score, or the hammer.
 * It checks what the win, out-of-moves and fail paths save and unlock. Swapping, tapping and
 * waiting come from ArcadePuzzleTest's static helpers; the header is read through reflection on
 * PlayScreen's label fields.
 */
package app.play;

import static app.play.ArcadePuzzleTest.levelButtons;
import static app.play.ArcadePuzzleTest.stars;
import static app.play.ArcadePuzzleTest.swap;
import static app.play.ArcadePuzzleTest.tap;
import static app.play.ArcadePuzzleTest.tapButton;
import static app.play.ArcadePuzzleTest.waitFor;
import static app.play.ArcadePuzzleTest.waitForPlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.brivetor.Label;
import app.core.SceneManager;
import app.dialog.FailDialog;
import app.dialog.MissionDialog;
import app.dialog.OutOfMovesDialog;
import app.dialog.WinDialog2;
import board.Cell;
import board.Cell2;
import board.Cell2.CellKind;
import board.Cell2.PowerType;
import screens.BaseScreen;
import screens.LoadingScreen;

public class CampaignTest {

	/**
	 * Starting settings for the GameRunner; unlike ArcadePuzzleTest's helpSeen, it sets HelpShop
	 * rather than IsHelpStar.
	 */
	static Properties helpSeen() {
		Properties settings = new Properties();
		settings.setProperty("IsHelpPlay", "false");
		settings.setProperty("HelpShop", "true");
		return settings;
	}

	/** The texts of the labels under root, in tree order. */
	static List<String> texts(Group root) {
		List<String> texts = new ArrayList<>();
		// ArrayList.add always returns true, so the predicate is never true: find walks the whole
		// tree, and every Label is collected as a side effect.
		GameRunner.find(root, actor -> actor instanceof Label && !texts.add(((Label) actor).getText().toString()));
		return texts;
	}

	/** What the header shows: the moves label, then each goal target's count. */
	@SuppressWarnings("unchecked")
	static List<String> header(PlayScreen play) throws Exception {
		List<String> texts = new ArrayList<>();
		// getDeclaredField with setAccessible reads the two fields whatever their access, since
		// the test has no other way to reach them.
		java.lang.reflect.Field moves = PlayScreen.class.getDeclaredField("movesLabel");
		java.lang.reflect.Field counts = PlayScreen.class.getDeclaredField("targetCountLabels");
		moves.setAccessible(true);
		counts.setAccessible(true);
		texts.add(((Label) moves.get(play)).getText().toString());
		for (Label label : (List<Label>) counts.get(play))
			texts.add(label.getText().toString());
		return texts;
	}

	@Test
	public void levelFromTheListIsWonAndOpensTheNextAndRunningOutOfMovesEndsInTheFailDialog() throws Throwable {
		GameRunner runner = new GameRunner(helpSeen());
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		runner.run(() -> {
			MainGame.settings.putInt("CurrentMode", 4);
			MainGame.settings.putInt("4_Coin", 12);
			SceneManager.getInstance().showScreen(SceneManager.Screen.LEVEL);
			return null;
		});
		tap(runner, runner.run(() -> levelButtons(runner).get(0)));
		MissionDialog mission = waitFor(runner, MissionDialog.class);
		runner.waitFrames(2);
		// For level 1 the dialog shows three labels: the level, the goal, then the moves line.
		assertEquals(Arrays.asList("Level 1", "Get 2000 points", "You have 20 moves."), runner.run(() -> texts(mission)));
		PlayScreen play = (PlayScreen) ((BaseScreen) runner.game.getScreen()).stage;
		waitForPlay(runner, play);
		runner.waitUntil(() -> mission.getStage() == null, 30000);
		// The header starts with the 20 moves, then the single goal count of 2000 points.
		assertEquals(Arrays.asList("20", "2000"), runner.run(() -> header(play)));

		// a swap uses a move; the points of the goal win the level once auto play has spent the rest
		runner.run(() -> {
			swap(play);
			return null;
		});
		assertEquals(Arrays.asList("19", "2000"), runner.run(() -> header(play)));
		runner.run(() -> {
			// Adds the goal's full 2000 points at once, so the score goal is met without more
			// swaps.
			play.addScore(0, 0, 2000);
			return null;
		});
		WinDialog2 win = waitFor(runner, WinDialog2.class);
		int score = runner.run(play::getScore);
		assertEquals(score, MainGame.settings.getScoreAt(4, 1));
		assertEquals(stars(play.mission, score), MainGame.settings.getStarsAt(4, 1));
		// The win saves the score and stars for level 1 and sets level 2's active flag.
		assertTrue(MainGame.settings.getFlag("4_Active2"));
		tapButton(runner, win, 2);
		runner.waitUntil(() -> play.mission.level == 2, 30000);
		// After Next, the mode's current level is saved as 2.
		assertEquals(2, MainGame.settings.getInt("4_CurrentLevel"));
		waitForPlay(runner, play);

		// the last move leaves ice: the extra moves are offered, and declining them loses the level
		runner.run(() -> {
			// With one move left, this swap is the last, and the level's ice is left on the board.
			play.movesLeft = 1;
			swap(play);
			return null;
		});
		OutOfMovesDialog offer = waitFor(runner, OutOfMovesDialog.class);
		runner.waitFrames(2);
		// The offer's first label names the level's lockCount, e.g. 6 gives "Only 6 backplane
		// remain".
		assertEquals("Only " + play.mission.lockCount + " backplane remain", runner.run(() -> texts(offer)).get(0));
		tapButton(runner, offer, 0);
		waitFor(runner, FailDialog.class);
		// Declining the extra moves counts one fail for level 2 of mode 4.
		assertEquals(1, MainGame.settings.getInt("4_Fail2"));
		runner.exit();
	}

	/**
	 * Each shipped level's goal: not won at the start; its count goes down as the board meets it,
	 * and the out-of-moves offer names what is left; won once it is all met.
	 */
	@Test
	public void eachGoalTypeCountsDownToItsWin() throws Throwable {
		GameRunner runner = new GameRunner(helpSeen());
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		// Per level: the mission dialog's goal text, the header counts joined by spaces, and the
		// offer text with %s taking the sum of the counts left. Example: "1 2" left gives 3, so
		// "Only 3 Monster remain"; level 1's text has no %s and stays as it is.
		String[][] goals = {
				{ "Get 2000 points", "2000", "Only 2000 points remain" },
				{ "Clear 6", "6", "Only %s backplane remain" },
				{ "Collect 3", "3", "Only %s Cookie Star remain" },
				{ "Kill 1, and 3", "1 3", "Only %s Monster remain" },
				{ "Clear 3", "3", "Only %s chains remain" } };
		for (int level = 1; level <= 5; level++) {
			// Copied because the lambdas below need an effectively final value, and level changes
			// each pass.
			int n = level;
			runner.run(() -> {
				MainGame.settings.putInt("CurrentMode", 4);
				// Setting the current level and showing the campaign screen opens level n
				// directly, with no level list.
				MainGame.settings.putInt("4_CurrentLevel", n);
				// The 12 coins let the offer sell the extra moves bought below.
				MainGame.settings.putInt("4_Coin", 12);
				SceneManager.getInstance().showScreen(SceneManager.Screen.CAMPAIGN);
				return null;
			});
			MissionDialog mission = waitFor(runner, MissionDialog.class);
			runner.waitFrames(2);
			List<String> said = runner.run(() -> texts(mission));
			// The last label is dropped and the rest are joined with ", " to match the level and
			// goal text.
			assertEquals("Level " + n + ", " + goals[n - 1][0], String.join(", ", said.subList(0, said.size() - 1)));
			PlayScreen play = (PlayScreen) ((BaseScreen) runner.game.getScreen()).stage;
			waitForPlay(runner, play);
			assertFalse(runner.run(play::isMissionWon));
			assertEquals("20 " + goals[n - 1][1], String.join(" ", runner.run(() -> header(play))));

			// play on until a count goes down; the points goal shows its target throughout
			do
				step(runner, play);
			while (n > 1 && runner.run(() -> remaining(play)).equals(goals[n - 1][1]));
			// Taken before the offer comes up, so the offer's total matches what the header
			// showed.
			String left = runner.run(() -> remaining(play));
			runner.run(() -> {
				// Brings up the out-of-moves offer at once, without spending the remaining moves.
				play.startExtraMoves();
				return null;
			});
			OutOfMovesDialog offer = waitFor(runner, OutOfMovesDialog.class);
			runner.waitFrames(2);
			int total = 0;
			for (String count : left.split(" "))
				total += Integer.parseInt(count);
			assertEquals(String.format(goals[n - 1][2], total), runner.run(() -> texts(offer)).get(0));
			// Button 1 buys the moves; the wait then expects exactly 5 more and a board ready for
			// input.
			int moves = play.movesLeft;
			tapButton(runner, offer, 1);
			runner.waitUntil(() -> play.movesLeft == moves + 5 && play.boardView.isWaiting(), 30000);

			// the next level opens at once: the auto play of this one must not run on into it
			while (!runner.run(() -> {
				// The check and the pause run in one call, so the board is paused as soon as the
				// win is seen.
				boolean won = play.isMissionWon();
				if (won)
					play.boardView.pause();
				return won;
			}))
				step(runner, play);
		}
		runner.exit();
	}

	static String remaining(PlayScreen play) throws Exception {
		// Drops the moves label, e.g. header ["20", "1", "3"] gives "1 3".
		List<String> header = header(play);
		return String.join(" ", header.subList(1, header.size()));
	}

	/** One step toward the goal: points, or the hammer on a goal cell, or a swap when there is none. */
	static void step(GameRunner runner, PlayScreen play) throws Throwable {
		runner.run(() -> {
			switch (play.mission.goalType) {
			case Score:
				// 500 points a step, so the 2000-point goal is met after four steps.
				play.addScore(0, 0, 500);
				return null;
			case Fall:
				Cell star = find(play, cell -> cell.isKind(CellKind.CookieStar));
				// Hammers the cell at col + 1 next to the star; col < 7 keeps it inside the 8
				// columns, and cellOnScreen's (7 - col) puts that cell one row lower on screen.
				if (star != null && star.col < 7)
					play.boardView.useItem(new Cell(star.row, star.col + 1), PowerType.Hammer);
				else
					swap(play);
				return null;
			default:
				// A goal cell is one with 1 or 2 hits, chain hit points left, or a monster.
				Cell goal = find(play, cell -> cell.hits == 1 || cell.hits == 2 || cell.chainHp > 0 || cell.isMonster());
				if (goal != null)
					play.boardView.useItem(goal, PowerType.Hammer);
				else
					swap(play);
				return null;
			}
		});
		// After a few frames, waits until no animation is pending and the board either takes input
		// again or has met its goal.
		runner.waitFrames(5);
		runner.waitUntil(() -> play.pendingAnimations == 0 && (play.boardView.isWaiting() || play.isMissionWon()), 30000);
	}

	static Cell find(PlayScreen play, java.util.function.Predicate<Cell2> match) {
		// Scans the 8 by 8 board row by row and returns the first matching cell, or null when none
		// matches.
		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 8; col++)
				if (match.test(play.boardModel.tileAt(row, col)))
					return new Cell(row, col);
		return null;
	}
}
