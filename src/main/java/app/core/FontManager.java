package app.core;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.asqteam.cookiestar.MainGame;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton that picks a per-resolution variant of each bitmap font by inserting fontSuffix before
 * the file extension. All fonts are owned and disposed by MainGame.assetManager; this class only
 * holds references.
 */
public class FontManager {
	// Расширение шрифта для загрузки разных битовых шрифтов для разных разрешений экрана
	// Суффикс файла шрифта для загрузки
	private String fontSuffix = "";

	// Имена файлов шрифта для разрешений
	private ArrayList<String> fontFiles;

	// Кэшированные шрифты
	private HashMap<String, BitmapFont> fontCache = null;

	// Кэш активен
	private boolean cacheActive = false;

	// Объект Singleton
	private static FontManager instance;
	
	// Загрузить шрифт, при необходимости дождавшись окончания загрузки
	private BitmapFont loadFont(String fontName) {		
		// For "play_score" and suffix "_hd" this gives "fonts/play_score.fnt", then
		// "fonts/play_score_hd.fnt". replace() suffixes every dot, so font names must contain no
		// dot.
		String fontPath = "fonts/" + fontName + ".fnt";
		// Only paths listed in fontFiles get the suffix; any other name loads the base file.
		if (fontFiles != null && fontFiles.contains(fontPath))
			fontPath = fontPath.replace(".", fontSuffix + ".");
		
		// шаг 1: если шрифт ещё не загружен, загрузить его сразу
		final AssetManager assets = MainGame.assetManager;
		// Loads synchronously: finishLoadingAsset blocks until this one font is ready, so a call
		// on the render thread can stall a frame.
		if (!assets.isLoaded(fontPath)) {
			final BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
			// Linear filtering on both min and mag so text drawn at a scale other than 1 stays
			// smooth; same parameters as the queued loads.
			params.magFilter = params.minFilter = Texture.TextureFilter.Linear;
			assets.load(fontPath, BitmapFont.class, params);
			// дождаться окончания загрузки
			assets.finishLoadingAsset(fontPath);
		} 
		// шаг 2: теперь шрифт загружен, вернуть его
		return assets.get(fontPath, BitmapFont.class);
	}

