/*
 * Exercises Board's settle, match search, special swaps, hints and level loading on a hand-built 8
 * by 8 grid. Most cases start from plainBoard, a matchless pattern of kinds 4 to 6, and place
 * kinds 1 to 3 with put. assertCells and assertPath then compare groups and recorded drop paths
 * with lists of row, column pairs.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import board.Cell2.CellKind;
import board.LevelConfig.GameMode;

public class BoardTest {

    /**
     * Gives every layout entry the same code "0000"; callers change single entries or overwrite
     * the board's kinds afterwards.
     */
    static LevelConfig randomLevel(GameMode mode, int type) {
        LevelConfig lc = new LevelConfig();
        lc.mode = mode;
        lc.type = type;
        for (String[] row : lc.rowLayout) Arrays.fill(row, "0000");
        return lc;
    }

    // Kinds 4..6 laid out so that no line and no swap makes a match; kinds 1..3 are free for the cases.
    static Board plainBoard() {
        Board b = new Board();
        b.loadLevel(randomLevel(GameMode.Puzzle, 6));
        // Kind 4 + (r + 2c) % 3 gives row 0 the kinds 4, 6, 5, 4 and column 0 the kinds 4, 5, 6,
        // so any three cells in a line hold all three kinds.
        for (int r = 0; r < 8; ++r)
            for (int c = 0; c < 8; ++c)
                b.tileAt(r, c).setKind(Cell2.kindFromCode(4 + (r + 2 * c) % 3));
        return b;
    }

    /**
     * rc holds row, column pairs, and each named cell gets the kind.
     */
    static void put(Board b, CellKind kind, int... rc) {
        for (int i = 0; i < rc.length; i += 2) b.tileAt(rc[i], rc[i + 1]).setKind(kind);
    }

    /**
     * Checks the group's size and that every pair is present, in any order.
     */
    static void assertCells(JewelGroup g, int... rc) {
        assertEquals(g.toString(), rc.length / 2, g.size());
        for (int i = 0; i < rc.length; i += 2)
            assertTrue(g + " lacks " + rc[i] + "," + rc[i + 1], g.containsCell(new Cell(rc[i], rc[i + 1])));
    }

    /**
     * Unlike assertCells, order counts here: item i must sit at pair i, and with no pairs the path
     * must be empty.
     */
    static void assertPath(Cell2 t, int... rc) {
        assertEquals(t.items.toString(), rc.length / 2, t.items.size());
        for (int i = 0; i < rc.length; i += 2) {
            assertEquals(rc[i], t.items.get(i / 2).row);
            assertEquals(rc[i + 1], t.items.get(i / 2).col);
        }
    }

    @Test
    public void settleFillsEmptyCellsAndRecordsEachPath() {
        Board b = plainBoard();
        put(b, CellKind.Type1, 0, 0);
        put(b, CellKind.Type2, 0, 1);
        put(b, CellKind.sqEmpty, 0, 2, 0, 3);
        put(b, CellKind.Type3, 1, 4);
        put(b, CellKind.Hole, 1, 5);
        put(b, CellKind.sqEmpty, 1, 6);
        // Row 0 holds Type1, Type2, then two empties; row 1 holds Type3, a hole, then an empty;
        // the expected results have tiles moving toward higher columns.
        b.settle();
        for (int r = 0; r < 8; ++r)
            for (int c = 0; c < 8; ++c)
                assertFalse(r + "," + c, b.tileAt(r, c).isEmpty());
        // two steps in one row collapse to start and end
        assertTrue(b.tileAt(0, 3).isKind(CellKind.Type2));
        assertPath(b.tileAt(0, 3), 0, 1, 0, 3);
        assertTrue(b.tileAt(0, 2).isKind(CellKind.Type1));
        assertPath(b.tileAt(0, 2), 0, 0, 0, 2);
        // new tiles enter from column -1
        assertPath(b.tileAt(0, 1), 0, -1, 0, 1);
        assertPath(b.tileAt(0, 0), 0, -1, 0, 0);
        // a tile drops over a hole
        assertTrue(b.tileAt(1, 6).isKind(CellKind.Type3));
        assertPath(b.tileAt(1, 6), 1, 4, 1, 6);
        assertTrue(b.tileAt(1, 5).isKind(CellKind.Hole));
        // A tile that moved is flagged matched, while the untouched tile at 2,2 keeps an empty
        // path and no flag.
        assertTrue(b.tileAt(0, 3).matched);
        assertPath(b.tileAt(2, 2));
        assertFalse(b.tileAt(2, 2).matched);
    }

    @Test
    public void findMatchesFindsLinesOf3To5() {
        Board b = plainBoard();
        put(b, CellKind.Type1, 0, 0, 1, 0, 2, 0);
        put(b, CellKind.Type2, 5, 2, 5, 3, 5, 4, 5, 5);
        put(b, CellKind.Type3, 3, 7, 4, 7, 5, 7, 6, 7, 7, 7);
        MatchGroups groups = b.findMatches();
        // The expected order lists the two runs along the row index, at columns 0 and 7, before
        // the run along row 5.
        assertEquals(3, groups.size());
        assertCells(groups.get(0), 0, 0, 1, 0, 2, 0);
        assertCells(groups.get(1), 3, 7, 4, 7, 5, 7, 6, 7, 7, 7);
        assertCells(groups.get(2), 5, 2, 5, 3, 5, 4, 5, 5);
        for (JewelGroup g : groups) assertTrue(g.isActive());
        assertTrue(plainBoard().findMatches().isEmpty());
    }

    @Test
    public void findMatchesTurnsACrossingIntoAnLOrTGroup() {
        Board b = plainBoard();
        put(b, CellKind.Type1, 0, 2, 1, 2, 2, 2, 2, 3, 2, 4);
        put(b, CellKind.Type2, 5, 5, 5, 6, 5, 7, 6, 6, 7, 6);
        // the run across the crossing is not reported again
        MatchGroups groups = b.findMatches();
        // Column 2 rows 0 to 2 meets row 2 columns 2 to 4 at 2,2, an L; row 5 columns 5 to 7 meets
        // column 6 rows 5 to 7 at 5,6, a T. That gives two groups, not four.
        assertEquals(2, groups.size());
        assertCells(groups.get(0), 0, 2, 1, 2, 2, 2, 2, 3, 2, 4);
        assertCells(groups.get(1), 5, 6, 6, 6, 7, 6, 5, 5, 5, 7);
        for (JewelGroup g : groups) assertFalse(g.isActive());
    }

    @Test
    public void matchGroupsContainsACellOfAnyGroup() {
        MatchGroups groups = new MatchGroups();
        JewelGroup g = new JewelGroup();
        g.add(new Cell(1, 2));
        groups.add(new JewelGroup());
        groups.add(g);
        // The cell is found in the second group, after an empty one.
        assertTrue(groups.contains(new Cell(1, 2)));
        assertFalse(groups.contains(new Cell(2, 1)));
    }

    @Test
    public void swapAndFindMatchesMatchesASpecialWithAnyColour() {
        Board b = plainBoard();
        put(b, CellKind.icon_special, 3, 3);
        // Each of the six colour codes sits in turn beside the special; swapping them yields one
        // group of just those two cells, with no line of three needed.
        for (int code = 1; code <= 6; ++code) {
            put(b, Cell2.kindFromCode(code), 3, 4);
            MatchGroups groups = b.swapAndFindMatches(new Cell(3, 3), new Cell(3, 4));
            assertEquals(1, groups.size());
            assertCells(groups.get(0), 3, 3, 3, 4);
        }
        assertTrue(b.swapAndFindMatches(new Cell(0, 0), new Cell(0, 1)).isEmpty());
    }

    @Test
    public void findHintReturnsASwapThatMakesAMatch() {
        Board b = plainBoard();
        assertTrue(b.findHint().isEmpty());
        // Type1 at 0,0 and 0,1 lacks only 0,2, which the Type1 at 1,2 can fill.
        put(b, CellKind.Type1, 0, 0, 0, 1, 1, 2);
        JewelGroup hint = b.findHint();
        assertCells(hint, 1, 2, 0, 2, 0, 0, 0, 1);
        // The hint lists the swap first, 1,2 to 0,2, then the cells the match joins.
        Cell from = hint.get(0), to = hint.get(1);
        assertTrue(b.findMatches().isEmpty());
        b.swapTiles(from.row, from.col, to.row, to.col);
        MatchGroups groups = b.findMatches();
        assertEquals(1, groups.size());
        assertCells(groups.get(0), 0, 0, 0, 1, 0, 2);
    }

    /**
     * loadLevel runs 20 times, and after each run the board must have no match and a hint; the
     * timeout bounds its rebuilding.
     */
    @Test(timeout = 20000)
    public void loadLevelRebuildsUntilNoMatchAndAHint() {
        LevelConfig lc = randomLevel(GameMode.Campaign, 4);
        lc.goalType = LevelConfig.GoalType.Score;
        lc.rowLayout[0][0] = "0110";
        lc.rowLayout[7][7] = "0220";
        lc.rowLayout[4][4] = "0350";
        lc.rowLayout[2][5] = "0001";
        lc.rowLayout[5][2] = "0008";
        Board b = new Board();
        for (int i = 0; i < 20; ++i) {
            b.loadLevel(lc);
            assertTrue(b.findMatches().isEmpty());
            assertFalse(b.findHint().isEmpty());
            // rowLayout[c][r] lands on tileAt(r, c)
            assertTrue(b.tileAt(0, 0).isKind(CellKind.Type1));
            assertTrue(b.tileAt(7, 7).isKind(CellKind.Type2));
            assertTrue(b.tileAt(4, 4).isKind(CellKind.Type3));
            assertTrue(b.tileAt(5, 2).blocked);
            // fall digits 1 and 2 count as ice to clear, 5 does not; effect digits count chains
            assertEquals(3, lc.lockCount);
            assertEquals(3, b.backplaneLeft);
            assertEquals(3, lc.blockCount);
        }
    }
}
