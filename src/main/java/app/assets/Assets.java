package app.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The texture atlases the screens draw from. The loading screen fills every field before the first
 * screen is shown.
 */
public final class Assets {
    /**
     * Null until LoadingScreen sees the asset manager finish, so reading any of these earlier
     * gives null.
     */
    public static TextureAtlas MainAtlas;
    public static TextureAtlas IconAtlas;
    public static TextureAtlas EffectAtlas;
    public static TextureAtlas HeaderAtlas;
    public static TextureAtlas ChefAtlas;
    public static TextureAtlas CharacterAtlas;
    public static TextureAtlas TextAtlas;
    public static TextureAtlas thunderAtlas;

    private Assets() {
    }
}
