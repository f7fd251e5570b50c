package o2;

/**
 * Stand-in for a shrunk class of the libGDX copy the game was built against; only r2.a_2 extends
 * it, and no member of it is called.
 */
public abstract class b_2 {
}
