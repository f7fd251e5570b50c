/*
 * Runs the real main menu and checks its buttons by tapping them in the order the actor search
 * finds them: mode buttons store CurrentMode and open a level list, audio buttons flip
 * SoundManager and the stored flags, and top-bar buttons reach the platform, seen through a
 * swapped logger. The rate dialog test seeds launch settings and shows the menu again for each
 * case. The menu counts as ready once its fifth button reaches x 208, where its slide-in ends.
 */
package app.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import app.brivetor.Button;
import app.brivetor.LevelButton;
import app.core.SceneManager;
import app.core.SoundManager;
import app.dialog.RateDialog;
import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.scenes.scene2d.Actor;
import screens.BaseScreen;
import screens.LevelScreen;
import screens.LuckyScreen;
import screens.MainScreen;

/** The main menu: mode buttons, audio buttons, top-bar buttons, the rate dialog and back. */
public class MainMenuTest {

	@Test
	public void modeButtonsStoreTheModeAndOpenItsLevelList() throws Throwable {
		GameRunner runner = new GameRunner();
		StageScreen menu = menu(runner);
		// arcade, puzzle and campaign are the first three buttons, top to bottom
		int[] modes = { 3, 2, 4 };
		for (int i = 0; i < 3; i++) {
			tap(runner, menu, i);
			runner.waitUntil(() -> runner.game.getScreen() instanceof LevelScreen, 10000);
			assertEquals(modes[i], (int) runner.run(() -> MainGame.settings.getCurrentMode()));
			StageScreen list = stage(runner);
			// The list must hold one LevelButton per level of that mode, as SettingsStore gives
			// it.
			assertEquals(board.SettingsStore.getLevelCount(modes[i]), (int) runner.run(() -> count(list, LevelButton.class)));
			runner.run(() -> list.keyDown(Keys.BACK));
			// Back returns to the menu, and the wait includes the slide-in so the next tap finds
			// its button in place.
			runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen && nth(menu, 4).getX() == 208, 10000);
		}
		runner.exit();
	}

	@Test
	public void musicAndSoundButtonsToggleAndKeepTheirSetting() throws Throwable {
		GameRunner runner = new GameRunner();
		StageScreen menu = menu(runner);
		tap(runner, menu, 5);
		runner.run(() -> {
			assertFalse(SoundManager.getInstance().isMusicOn());
			assertTrue(SoundManager.getInstance().isSoundOn());
			// Default true, so a false here can only come from a stored false.
			assertFalse(MainGame.prefs.getBoolean("Music", true));
			return null;
		});
		tap(runner, menu, 6);
		runner.run(() -> {
			assertFalse(SoundManager.getInstance().isSoundOn());
			assertFalse(MainGame.prefs.getBoolean("Sound", true));
			return null;
		});
		// a second tap turns music on again
		tap(runner, menu, 5);
		// Here the default is false, so true proves the stored setting was turned back on.
		assertTrue(runner.run(() -> SoundManager.getInstance().isMusicOn() && MainGame.prefs.getBoolean("Music", false)));
		runner.exit();
	}

	@Test
	public void topButtonsReachThePlatformAndBackCloses() throws Throwable {
		GameRunner runner = new GameRunner();
		StageScreen menu = menu(runner);
		List<String> calls = new ArrayList<>();
		runner.run(() -> {
			// The platform calls show up as log messages in this desktop run, so a logger that
			// records them lets the test see each call.
			Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
				@Override
				public void log(String tag, String message) {
					calls.add(message);
				}
			});
			return null;
		});
		// rate, share, achievements, leaderboard
		for (int i = 7; i <= 10; i++)
			tap(runner, menu, i);
		runner.run(() -> {
			assertTrue(MainGame.settings.getFlag("dontshowagain"));
			assertEquals(List.of("rateApp", "share null", "showAchievements", "showLeaderboard"), calls);
			return null;
		});
		runner.run(() -> menu.keyDown(Keys.BACK));
		// Back on the menu ends the app, so the test waits for that instead of calling exit.
		runner.waitForEnd();
	}

	@Test
	public void theRateDialogShowsOnTheThirdLaunchADayAfterTheFirst() throws Throwable {
		Properties settings = new Properties();
		settings.setProperty("launch_count", "2");
		// With two launches stored and the first one 25 hours ago, the launch the runner makes is
		// the third, a day after the first.
		settings.setProperty("date_firstlaunch", "" + (System.currentTimeMillis() - 25 * 3600 * 1000L));
		GameRunner runner = new GameRunner(settings);
		StageScreen menu = menu(runner);
		assertNotNull(runner.run(() -> GameRunner.find(menu.getRoot(), a -> a instanceof RateDialog)));

		// not within a day of the first launch, not once rated, not on another launch
		assertNull(rateDialogAfter(runner, menu, 3, System.currentTimeMillis() - 3600 * 1000L, false));
		// A first launch at time 0 is long past, so only the rated flag keeps the dialog away.
		assertNull(rateDialogAfter(runner, menu, 3, 0, true));
		assertNull(rateDialogAfter(runner, menu, 4, 0, false));
		runner.exit();
	}

	static Actor rateDialogAfter(GameRunner runner, StageScreen menu, int launches, long firstLaunch,
			boolean rated) throws Throwable {
		return runner.run(() -> {
			MainGame.settings.putInt("launch_count", launches);
			MainGame.settings.putLong("date_firstlaunch", firstLaunch);
			MainGame.settings.putFlag("dontshowagain", rated);
			SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
			// The search runs in the same call as showScreen, so it finds only a dialog added
			// while the menu is being shown.
			return GameRunner.find(menu.getRoot(), a -> a instanceof RateDialog);
		});
	}

	/** Leaves the lucky wheel for the menu and waits for the mode buttons to slide in. */
	static StageScreen menu(GameRunner runner) throws Throwable {
		runner.waitUntil(() -> runner.game.getScreen() instanceof LuckyScreen, 60000);
		runner.run(() -> {
			SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
			return null;
		});
		StageScreen menu = stage(runner);
		runner.waitUntil(() -> nth(menu, 4).getX() == 208, 10000);
		return menu;
	}

	static StageScreen stage(GameRunner runner) throws Throwable {
		return runner.run(() -> ((BaseScreen) runner.game.getScreen()).stage);
	}

	/** Taps the menu's n-th button (depth first). */
	static void tap(GameRunner runner, StageScreen menu, int n) throws Throwable {
		runner.run(() -> {
			GameRunner.tap(menu, nth(menu, n));
			return null;
		});
	}

	static Actor nth(StageScreen menu, int n) {
		int[] left = { n };
		// Zero-based: the counter is compared before it drops, so n = 0 matches the first Button
		// and n = 5 the sixth.
		return GameRunner.find(menu.getRoot(), a -> a instanceof Button && left[0]-- == 0);
	}

	static int count(StageScreen stage, Class<?> type) {
		int[] found = { 0 };
		// The predicate never matches, since the counter is never below zero before its increment,
		// so the search visits every actor and found ends as the number of matching ones.
		GameRunner.find(stage.getRoot(), a -> type.isInstance(a) && found[0]++ < 0);
		return found[0];
	}
}
