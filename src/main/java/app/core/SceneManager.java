/*
 * Keeps one libGDX screen per Screen constant, creating each only the first time it is shown and
 * handing it to the shared MainGame. Screens are cached in an IntMap keyed by the constant's
 * ordinal, so switching back to a screen reuses the same object and its state. setGame must run
 * before showScreen, which otherwise does nothing. dispose releases every cached screen and drops
 * the singleton, so the next getInstance starts with an empty cache and no game.
 */
package app.core;

import com.badlogic.gdx.utils.IntMap;

import com.asqteam.cookiestar.MainGame;

import platform.Platform;

import screens.ArcadeGameScreen;
import screens.CampaignScreen;
import screens.ChallengeGameScreen;
import screens.GameScreen;
import screens.LevelScreen;
import screens.LoadingScreen;
import screens.LuckyScreen;
import screens.MainScreen;
import screens.PuzzleGameScreen;
import screens.QuitScreen;

////////////////////////////////////////////////////////////////////////
////Это singleton-объект для управления экранами
public final class SceneManager {
	
	/**
	 * Each constant builds a new screen in create(); because showScreen calls create() only when
	 * the ordinal is not yet cached, a screen's constructor runs at most once per manager
	 * instance.
	 */
	public enum Screen {
		LOADING {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new LoadingScreen();
			}
		},
		MAIN {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new MainScreen();
			}
		},
		LEVEL {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new LevelScreen();
			}
		},
		GAME {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new GameScreen();
			}
		},
		CHALLENGE_GAME {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new ChallengeGameScreen();
			}
		},
		ARCADE_GAME {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new ArcadeGameScreen();
			}
		},		
		PUZZLE_GAME {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new PuzzleGameScreen();
			}
		},
		CAMPAIGN {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new CampaignScreen();
			}
		},		
		LUCKY {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new LuckyScreen();
			}
		},
		QUIT {
			@Override
			public com.badlogic.gdx.Screen create() {
				return new QuitScreen();
			}
		}
		;
		
		public abstract com.badlogic.gdx.Screen create();
	}
	
	private MainGame game;	
	/**
	 * Keyed by Screen.ordinal(), so each enum constant maps to at most one cached screen.
	 */
	private IntMap<com.badlogic.gdx.Screen> screens = new IntMap<com.badlogic.gdx.Screen>();
		
	// ----------------------------------------------------------------------
	// синглтон
	// объект, который позволяет получить экземпляр (SceneManager — singleton)
	// ссылка на экземпляр
	private static SceneManager instance;
	
	// приватный конструктор (чтобы нельзя было вызвать оператор 'new')
	private SceneManager() {
	}
	
	// получить экземпляр
	public static SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		return instance;
	}
	
	// освободить все экраны и сбросить экземпляр
	public void dispose() {
		// dispose all the screens
		for (com.badlogic.gdx.Screen sc : screens.values()) {
		    // Every cached screen is disposed before the map is cleared; clearing first would lose
		    // the references and leave their resources allocated.
		    sc.dispose();
		}
		
		screens.clear();		
		// The next getInstance call builds a fresh manager whose game field is null, so setGame
		// has to be called again before showScreen will show anything.
		instance = null; // больше экземпляра не существует
	}	
	
	// Геттеры и сеттеры
	public MainGame getGame() {
		return game;
	}
	
	public void setGame(MainGame game) {
		this.game = game;
	}

	public Platform getPlatform() {
		// Reads the platform through the stored game, so it throws NullPointerException if setGame
		// has not been called with a non-null game.
		return game.platform;
	}
	
	// Показать экран
	public void showScreen(Screen screenEnum) {
		// Without a game nothing can be shown, so the call returns before creating or caching a
		// screen; otherwise the screen is created on first use, stored under its ordinal, then
		// passed to setScreen.
		if (game == null) return;
		
		// если экран ещё не был создан, создать его
		if (!screens.containsKey(screenEnum.ordinal())) 
		    screens.put(screenEnum.ordinal(), screenEnum.create());
		
	    // показать экран
		getGame().setScreen(screens.get(screenEnum.ordinal()));
	}	
}
