/*
 * Mutable row and column pair used for board positions and path steps; the no-argument form starts
 * at -1, -1.
 */
package board;

public class Cell {
    public int row;
    public int col;

    public Cell() {
        row = -1;
        col = -1;
    }

    public Cell(int r, int c) {
        row = r;
        col = c;
    }

    public Cell(Cell other) {
        row = other.row;
        col = other.col;
    }

    public boolean sameAs(Cell other) {
        return row == other.row && col == other.col;
    }
}
