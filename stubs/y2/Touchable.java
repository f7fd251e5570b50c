package y2;

/**
 * Stand-in for the shrunk Touchable (y2.Touchable, also y2.i_2) of the libGDX copy the game was
 * built against; the values are those of y2.i_2.
 */
public class Touchable extends i_2 {
}
