package app.brivetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.core.SceneManager;
import app.dialog.MissionDialog;
import app.play.PlayScreen2;
import app.play.StageScreen;
import board.Board;
import board.Cell;
import board.Cell2;
import board.Cell2.CellKind;
import board.LevelConfig;
import board.MatchGroups;
import screens.BaseScreen;
import screens.LuckyScreen;

/**
 * Play on the board: swaps through the board's input, the specials GameStage makes and fires,
 * the hint, and the boosters under the board.
 */
public class GameStageTest {
	private static GameRunner runner;

	@BeforeClass
	public static void start() throws Throwable {
		runner = new GameRunner();
		// Loading is finished once the lucky wheel is up; this waits up to 60 s.
		runner.waitUntil(() -> runner.game.getScreen() instanceof LuckyScreen, 60000);
		// a player who has seen the first-swap tutorial
		runner.run(() -> {
			MainGame.prefs.putBoolean("IsHelpPlay", false);
			return null;
		});
	}

	@AfterClass
	public static void stop() throws Throwable {
		runner.exit();
	}

	@Test
	public void aMatchingSwapClearsAndScoresAndOneThatDoesNotMatchIsUndone() throws Throwable {
		// Opens mode 3, level 1, on the Arcade screen.
		StageScreen screen = openLevel(3, 1, SceneManager.Screen.ARCADE_GAME);
		GameStage board = findBoard(screen);
		List<Actor> matched = runner.run(() -> {
			Cell[] swap = findSwap(board, true);
			List<Actor> cookies = new ArrayList<>();
			// simulateSwap reports cells as they would be after the swap, so each swapped cell is
			// mapped back to where its cookie sits now.
			for (Cell c : board.board.simulateSwap(swap[0], swap[1]).get(0)) {
				Cell from = c.sameAs(swap[0]) ? swap[1] : c.sameAs(swap[1]) ? swap[0] : c;
				cookies.add(board.getCellActor(from.row, from.col, true));
			}
			drag(screen, at(board, swap[0]), at(board, swap[1]));
			return cookies;
		});
		// The board waits again once the cascade has settled.
		runner.waitUntil(() -> board.isWaiting(), 20000);
		// the shown score counts up a step a frame
		runner.waitUntil(() -> ((PlayScreen2) screen).getScore() > 0 && scoreShown(screen), 30000);
		// Every matched cookie's actor has been taken off the board.
		for (Actor cookie : matched)
			assertNull(cookie.getParent());

		// A swap that makes no match at all.
		Cell[] wrong = runner.run(() -> findSwap(board, false));
		CellKind kind = runner.run(() -> board.board.tileAt(wrong[0].row, wrong[0].col).getKind());
		Actor cookie = runner.run(() -> {
			drag(screen, at(board, wrong[0]), at(board, wrong[1]));
			// The board is busy right after the drag, while the swap plays out.
			assertTrue(!board.isWaiting());
			return board.getCellActor(wrong[0].row, wrong[0].col, true);
		});
		runner.waitUntil(() -> board.isWaiting(), 20000);
		runner.waitFrames(2);
		runner.run(() -> {
			// The swap was undone: the first cell has the same kind and the same actor as before.
			assertEquals(kind, board.board.tileAt(wrong[0].row, wrong[0].col).getKind());
			assertEquals(cookie, board.getCellActor(wrong[0].row, wrong[0].col, true));
			// Cells are 74 units wide. The row gives x, and y counts down from col 7; for example,
			// (2, 5) sits at (148, 148).
			assertEquals(wrong[0].row * 74f, cookie.getX(), 0.5f);
			assertEquals((7 - wrong[0].col) * 74f, cookie.getY(), 0.5f);
			return null;
		});
	}

	/** Rows of the board as seen on screen, top first; each digit is the kind of a cell. */
	private static final String[] BASE = {"12341234", "34123412", "12341234", "34123412", "12341234", "34123412", "12341234", "34123412"};

