package c3;

import com.badlogic.gdx.utils.ShortArray;

/**
 * Stand-in for the shrunk ShortArray of the libGDX copy the game was built against.
 */
public class i0_2 extends ShortArray {

    public i0_2(ShortArray array) {
        super(array);
    }

    public short[] f() {
        return toArray();
    }
}
