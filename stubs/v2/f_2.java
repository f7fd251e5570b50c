package v2;

/**
 * Stand-in for the shrunk Interpolation of the libGDX copy the game was built against: its
 * shrunk static fields hold the real interpolations.
 */
public class f_2 {
    public static final com.badlogic.gdx.math.Interpolation a = com.badlogic.gdx.math.Interpolation.linear;
    public static final com.badlogic.gdx.math.Interpolation x = com.badlogic.gdx.math.Interpolation.sine;
    public static final com.badlogic.gdx.math.Interpolation y = com.badlogic.gdx.math.Interpolation.sineIn;
    public static final com.badlogic.gdx.math.Interpolation z = com.badlogic.gdx.math.Interpolation.sineOut;
    public static final com.badlogic.gdx.math.Interpolation I = com.badlogic.gdx.math.Interpolation.circleOut;
    public static final com.badlogic.gdx.math.Interpolation Q = com.badlogic.gdx.math.Interpolation.bounceIn;
    public static final com.badlogic.gdx.math.Interpolation R = com.badlogic.gdx.math.Interpolation.bounceOut;
}
