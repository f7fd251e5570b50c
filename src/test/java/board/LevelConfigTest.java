/*
 * Reads the shipped level files for each mode, checks their fields, then loads each into a Board
 * to check that it starts with no match and with a hint. load checks the fields common to all
 * modes, play hands the config to the board, and count tallies a kind over the 8 by 8 board.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import board.Cell2.CellKind;
import board.LevelConfig.GameMode;
import board.LevelConfig.GoalType;

public class LevelConfigTest {

    @BeforeClass
    public static void files() {
        // Gives file reads a backend without starting a window or an application.
        Gdx.files = new Lwjgl3Files();
    }

    // Reads levels/<mode>_Level<level>.xml, checks the common fields and that Board.loadLevel accepts it.
    static LevelConfig load(int level, GameMode mode, Board board) {
        LevelConfig lc = new LevelConfig();
        lc.loadLevel(level, GameMode.modeCode(mode));
        assertEquals(level, lc.level);
        assertEquals(mode, lc.mode);
        for (String[] row : lc.rowLayout) assertTrue(row.length >= 8);
        assertTrue(lc.type >= 4 && lc.type <= 6);
        assertTrue(lc.star3Threshold > 0);
        return lc;
    }

    static void play(LevelConfig lc, Board board) {
        board.loadLevel(lc);
        // Same check as BoardTest: a loaded level opens with no ready match and at least one swap
        // that makes one.
        assertTrue(board.findMatches().isEmpty());
        assertFalse(board.findHint().isEmpty());
    }

    static int count(Board board, CellKind kind) {
        int n = 0;
        for (int r = 0; r < 8; ++r)
            for (int c = 0; c < 8; ++c)
                if (board.tileAt(r, c).isKind(kind)) ++n;
        return n;
    }

    @Test(timeout = 20000)
    public void readsActionAndChallenge() {
        Board board = new Board();
        LevelConfig action = load(0, GameMode.Action, board);
        assertTrue(action.time > 0);
        play(action, board);
        LevelConfig challenge = load(0, GameMode.Challenge, board);
        assertTrue(challenge.time > 0);
        play(challenge, board);
        // count runs after play, so it sees the board of the challenge level.
        assertEquals(1, count(board, CellKind.monster1));
    }

    @Test(timeout = 20000)
    public void readsPuzzleAndArcade() {
        Board board = new Board();
        // every level the lists offer
        for (int level = 1; level <= SettingsStore.getLevelCount(3); ++level) {
            if (level <= SettingsStore.getLevelCount(2)) {
                LevelConfig puzzle = load(level, GameMode.Puzzle, board);
                assertTrue(puzzle.moves > 0);
                // One to three collect kinds, each matched by a target in collectTargets.
                assertTrue(puzzle.collectKinds.size() >= 1 && puzzle.collectKinds.size() <= 3);
                for (CellKind kind : puzzle.collectKinds) assertTrue(kind.ordinal() <= puzzle.type);
                assertEquals(puzzle.collectKinds.size(), puzzle.collectTargets.size());
                play(puzzle, board);
            }
            LevelConfig arcade = load(level, GameMode.Arcade, board);
            assertTrue(arcade.time > 0);
            assertTrue(arcade.stars > 0);
            play(arcade, board);
        }
        LevelConfig first = load(1, GameMode.Puzzle, board);
        // Puzzle level 1 asks for ten Type1 and ten Type2.
        assertEquals(Arrays.asList(CellKind.Type1, CellKind.Type2), first.collectKinds);
        assertEquals(Arrays.asList(10, 10), first.collectTargets);
    }

    @Test(timeout = 20000)
    public void readsCampaignGoalsKeyBoatAndKill() {
        Board board = new Board();
        GoalType[] goals = GoalType.values();
        for (int level = 1; level <= SettingsStore.getLevelCount(4); ++level) {
            LevelConfig lc = load(level, GameMode.Campaign, board);
            // Goals cycle with the level: level 1 takes goals[0], and level goals.length + 1 wraps
            // back to goals[0].
            assertEquals(goals[(level - 1) % goals.length], lc.goalType);
            assertTrue(lc.moves > 0);
            if (lc.goalType == GoalType.Fall) {
                // Key 2 + Boat 1
                assertEquals(3, lc.stars);
                assertEquals(3, lc.starsToSpawn);
            } else if (lc.goalType == GoalType.Kill) {
                assertEquals(3, lc.killTarget);
                assertEquals(3, lc.monster3ToSpawn);
            }
            play(lc, board);
            // These counts are checked after play because Board.loadLevel sets them on the config,
            // as BoardTest's layout case shows.
            if (lc.goalType == GoalType.Score) assertEquals(0, lc.lockCount);
            if (lc.goalType == GoalType.CellType) assertTrue(lc.lockCount > 0);
            if (lc.goalType == GoalType.Fall) assertEquals(1, count(board, CellKind.CookieStar));
            if (lc.goalType == GoalType.Kill) assertEquals(1, lc.monster2Left);
            if (lc.goalType == GoalType.Block) assertTrue(lc.blockCount > 0);
        }
    }
}
