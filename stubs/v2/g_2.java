package v2;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for the shrunk Intersector of the libGDX copy the game was built against.
 */
public class g_2 {

    public static boolean a(Vector2 p1, Vector2 p2, Vector2 p3, Vector2 p4, Vector2 intersection) {
        return Intersector.intersectSegments(p1, p2, p3, p4, intersection);
    }
}