	/**
	 * Created on first call, without locking.
	 */
	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}
	// выгрузить шрифты со старым суффиксом, чтобы их можно было перезагрузить
	private void unloadVariants(String oldSuffix) {
		// A null old suffix means there is nothing to unload. Each listed file gets the old suffix
		// before its dot, e.g. "fonts/Type1.fnt" with "_hd" gives "fonts/Type1_hd.fnt".
		final AssetManager assets = MainGame.assetManager;
		if (oldSuffix != null)
			for (final String fontFileName : fontFiles) {
				final String fontToRemove = fontFileName.replace(".", oldSuffix + ".");
				// AssetManager.unload on a name that is not loaded throws, so only loaded variants
				// are unloaded.
				if (assets.isLoaded(fontToRemove)) {
					assets.unload(fontToRemove);
				}
			}
	}
	
	private boolean isSuffixLoaded(String suffix)
	{
		return false;
	}

	/**
	 * Only forgets references; the fonts themselves stay loaded in the AssetManager.
	 */
	private void clearCache() {
		if (fontCache != null) {
			fontCache.clear();
			fontCache = null;
		}
	}

	// инициализировать этот менеджер, мы будем загрузить все шрифты
	public void initFonts(String suffix)
	{		
		// Установите переменные
		fontSuffix = suffix;
		// The base fonts are only queued here; they are usable after the AssetManager has finished
		// its queue.
		final BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
		params.magFilter = params.minFilter = Texture.TextureFilter.Linear;

		final AssetManager assets = MainGame.assetManager;
		// Загрузить все базовые шрифты, которые нам необходимо: 
		assets.load("fonts/play_score.fnt", BitmapFont.class, params);
		assets.load("fonts/booster.fnt", BitmapFont.class, params);
		assets.load("fonts/fb_score.fnt", BitmapFont.class, params);
		assets.load("fonts/play_level.fnt", BitmapFont.class, params);
		assets.load("fonts/score_move.fnt", BitmapFont.class, params);
		assets.load("fonts/win_score.fnt", BitmapFont.class, params);
		assets.load("fonts/fntMission.fnt", BitmapFont.class, params);
		assets.load("fonts/fntLevelIcon.fnt", BitmapFont.class, params);
		assets.load("fonts/fntCongra.fnt", BitmapFont.class, params);
		assets.load("fonts/fb_score.fnt", BitmapFont.class, params);
		assets.load("fonts/Type1.fnt", BitmapFont.class, params);
		assets.load("fonts/Type2.fnt", BitmapFont.class, params);
		assets.load("fonts/Type3.fnt", BitmapFont.class, params);
		assets.load("fonts/Type4.fnt", BitmapFont.class, params);
		assets.load("fonts/Type5.fnt", BitmapFont.class, params);
		assets.load("fonts/Type6.fnt", BitmapFont.class, params);
		assets.load("fonts/icon_special.fnt", BitmapFont.class, params);
		
		// Created once and kept across later calls, so repeated init keeps earlier entries.
		if (fontFiles == null) {
			fontFiles = new ArrayList<String>();
		}

		// fontSuffix already equals suffix at this point, so without forceLoad the equality check
		// would return before queuing anything.
		changeFontSuffix(suffix, true);
	}

	/**
	 * suffix should be non-null: it becomes fontSuffix, which is dereferenced by equals() on the
	 * next call.
	 */
	public void changeFontSuffix(String suffix, boolean forceLoad) {
		// установить одно и то же разрешение, значит, нам ничего не нужно
		if (fontSuffix.equals(suffix) && !forceLoad) {
			return;
		}
		
		String prevFontSuffix = fontSuffix;
		// Set before queuing, so the loop below and later loadFont calls use the new suffix.
		fontSuffix = suffix;

		final AssetManager assets = MainGame.assetManager;
		// Сброс флага кэшированных шрифтов, если уже использовалась функция getCachedFont
		cacheActive = false;

		// Загрузка шагов / очистка
		// Шаг 1. Проверьте, могут ли эти шрифты уже быть загружены
		if (suffix != null && isSuffixLoaded(suffix)) {
			return;
		}
		// шаг 2: удалить нагрузки других разрешений
		if (isSuffixLoaded(prevFontSuffix)) {
			clearCache();
		} else if (!forceLoad) {
			// Old variants are unloaded only on a non-forced change; a forced load keeps them.
			unloadVariants(prevFontSuffix);
		}
		// шаг 3: загрузить шрифты для этого разрешения (Стандартный шаг загрузки)
		final BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
		params.magFilter = params.minFilter = Texture.TextureFilter.Linear;

		// Загрузить все шрифты, которые нам нужны
		for (final String pathToLoad : fontFiles)
			assets.load(pathToLoad.replace(".", fontSuffix + "."), BitmapFont.class, params);
	}

	// Получить шрифт по имени
	public BitmapFont getFont(String fontName, String charSet) {
		String fontPath = "fonts/" + fontName + ".fnt";
		if (fontFiles != null)
			fontFiles.contains(fontPath);

		// May block until the font is loaded.
		return loadFont(fontName);
	}

	/**
	 * Returns getFont's result unless caching is active and preloadFont is set. Cache entries are
	 * keyed by name only and loaded with CACHED_CHAR_SET, whatever charSet was passed.
	 */
	public BitmapFont getCachedFont(String fontName, String charSet, boolean preloadFont) {
		if (!cacheActive || !preloadFont) {
			return getFont(fontName, charSet);
		}

		if (fontCache.containsKey(fontName)) {
			return fontCache.get(fontName);

		} else {
			final BitmapFont font = getFont(fontName, CACHED_CHAR_SET);
			fontCache.put(fontName, font);
			return fontCache.get(fontName);

		}
	}

	/**
	 * Digits, dot, minus, plus, colon, slash, backslash and space; the backslash is escaped in the
	 * literal.
	 */
	static final String CACHED_CHAR_SET = "1234567890.-+:/\\ ";
}
