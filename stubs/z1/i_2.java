package z1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for the shrunk Gdx of the libGDX copy the game was built against: e is the files
 * module, reaching Gdx.files only when called, since the backend sets it at start.
 */
public class i_2 {
    public static final Files e = new Files();

    public static class Files {
        public FileHandle a(String path) {
            return Gdx.files.internal(path);
        }
    }
}
