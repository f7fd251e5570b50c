package y2;

/**
 * Stand-in for the shrunk Touchable (y2.i_2, also y2.Touchable) of the libGDX copy the game was
 * built against: holds the real Touchable values.
 */
public class i_2 {
    public static final com.badlogic.gdx.scenes.scene2d.Touchable enabled =
            com.badlogic.gdx.scenes.scene2d.Touchable.enabled;
    public static final com.badlogic.gdx.scenes.scene2d.Touchable disabled =
            com.badlogic.gdx.scenes.scene2d.Touchable.disabled;
}
