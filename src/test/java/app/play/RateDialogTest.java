/*
 * Runs the rate prompt twice on the main menu of a live game. Preset settings make this the third
 * launch, 25 hours after the first, so the menu shows a RateDialog. Tapping no moves the
 * first-launch time to now and stops the prompt. Moving that time back a day brings the prompt
 * back. Tapping yes then sets dontshowagain and reaches the platform's rateApp, which a logger
 * swapped in on the GL thread records.
 */
package app.play;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import app.core.SceneManager;
import app.dialog.RateDialog;
import board.SettingsStore;
import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import screens.BaseScreen;
import screens.LoadingScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;

public class RateDialogTest {

	@Test
	public void noAsksAgainADayLaterAndYesOpensTheStorePage() throws Throwable {
		// the third launch, a day after the first
		Properties settings = new Properties();
		settings.put("launch_count", "2");
		// 25 * 3600 * 1000 ms is 90,000,000 ms, an hour past a full day.
		settings.put("date_firstlaunch", "" + (System.currentTimeMillis() - 25 * 3600 * 1000L));
		GameRunner runner = new GameRunner(settings);
		// The logger fills it on the GL thread while the test thread reads it.
		List<String> platform = new CopyOnWriteArrayList<>();
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		StageScreen menu = runner.run(() -> {
			Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
				@Override
				public void log(String tag, String message) {
					platform.add(message);
				}
			});
			SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
			return ((BaseScreen) runner.game.getScreen()).stage;
		});

		RateDialog rate = runner.run(() -> (RateDialog) GameRunner.find(menu.getRoot(), a -> a instanceof RateDialog));
		long before = System.currentTimeMillis();
		tap(runner, rate, 375);
		// No restarts the clock, so the first-launch time must now be no earlier than just before
		// the tap.
		assertTrue(MainGame.settings.getLongOr("date_firstlaunch", 0) >= before);
		assertFalse(runner.run(() -> SettingsStore.shouldShowRate()));

		// a day later the menu asks again
		RateDialog again = runner.run(() -> {
			MainGame.settings.putLong("date_firstlaunch", before - 25 * 3600 * 1000L);
			SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
			return (RateDialog) GameRunner.find(menu.getRoot(), a -> a instanceof RateDialog);
		});
		tap(runner, again, 186);
		assertTrue(MainGame.prefs.getBoolean("dontshowagain"));
		assertTrue(platform.contains("rateApp"));
		runner.exit();
	}

	/** Taps the dialog's yes (x 186) or no (x 375) and waits until it has closed. */
	static void tap(GameRunner runner, RateDialog dialog, float x) throws Throwable {
		PauseDialogTest.tap(runner, dialog, x, 271);
		runner.waitUntil(() -> dialog.getStage() == null, 10000);
	}
}