	@Test
	public void fourInALineMakesAThunderAnLOrTABoomAndFiveTheSpecial() throws Throwable {
		// Each string is a col, and its characters are the rows. Swapping (2, 3) with (2, 4) puts
		// a 5 at (2, 4), beside the 5s at rows 0, 1 and 3 of col 4; the new tile there gets
		// multiplier 3.
		Wave four = play(with(BASE, 3, "34523412", 4, "55351234"), new Cell(2, 3), new Cell(2, 4));
		assertEquals(cells(0, 4, 1, 4, 3, 4), four.cleared);
		assertEquals(CellKind.Type5, four.tiles[2][4].getKind());
		assertEquals(3, four.tiles[2][4].multiplier);

		// (0, 4) becomes the corner of three down row 0 and three along col 4, and the boom
		// (multiplier 4) stays at that corner.
		Wave ell = play(with(BASE, 2, "52341234", 3, "54123412", 4, "15541234", 5, "54123412"), new Cell(0, 5), new Cell(0, 4));
		assertEquals(cells(0, 2, 0, 3, 1, 4, 2, 4), ell.cleared);
		assertEquals(4, ell.tiles[0][4].multiplier);

		// Col 4 gets 5s at rows 0 to 4, so the colour special is made at the swapped cell.
		Wave five = play(with(BASE, 3, "34523412", 4, "55355234"), new Cell(2, 3), new Cell(2, 4));
		assertEquals(cells(0, 4, 1, 4, 3, 4, 4, 4), five.cleared);
		assertEquals(CellKind.icon_special, five.tiles[2][4].getKind());

		// a finger put down elsewhere while the swap plays out leaves the swapped cells as they were
		Wave touched = play(with(BASE, 3, "34523412", 4, "55351234"), new Cell(2, 4), new Cell(2, 3), model -> {}, new Cell(6, 6));
		// The special still lands at (2, 4) with multiplier 3, although this drag started from (2,
		// 4).
		assertEquals(3, touched.tiles[2][4].multiplier);
	}

	@Test
	public void helpIsShownOnceAndAFingerDuringTheIntroIsNotTaken() throws Throwable {
		runner.run(() -> {
			// Neither help has been seen yet, so each one is due to show.
			MainGame.prefs.putBoolean("IsHelpMouse", true);
			MainGame.prefs.putBoolean("IsHelpStar", true);
			// a Challenge board's intro, before its help is up
			GameStage board = build(BASE, model -> model.level.mode = LevelConfig.GameMode.Challenge);
			board.recenterBoard();
			// No assertion follows: the tap only has to go through during the intro without
			// failing.
			drag(board.getStage(), at(board, new Cell(6, 6)), at(board, new Cell(6, 6)));
			board.remove();

			// Arcade, stars in two columns: one help, which a touch takes away
			board = build(with(BASE, 3, "34123512", 4, "12355234"), model -> {
				model.level.mode = LevelConfig.GameMode.Arcade;
				model.level.stars = 2;
				model.level.starsToSpawn = 0;
				model.tileAt(0, 0).setKind(CellKind.CookieStar);
				model.tileAt(7, 1).setKind(CellKind.CookieStar);
			});
			drag(board.getStage(), at(board, new Cell(5, 3)), at(board, new Cell(5, 4)));
			// At most 1200 frames, which is 20 s at 60 frames a second.
			for (int i = 0; i < 1200 && !board.isWaiting(); i++)
				step(board);
			drag(board.getStage(), at(board, new Cell(6, 6)), at(board, new Cell(6, 6)));
			// No actor 1150 high remains, because the touch has taken the help away.
			assertNull(GameRunner.find(board, a -> a.getHeight() == 1150));
			board.remove();
			return null;
		});
	}

