package h2;

/**
 * Stand-in for the readable name of Color in the shrunk libGDX copy the game was built against:
 * the real Color, since it goes into real label styles.
 */
public class Color extends com.badlogic.gdx.graphics.Color {

    public Color(float r, float g, float b, float a) {
        super(r, g, b, a);
    }
}
