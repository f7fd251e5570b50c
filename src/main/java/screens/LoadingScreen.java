/*
 * Queues the game atlas, the lucky atlas and four background textures on the shared asset manager
 * when shown, and starts fonts and sound registration. Each frame draws the stage and advances
 * loading. Once everything is in, every Assets atlas points at the game atlas, audio loads and the
 * lucky wheel opens.
 */
package screens;

import app.assets.Assets;
import app.core.FontManager;
import app.core.SceneManager;
import app.core.SoundManager;
import app.play.StageScreen;

import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * LOADING: queues every atlas, background, font and sound, fills Assets once all are loaded and
 * then shows the lucky wheel.
 */
public class LoadingScreen extends BaseScreen {
	public LoadingScreen() {
		super(new StageScreen());
	}

	@Override
	public void show() {
		super.show();
		MainGame.assetManager.load("atlas/game.atlas", TextureAtlas.class);
		MainGame.assetManager.load("lucky.pak", TextureAtlas.class);
		MainGame.assetManager.load("backgrounds/home_bg.jpg", Texture.class);
		MainGame.assetManager.load("backgrounds/play_bg.jpg", Texture.class);
		MainGame.assetManager.load("backgrounds/detail_world2_bg.jpg", Texture.class);
		MainGame.assetManager.load("backgrounds/detail_world3_bg.jpg", Texture.class);
		FontManager.getInstance().initFonts("");
		SoundManager.getInstance().registerSounds();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// update loads a little per call and returns true only when the queue is empty.
		if (MainGame.assetManager.update()) {
			// one atlas holds every region the screens look up
			TextureAtlas atlas = MainGame.assetManager.get("atlas/game.atlas", TextureAtlas.class);
			// All eight fields share one atlas, so a lookup through any of them finds the same
			// regions.
			Assets.MainAtlas = Assets.IconAtlas = Assets.EffectAtlas = Assets.HeaderAtlas = atlas;
			Assets.ChefAtlas = Assets.CharacterAtlas = Assets.TextAtlas = Assets.thunderAtlas = atlas;
			SoundManager.getInstance().loadAudio();
			SceneManager.getInstance().showScreen(SceneManager.Screen.LUCKY);
		}
	}
}