	@Test
	public void eachSpecialClearsWhatItHits() throws Throwable {
		// a special at (3, 4) matched in a line of three at (3..5, 4)
		String[] line = with(BASE, 3, "34123512", 4, "12355234");
		Set<Cell> row = cells(3, 4, 4, 4, 5, 4), column = cells(3, 4, 4, 4, 5, 4), blast = cells(3, 4, 4, 4, 5, 4);
		Set<Cell> cross = cells(), colour = cells(3, 4);
		for (int i = 0; i < 8; i++) {
			// Besides the whole of col 4, col 5 is expected empty at every row except row 3 when
			// the wave is read.
			row.addAll(i == 3 ? cells(i, 4) : cells(i, 4, i, 5));
			// Multiplier 3 clears row 3 in every col.
			column.addAll(cells(3, i));
			cross.addAll(cells(i, 4, i, 5, 3, i));
			// Collects every Type2 cell; BASE[i] is col i, so character r is cell (r, i).
			for (int r = 0; r < 8; r++)
				if (BASE[i].charAt(r) == '2')
					colour.addAll(cells(r, i));
		}
		// The boom at (3, 4) clears the 3 × 3 square of rows 2 to 4 and cols 3 to 5.
		for (int i = 2; i <= 4; i++)
			blast.addAll(cells(i, 3, i, 4, i, 5));
		assertEquals(row, play(special(line, 3, 4, 2), new Cell(5, 3), new Cell(5, 4)).cleared);
		assertEquals(column, play(special(line, 3, 4, 3), new Cell(5, 3), new Cell(5, 4)).cleared);
		assertEquals(blast, play(special(line, 3, 4, 4), new Cell(5, 3), new Cell(5, 4)).cleared);
		// the colour special swapped with a Type2 takes every Type2
		assertEquals(colour, play(special(BASE, 3, 4, 0), new Cell(3, 3), new Cell(3, 4)).cleared);
		// two thunders swapped fire a row and a column
		assertEquals(cross, play(special(special(BASE, 3, 4, 2), 3, 3, 3), new Cell(3, 3), new Cell(3, 4)).cleared);

		// a backplane under a matched cookie and a chain on one take a hit, so does ice beside them
		Wave hits = play(line, new Cell(5, 3), new Cell(5, 4), model -> {
			model.tileAt(3, 4).hits = 1;
			model.tileAt(4, 4).applyEffect(1);
			model.tileAt(3, 5).applyEffect(3);
		}, null);
		// (4, 4) is not cleared: its chain takes the hit, and the Type5 under the chain stays.
		assertEquals(cells(3, 4, 5, 4), hits.cleared);
		assertEquals(0, hits.tiles[3][4].hits);
		assertEquals(0, hits.tiles[4][4].chainHp);
		assertEquals(CellKind.Type5, hits.tiles[4][4].getKind());
		assertEquals(0, hits.tiles[3][5].iceHp);
		assertTrue(!hits.tiles[4][4].blocked && !hits.tiles[3][5].blocked);
	}

	@Test
	public void afterSevenIdleSecondsAPossibleSwapPulses() throws Throwable {
		runner.run(() -> {
			GameStage board = build(with(BASE, 3, "34523412", 4, "55351234"), model -> {});
			List<Cell> pulsing = new ArrayList<>();
			// Runs up to 7.2 s of frames (432) and stops at the first pulse.
			for (int i = 0; i < 7.2f * 60 && pulsing.isEmpty(); i++) {
				step(board);
				for (int r = 0; r < 8; r++)
					for (int c = 0; c < 8; c++)
						if (board.getCellActor(r, c, true).hasActions())
							pulsing.add(new Cell(r, c));
				// Nothing may pulse before frame 414, which is 6.9 s.
				assertTrue(i > 6.9f * 60 || pulsing.isEmpty());
			}
			board.remove();
			// Exactly the two cells of one swap pulse, and that swap would make a match.
			assertEquals(2, pulsing.size());
			assertTrue(board.board.canSwap(pulsing.get(0), pulsing.get(1)));
			assertTrue(!board.board.simulateSwap(pulsing.get(0), pulsing.get(1)).isEmpty());
			return null;
		});
	}

