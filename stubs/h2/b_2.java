package h2;

import com.badlogic.gdx.graphics.Color;

/**
 * Stand-in for the shrunk Color of the libGDX copy the game was built against: the channels are
 * the fields a, b, c, d (red, green, blue, alpha). A snapshot; toColor gives the real Color.
 */
public class b_2 {
    public float a;
    public float b;
    public float c;
    public float d;

    public b_2(float r, float g, float b, float a) {
        this.a = r;
        this.b = g;
        this.c = b;
        this.d = a;
    }

    public b_2(Color color) {
        this(color.r, color.g, color.b, color.a);
    }

    public Color toColor() {
        return new Color(a, b, c, d);
    }
}
