package app.assets;

import i2.o_2;

/**
 * The texture atlases the screens draw from. The loading screen fills every field before the first
 * screen is shown.
 */
public final class Assets {
    public static o_2 MainAtlas;
    public static o_2 IconAtlas;
    public static o_2 EffectAtlas;
    public static o_2 HeaderAtlas;
    public static o_2 ChefAtlas;
    public static o_2 CharacterAtlas;
    public static o_2 TextAtlas;
    public static o_2 thunderAtlas;

    private Assets() {
    }
}