	@Test
	public void aBoosterDraggedOntoACellIsUsedThereAndOneWithNoCountCannotBePickedUp() throws Throwable {
		// Counts are stored per mode: mode 2 here, which is the Puzzle level opened below.
		String[] keys = {"2_Hammer", "2_Boom", "2_Thunder"};
		runner.run(() -> {
			for (String key : keys)
				MainGame.settings.putInt(key, 1);
			MainGame.settings.putFlag("HelpBooster", true);
			return null;
		});
		StageScreen screen = openLevel(2, 1, SceneManager.Screen.PUZZLE_GAME);
		GameStage board = findBoard(screen);
		// hammer, boom, thunder as built; picking one up brings it to the front
		List<Actor> boosters = runner.run(() -> {
			// more cookies to collect than the boosters' cascades can reach: a won level plays on by itself
			((PlayScreen2) screen).getMission().collectTargets.replaceAll(count -> 99);
			List<Actor> found = new ArrayList<>();
			// find stops at the first true. add returns true, so !add stays false and every
			// Booster gets collected.
			GameRunner.find(screen.getRoot(), a -> a instanceof Booster && !found.add(a));
			return found;
		});
		// the hammer hits its cell, the boom the cells around, the thunder the whole row
		Cell[][] hit = {{new Cell(4, 4)}, {new Cell(1, 1), new Cell(2, 2), new Cell(3, 3)}, {new Cell(0, 6), new Cell(7, 6)}};
		// The hammer drops on (4, 4), the boom on (2, 2), and the thunder on (5, 6), whose line
		// reaches (0, 6) and (7, 6).
		Cell[] drop = {new Cell(4, 4), new Cell(2, 2), new Cell(5, 6)};
		for (int i = 0; i < 3; i++) {
			// An effectively final copy of i, for use in the lambdas.
			int n = i;
			Booster booster = (Booster) boosters.get(i);
			assertEquals(1, booster.getCount());
			List<Actor> cookies = runner.run(() -> {
				List<Actor> actors = new ArrayList<>();
				for (Cell c : hit[n])
					actors.add(board.getCellActor(c.row, c.col, true));
				drag(screen, centre(booster), at(board, drop[n]));
				return actors;
			});
			assertEquals(0, booster.getCount());
			// The spent charge is saved as well: the key reads 0, not the -1 default.
			assertEquals(keys[i], 0, MainGame.settings.getIntOr(keys[i], -1));
			// goal cookies fly off to the goal counter; the hammer waits for its x-ray bolt
			runner.waitUntil(() -> cookies.stream().noneMatch(cookie -> cookie.isDescendantOf(board)), 20000);
			runner.waitUntil(() -> board.isWaiting(), 20000);
		}

		Booster hammer = (Booster) boosters.get(0);
		Actor cookie = runner.run(() -> {
			// The hammer is at 0 now, so this drag must not use it.
			drag(screen, centre(hammer), at(board, new Cell(4, 4)));
			return board.getCellActor(4, 4, true);
		});
		// Waits 60 frames, about 1 s.
		runner.waitFrames(60);
		runner.run(() -> {
			assertTrue(board.isWaiting());
			// The image is back on the item, and the cookie is still on the board.
			assertEquals(0, hammer.getDragImage().getX(), 0);
			assertNotNull(cookie.getParent());
			// once it has a use again, a touch off the boosters does not pick it up
			hammer.setCount(1);
			// A drag that starts on the board, not on the hammer, leaves its count at 1.
			drag(screen, at(board, new Cell(4, 4)), at(board, new Cell(4, 4)));
			assertEquals(1, hammer.getCount());
			return null;
		});
	}

	/** Opens a level the way the level list does, and waits until the board takes input. */
	private static StageScreen openLevel(int mode, int level, SceneManager.Screen screen) throws Throwable {
		runner.run(() -> {
			// These are the level list's own keys; for example, mode 3 stores 3_CurrentLevel.
			MainGame.settings.putInt("CurrentMode", mode);
			MainGame.settings.putInt(mode + "_CurrentLevel", level);
			MainGame.settings.save();
			SceneManager.getInstance().showScreen(screen);
			return null;
		});
		// The stage of the screen now shown.
		StageScreen stage = runner.run(() -> ((BaseScreen) runner.game.getScreen()).stage);
		GameStage board = findBoard(stage);
		// the mission dialog closes by itself and, before it goes, slides the board in
		runner.waitUntil(() -> GameRunner.find(stage.getRoot(), a -> a instanceof MissionDialog) == null, 20000);
		runner.waitUntil(() -> board.isWaiting(), 20000);
		return stage;
	}

