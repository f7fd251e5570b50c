package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Static helpers for the small actor effects used across screens and dialogs.
 */
public final class ActorEffects {
    private ActorEffects() {
    }

    public static FileHandle openStream(String path) {
        return Gdx.files.internal(path);
    }
}
