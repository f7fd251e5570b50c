package app.core;

import a2.e_2;

import com.asqteam.cookiestar.MainGame;

import h2.m_2;
import i2.c_2;

import java.util.ArrayList;
import java.util.HashMap;

public class FontManager {
	// Расширение шрифта для загрузки разных битовых шрифтов для разных разрешений экрана
	// Суффикс файла шрифта для загрузки
	private String fontSuffix = "";

	// Имена файлов шрифта для разрешений
	private ArrayList<String> fontFiles;

	// Кэшированные шрифты
	private HashMap<String, c_2> fontCache = null;

	// Кэш активен
	private boolean cacheActive = false;

	// Объект Singleton
	private static FontManager instance;
	
	// Загрузить шрифт, при необходимости дождавшись окончания загрузки
	private c_2 loadFont(String fontName) {		
		String fontPath = "fonts/" + fontName + ".fnt";
		if (fontFiles != null && fontFiles.contains(fontPath))
			fontPath = fontPath.replace(".", fontSuffix + ".");
		
		// шаг 1: если шрифт ещё не загружен, загрузить его сразу
		final e_2 assetType = MainGame.assetManager;
		if (!assetType.b0(fontPath)) {
			final b2.c_2.a_2 params = new b2.c_2.a_2();
			params.e = params.d = m_2.b_2.Linear;
			assetType.d0(fontPath, c_2.class, params);
			// дождаться окончания загрузки
			assetType.u(fontPath);
		} 
		// шаг 2: теперь шрифт загружен, вернуть его
		return assetType.z(fontPath, c_2.class);
	}

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}
	// выгрузить шрифты со старым суффиксом, чтобы их можно было перезагрузить
	private void unloadVariants(String oldSuffix) {
		final e_2 assets = MainGame.assetManager;
		if (oldSuffix != null)
			for (final String fontFileName : fontFiles) {
				final String fontToRemove = fontFileName.replace(".", oldSuffix + ".");
				if (assets.b0(fontToRemove)) {
					assets.j0(fontToRemove);
				}
			}
	}
	
	private boolean isSuffixLoaded(String suffix)
	{
		return false;
	}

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
		final b2.c_2.a_2 params = new b2.c_2.a_2();
		params.e = params.d = m_2.b_2.Linear;

		final e_2 assets = MainGame.assetManager;
		// Загрузить все базовые шрифты, которые нам необходимо: 
		assets.d0("fonts/play_score.fnt", c_2.class, params);
		assets.d0("fonts/booster.fnt", c_2.class, params);
		assets.d0("fonts/fb_score.fnt", c_2.class, params);
		assets.d0("fonts/play_level.fnt", c_2.class, params);
		assets.d0("fonts/score_move.fnt", c_2.class, params);
		assets.d0("fonts/win_score.fnt", c_2.class, params);
		assets.d0("fonts/fntMission.fnt", c_2.class, params);
		assets.d0("fonts/fntLevelIcon.fnt", c_2.class, params);
		assets.d0("fonts/fntCongra.fnt", c_2.class, params);
		assets.d0("fonts/fb_score.fnt", c_2.class, params);
		assets.d0("fonts/Type1.fnt", c_2.class, params);
		assets.d0("fonts/Type2.fnt", c_2.class, params);
		assets.d0("fonts/Type3.fnt", c_2.class, params);
		assets.d0("fonts/Type4.fnt", c_2.class, params);
		assets.d0("fonts/Type5.fnt", c_2.class, params);
		assets.d0("fonts/Type6.fnt", c_2.class, params);
		assets.d0("fonts/icon_special.fnt", c_2.class, params);
		
		if (fontFiles == null) {
			fontFiles = new ArrayList<String>();
		}

		changeFontSuffix(suffix, true);
	}

	public void changeFontSuffix(String suffix, boolean forceLoad) {
		// установить одно и то же разрешение, значит, нам ничего не нужно
		if (fontSuffix.equals(suffix) && !forceLoad) {
			return;
		}
		
		String prevFontSuffix = fontSuffix;
		fontSuffix = suffix;

		final e_2 assets = MainGame.assetManager;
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
			unloadVariants(prevFontSuffix);
		}
		// шаг 3: загрузить шрифты для этого разрешения (Стандартный шаг загрузки)
		final b2.c_2.a_2 params = new b2.c_2.a_2();
		params.e = params.d = m_2.b_2.Linear;

		// Загрузить все шрифты, которые нам нужны
		for (final String pathToLoad : fontFiles)
			assets.d0(pathToLoad.replace(".", fontSuffix + "."), c_2.class, params);
	}

	// Получить шрифт по имени
	public c_2 getFont(String fontName, String carset) {
		String fontPath = "fonts/" + fontName + ".fnt";
		if (fontFiles != null)
			fontFiles.contains(fontPath);

		return loadFont(fontName);
	}

	public c_2 getCachedFont(String fontName, String charSet, boolean preloadFont) {
		if (!cacheActive || !preloadFont) {
			return getFont(fontName, charSet);
		}

		if (fontCache.containsKey(fontName)) {
			return fontCache.get(fontName);

		} else {
			final c_2 font = getFont(fontName, __cache_achievements_sets);
			fontCache.put(fontName, font);
			return fontCache.get(fontName);

		}
	}

	static final String __cache_achievements_sets = "1234567890.-+:/\\ ";
}