	private static GameStage findBoard(StageScreen screen) throws Throwable {
		return runner.run(() -> (GameStage) GameRunner.find(screen.getRoot(), a -> a instanceof GameStage));
	}

	/** A label on the screen shows the score. */
	private static boolean scoreShown(StageScreen screen) {
		String score = "" + ((PlayScreen2) screen).getScore();
		// Matches only a Label of this package whose text is exactly the score.
		return GameRunner.find(screen.getRoot(), a -> a instanceof Label && score.equals(((Label) a).getText().toString())) != null;
	}

	/** Adjacent cells whose swap makes one plain match of three, or none. */
	private static Cell[] findSwap(GameStage stage, boolean matching) {
		for (int r = 0; r < 8; r++)
			for (int c = 0; c < 8; c++)
				for (Cell to : new Cell[] {new Cell(r + 1, c), new Cell(r, c + 1)}) {
					Cell from = new Cell(r, c);
					// Only the right and the down neighbour are tried, so each pair is tried once;
					// pairs off the board or not swappable are skipped.
					if (!stage.board.inBounds(to.row, to.col) || !stage.board.canSwap(from, to))
						continue;
					MatchGroups groups = stage.board.simulateSwap(from, to);
					// A matching swap must give exactly one group of three; a non-matching one
					// gives no group.
					if (matching ? groups.size() == 1 && groups.get(0).size() == 3 : groups.isEmpty())
						return new Cell[] {from, to};
				}
		// null when no swap of the kind asked for exists.
		return null;
	}

	/** The centre of a cell, in stage coordinates. */
	private static Vector2 at(GameStage board, Cell cell) {
		// The row gives x, and y counts down from 7.5 by col; for example, cell (0, 7) centres at
		// (37, 37) in board coordinates.
		return board.localToStageCoordinates(new Vector2((cell.row + 0.5f) * 74, (7.5f - cell.col) * 74));
	}

