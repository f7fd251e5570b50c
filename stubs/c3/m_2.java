package c3;

import com.badlogic.gdx.utils.IntMap;

/**
 * Stand-in for the shrunk IntMap of the libGDX copy the game was built against.
 */
public class m_2<V> extends IntMap<V> {

    public boolean a(int key) {
        return containsKey(key);
    }

    public V f(int key, V value) {
        return put(key, value);
    }

    public Values<V> i() {
        return values();
    }
}
