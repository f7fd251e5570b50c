/*
 * Checks the lucky wheel after loading by tapping its spin button twice, reading which prize count
 * grew in the settings, and checking that the same amount reached modes 0 to 4 and the Next
 * screen's label before back returns to the menu.
 */
package app.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import app.brivetor.Button;
import app.brivetor.Label;
import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import screens.LuckyScreen;
import screens.MainScreen;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** The lucky wheel after loading: one spin, its prize kept for every mode, then the menu. */
public class LuckyWheelTest {
	/**
	 * Prize names as used in the settings keys, which take the form mode, underscore, name.
	 */
	static final String[] PRIZES = { "Coin", "Hammer", "Boom", "Thunder" };

	@Test
	public void oneSpinAddsItsPrizeToEveryModeAndBackLeadsToTheMenu() throws Throwable {
		GameRunner runner = new GameRunner();
		runner.waitUntil(() -> runner.game.getScreen() instanceof LuckyScreen, 60000);
		StageScreen wheel = MainMenuTest.stage(runner);
		// The spin button is taken as the first Image that has a listener.
		Actor center = runner.run(() -> GameRunner.find(wheel.getRoot(),
				actor -> actor instanceof Image && actor.getListeners().size > 0));
		runner.run(() -> {
			// Mode 2 starts at 5 of each, so the check further down can tell that the prize is
			// added to the count and does not overwrite it.
			for (String name : PRIZES)
				MainGame.settings.putInt("2_" + name, 5);
			GameRunner.tap(wheel, center);
			// the centre is gone: a second tap at the same place spins nothing
			GameRunner.tap(wheel, center);
			return null;
		});

		// one prize, the same for modes 0 to 4: 1-3 coins or one booster, shown with Next
		Map<String, Integer> won = runner.run(() -> {
			Map<String, Integer> prize = new HashMap<>();
			for (String name : PRIZES)
				if (MainGame.settings.getInt("0_" + name) > 0)
					prize.put(name, MainGame.settings.getInt("0_" + name));
			return prize;
		});
		assertEquals(1, won.size());
		String name = won.keySet().iterator().next();
		int amount = won.get(name);
		assertTrue(name.equals("Coin") ? amount >= 1 && amount <= 3 : amount == 1);
		runner.run(() -> {
			for (int mode = 0; mode <= 4; mode++)
				assertEquals(amount + (mode == 2 ? 5 : 0), MainGame.settings.getInt(mode + "_" + name));
			return null;
		});
		runner.waitUntil(() -> GameRunner.find(wheel.getRoot(), actor -> actor instanceof Button) != null, 10000);
		// Reads the first label found, which is expected to start with + and the amount.
		String shown = runner.run(() -> ((Label) GameRunner.find(wheel.getRoot(), actor -> actor instanceof Label))
				.getText().toString());
		assertTrue(shown, shown.startsWith("+" + amount + " "));

		runner.run(() -> wheel.keyDown(Keys.BACK));
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		runner.exit();
	}
}