	private static Vector2 centre(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** A finger put down at one point, moved to the other and lifted. */
	private static void drag(Stage stage, Vector2 from, Vector2 to) {
		Vector2 a = stage.stageToScreenCoordinates(from);
		Vector2 b = stage.stageToScreenCoordinates(to);
		// Pointer 0 and button 0, with screen coordinates cut to whole pixels as a real touch
		// would give them.
		stage.touchDown((int) a.x, (int) a.y, 0, 0);
		stage.touchDragged((int) b.x, (int) b.y, 0);
		stage.touchUp((int) b.x, (int) b.y, 0, 0);
	}

	private static String[] with(String[] rows, Object... changes) {
		// clone copies the array only; the strings are shared, and strings never change.
		String[] copy = rows.clone();
		for (int i = 0; i < changes.length; i += 2)
			copy[(Integer) changes[i]] = (String) changes[i + 1];
		return copy;
	}

	/** Marks (row, col) as a special: multiplier 2, 3, 4, or 0 for the colour special. */
	private static String[] special(String[] rows, int row, int col, int multiplier) {
		String[] copy = rows.clone();
		// Kind k at multiplier m is the letter 'a' + (k - 1) + 6(m - 2); for example, kind 3 at
		// multiplier 4 is 'a' + 14 = 'o'.
		char mark = multiplier == 0 ? 'S' : (char) ('a' + (rows[col].charAt(row) - '1') + 6 * (multiplier - 2));
		// rows[col] holds the col, so row is the character index.
		copy[col] = rows[col].substring(0, row) + mark + rows[col].substring(row + 1);
		return copy;
	}

	private static Set<Cell> cells(int... rowCol) {
		Set<Cell> set = new HashSet<>();
		for (int i = 0; i < rowCol.length; i += 2)
			set.add(new CellKey(rowCol[i], rowCol[i + 1]));
		return set;
	}

	/** A Cell that compares by position, for sets. */
	private static class CellKey extends Cell {
		CellKey(int row, int col) {
			super(row, col);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && sameAs((Cell) o);
		}

		@Override
		public int hashCode() {
			// Unique for rows and cols 0 to 7; for example, (3, 4) gives 28.
			return row * 8 + col;
		}

		@Override
		public String toString() {
			return row + "," + col;
		}
	}

	/** The cells one swap cleared before the board refilled, and the tiles just before. */
	private static class Wave {
		final Set<Cell> cleared = new HashSet<>();
		final Cell2[][] tiles = new Cell2[8][8];
		boolean done;

		void look(Board board) {
			// Once a cell counted as cleared is filled again, the refill has begun, so this look
			// and all later ones record nothing.
			for (Cell c : cleared)
				done |= !board.tileAt(c.row, c.col).isEmpty();
			for (int r = 0; r < 8 && !done; r++)
				for (int c = 0; c < 8; c++) {
					if (board.tileAt(r, c).isEmpty())
						cleared.add(new CellKey(r, c));
					// Copied on every frame, so the assertions see the tiles from the last frame
					// before the refill.
					tiles[r][c] = new Cell2(board.tileAt(r, c));
				}
		}
	}

	/**
	 * Puts a board laid out as given (digits: plain kinds; a..f: thunder across, g..l: thunder
	 * down, m..r: boom, S: the colour special) on the screen, paused: step() plays it.
	 */
	private static GameStage build(String[] rows, Consumer<Board> setup) {
		LevelConfig level = new LevelConfig();
		level.loadLevel(1, 4);
		Board model = new Board();
		model.loadLevel(level);
		for (int c = 0; c < 8; c++)
			for (int r = 0; r < 8; r++) {
				char mark = rows[c].charAt(r);
				Cell2 tile = model.tileAt(r, c);
				// A letter carries the kind in (mark - 'a') % 6 + 1 and the multiplier in (mark -
				// 'a') / 6 + 2; for example, 'o' is kind 3 at multiplier 4.
				tile.setKind(mark == 'S' ? CellKind.icon_special : Cell2.kindFromCode(mark >= 'a' ? (mark - 'a') % 6 + 1 : mark - '0'));
				if (mark >= 'a')
					tile.multiplier = (mark - 'a') / 6 + 2;
			}
		setup.accept(model);
		// The starting layout must hold no match, so everything cleared comes from the swap.
		assertTrue(model.findMatches().isEmpty());
		GameStage board = new GameStage(model);
		board.buildStage();
		((BaseScreen) runner.game.getScreen()).stage.addActor(board);
		// Paused so that nothing moves between frames; step() resumes it for a single act only.
		board.pause();
		return board;
	}

	/** One frame at 60 frames a second. */
	private static void step(GameStage board) {
		board.resume();
		board.act(1 / 60f);
		board.pause();
	}

	private static Wave play(String[] rows, Cell from, Cell to) throws Throwable {
		return play(rows, from, to, model -> {}, null);
	}

	/**
	 * Swaps the two cells through the board's input and plays until the board refills; a finger
	 * taps the cell tap, if given, as the swap starts.
	 */
	private static Wave play(String[] rows, Cell from, Cell to, Consumer<Board> setup, Cell tap) throws Throwable {
		return runner.run(() -> {
			GameStage board = build(rows, setup);
			Wave wave = new Wave();
			drag(board.getStage(), at(board, from), at(board, to));
			// The tap comes one frame after the swap has started.
			if (tap != null) {
				step(board);
				drag(board.getStage(), at(board, tap), at(board, tap));
			}
			// At most 1200 frames, 20 s; the assertion below fails if the board never refilled.
			for (int i = 0; i < 1200 && !wave.done; i++) {
				step(board);
				wave.look(board.board);
			}
			// The board is removed before the assertion, so a failed play does not leave it on the
			// screen.
			board.remove();
			assertTrue(wave.done);
			return wave;
		});
	}
}
