package app.core;

import c3.m_2;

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

import z1.q_2;

////////////////////////////////////////////////////////////////////////
////Это singleton-объект для управления экранами
public final class SceneManager {
	
	public enum Screen {
		LOADING {
			@Override
			public q_2 create() {
				return new LoadingScreen();
			}
		},
		MAIN {
			@Override
			public q_2 create() {
				return new MainScreen();
			}
		},
		LEVEL {
			@Override
			public q_2 create() {
				return new LevelScreen();
			}
		},
		GAME {
			@Override
			public q_2 create() {
				return new GameScreen();
			}
		},
		CHALLENGE_GAME {
			@Override
			public q_2 create() {
				return new ChallengeGameScreen();
			}
		},
		ARCADE_GAME {
			@Override
			public q_2 create() {
				return new ArcadeGameScreen();
			}
		},		
		PUZZLE_GAME {
			@Override
			public q_2 create() {
				return new PuzzleGameScreen();
			}
		},
		CAMPAIGN {
			@Override
			public q_2 create() {
				return new CampaignScreen();
			}
		},		
		LUCKY {
			@Override
			public q_2 create() {
				return new LuckyScreen();
			}
		},
		QUIT {
			@Override
			public q_2 create() {
				return new QuitScreen();
			}
		}
		;
		
		public abstract q_2 create();
	}
	
	private MainGame game;	
	private m_2<q_2> screens = new m_2<q_2>();
		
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
		for (q_2 sc : screens.i()) {
		    sc.a();
		}
		
		screens.clear();		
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
		return game.platform;
	}
	
	// Показать экран
	public void showScreen(Screen screenEnum) {
		if (game == null) return;
		
		// если экран ещё не был создан, создать его
		if (!screens.a(screenEnum.ordinal())) 
		    screens.f(screenEnum.ordinal(), screenEnum.create());
		
	    // показать экран
		getGame().setScreen(screens.get(screenEnum.ordinal()));
	}	
}
