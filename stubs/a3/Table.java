package a3;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for the shrunk Table (a3.Table) of the libGDX copy the game was built against: a shrunk
 * Group (the game hands it on as a y2.e_2) that lays its cells out with a real Table of its size.
 * a1 = bottom, k1 = left, X0 = add.
 */
public class Table extends y2.e_2 {
    private final com.badlogic.gdx.scenes.scene2d.ui.Table table = new com.badlogic.gdx.scenes.scene2d.ui.Table();

    public Table() {
        addActor(table);
    }

    @Override
    protected void v0() {
        super.v0();
        table.setSize(getWidth(), getHeight());
    }

    public Table a1() {
        table.bottom();
        return this;
    }

    public Table k1() {
        table.left();
        return this;
    }

    public Cell X0(Actor actor) {
        return new Cell(table.add(actor));
    }
}
