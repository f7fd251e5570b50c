package v2;

/**
 * Stand-in for the readable name of the shrunk Interpolation (f_2) in the libGDX copy the game
 * was built against.
 */
public class Interpolation extends f_2 {
}
