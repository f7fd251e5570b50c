package a3;

/**
 * Stand-in for the shrunk Cell of the libGDX copy the game was built against: wraps the real table
 * cell; e = width.
 */
public class Cell {
    private final com.badlogic.gdx.scenes.scene2d.ui.Cell<?> cell;

    public Cell(com.badlogic.gdx.scenes.scene2d.ui.Cell<?> cell) {
        this.cell = cell;
    }

    public Cell e(float width) {
        cell.width(width);
        return this;
    }
}
