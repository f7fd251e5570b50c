package c3;

import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the shrunk Array of the libGDX copy the game was built against: the real Array,
 * with the shrunk add/addAll and the size also in field c.
 */
public class a_2<T> extends Array<T> {
    public int c;

    public a_2() {
    }

    public a_2(Array<? extends T> array) {
        super(array);
        c = size;
    }

    public void a(T value) {
        add(value);
        c = size;
    }

    public void b(Array<? extends T> array) {
        addAll(array);
        c = size;
    }
}
