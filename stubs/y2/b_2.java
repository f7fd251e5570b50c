package y2;

/**
 * Stand-in for the shrunk Actor (y2.b_2) of the libGDX copy the game was built against; the
 * members are those of y2.Actor.
 */
public class b_2 extends Actor {
}
