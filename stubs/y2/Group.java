package y2;

/**
 * Stand-in for the shrunk Group (y2.Group, also y2.e_2) of the libGDX copy the game was built
 * against; the members are those of y2.e_2.
 */
public class Group extends e_2 {
}
