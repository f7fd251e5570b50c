/*
 * Walks a fresh game from loading to the main menu. It waits for the lucky wheel and taps the
 * wheel's centre, found as the first Image with a listener. It then taps the first Button once one
 * appears and waits for MainScreen. Thirty drawn frames before exit let the menu run before any
 * game failure is rethrown.
 */
package com.asqteam.cookiestar;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import app.brivetor.Button;
import app.play.StageScreen;
import screens.BaseScreen;
import screens.LuckyScreen;
import screens.MainScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StartTest {

	@Test
	public void loadingLeadsToTheLuckyWheelAndItsNextToTheMainMenu() throws Throwable {
		GameRunner runner = new GameRunner();
		runner.waitUntil(() -> runner.game.getScreen() instanceof LuckyScreen, 60000);
		StageScreen wheel = ((BaseScreen) runner.game.getScreen()).stage;

		// one tap on the wheel's centre spins it; Next shows once it stops
		Actor center = runner.run(() -> GameRunner.find(wheel.getRoot(),
				actor -> actor instanceof Image && actor.getListeners().size > 0));
		assertNotNull(center);
		// Taps go through run so the stage gets them on the GL thread, between frames.
		runner.run(() -> {
			GameRunner.tap(wheel, center);
			return null;
		});
		runner.waitUntil(() -> GameRunner.find(wheel.getRoot(), actor -> actor instanceof Button) != null, 10000);
		runner.run(() -> {
			GameRunner.tap(wheel, GameRunner.find(wheel.getRoot(), actor -> actor instanceof Button));
			return null;
		});

		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		runner.waitFrames(30);
		runner.exit();
	}
}
