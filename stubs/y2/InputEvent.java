package y2;

/**
 * Stand-in for the shrunk InputEvent (y2.InputEvent, also y2.f_2) of the libGDX copy the game was
 * built against; the members are those of y2.f_2.
 */
public class InputEvent extends f_2 {
    public InputEvent(com.badlogic.gdx.scenes.scene2d.InputEvent event) {
        super(event);
    }
}
