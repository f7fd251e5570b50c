package y2;

/**
 * Stand-in for the shrunk InputEvent (y2.f_2, also y2.InputEvent) of the libGDX copy the game was
 * built against: wraps the real event that libGDX hands to an InputListener.
 */
public class f_2 {
    public final com.badlogic.gdx.scenes.scene2d.InputEvent event;

    public f_2(com.badlogic.gdx.scenes.scene2d.InputEvent event) {
        this.event = event;
    }

    public boolean h() {
        return event.isStopped();
    }

    public void m() {
        event.stop();
    }
}
