/*
 * Drives the level list in a running game: each test stores a mode as CurrentMode, shows the level
 * screen through the scene manager, and then taps, swipes or presses back on it. Level buttons are
 * picked by their order in the actor search, touches go through the stage's own touch methods, and
 * results are read from settings keys named by mode, such as 3_CurrentLevel, and from the screen
 * that follows.
 */
package app.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.brivetor.LevelButton;
import app.core.SceneManager;
import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import screens.ArcadeGameScreen;
import screens.BaseScreen;
import screens.CampaignScreen;
import screens.LevelScreen;
import screens.LoadingScreen;
import screens.LuckyScreen;
import screens.MainScreen;
import screens.PuzzleGameScreen;

/** The level list of the mode kept as CurrentMode. */
public class LevelSelectTest {

	@Test
	public void tappingLevel2OpensArcadeOnLevel2() throws Throwable {
		GameRunner runner = new GameRunner();
		// Mode 3 is the arcade list, so the tap on level 2 should land on the arcade board.
		StageScreen list = levels(runner, 3);
		tap(runner, list, 2);
		runner.waitUntil(() -> runner.game.getScreen() instanceof ArcadeGameScreen, 10000);
		runner.run(() -> {
			assertEquals(2, MainGame.settings.getInt("3_CurrentLevel"));
			assertEquals(2, ((ArcadeStage) ((BaseScreen) runner.game.getScreen()).stage).mission.level);
			return null;
		});
		runner.exit();
	}

	@Test
	public void onlyLevels1To3AndUnlockedLevelsOpenTheirModesBoard() throws Throwable {
		GameRunner runner = new GameRunner();
		StageScreen list = levels(runner, 2);
		// a locked level does nothing
		assertEquals(Touchable.disabled, runner.run(() -> level(list, 4).getTouchable()));
		// The tap is sent even though the button is not touchable; after sixty frames the list
		// must still show and 2_CurrentLevel must still be 0, so no level was chosen.
		tap(runner, list, 4);
		runner.waitFrames(60);
		assertTrue(runner.run(() -> runner.game.getScreen() instanceof LevelScreen
				&& MainGame.settings.getInt("2_CurrentLevel") == 0));
		tap(runner, list, 3);
		runner.waitUntil(() -> runner.game.getScreen() instanceof PuzzleGameScreen, 10000);
		assertEquals(3, (int) runner.run(() -> MainGame.settings.getInt("2_CurrentLevel")));

		runner.run(() -> {
			// Unlock flags are keyed by mode, then _Active, then the level, so this unlocks level
			// 5 of mode 4 only.
			MainGame.settings.putFlag("4_Active5", true);
			return null;
		});
		StageScreen campaign = levels(runner, 4);
		tap(runner, campaign, 5);
		runner.waitUntil(() -> runner.game.getScreen() instanceof CampaignScreen, 10000);
		assertEquals(5, (int) runner.run(() -> MainGame.settings.getInt("4_CurrentLevel")));
		runner.exit();
	}

	@Test
	public void pagesOfLevelsShowTheStarsWonAndMoveBySwipe() throws Throwable {
		GameRunner runner = new GameRunner();
		runner.waitUntil(() -> runner.game.getScreen() instanceof LuckyScreen, 60000);
		runner.run(() -> {
			// Set before the list is opened: three stars for level 1, one for level 2, and level
			// 20 unlocked in mode 3.
			MainGame.settings.putInt("3_Star1", 3);
			MainGame.settings.putInt("3_Star2", 1);
			MainGame.settings.putFlag("3_Active20", true);
			return null;
		});
		StageScreen list = levels(runner, 3);
		runner.run(() -> {
			// 140 levels on 9 pages; the stars: left, middle, right, with the active left star bigger
			assertEquals(9, ((Group) level(list, 1).getParent()).getParent().getChildren().size);
			assertEquals(30, ((Group) level(list, 1)).getChild(2).getWidth(), 0);
			assertEquals(29, ((Group) level(list, 1)).getChild(4).getWidth(), 0);
			assertEquals(24, ((Group) level(list, 2)).getChild(2).getWidth(), 0);
			assertEquals(42, ((Group) level(list, 2)).getChild(3).getX(), 0);
			assertEquals(45, ((Group) level(list, 3)).getChild(3).getX(), 0);
			return null;
		});
		// it opens on the page of the highest unlocked level (20, page 2)
		Actor pages = runner.run(() -> level(list, 1).getParent().getParent());
		// Pages sit 640 apart, so x at -640 means the second page is in view; the wait allows for
		// the scroll animation.
		runner.waitUntil(() -> Math.abs(pages.getX() - (-640)) < 1, 5000);

		// a long swipe moves one page, also from an open level (20), which stays closed; a short
		// one snaps back; a swipe before page 1 goes back to it
		swipe(runner, list, 550, 800, -200);
		runner.waitUntil(() -> Math.abs(pages.getX() - (-1280)) < 1, 5000);
		// A 20-unit swipe must not turn the page; the next swipe of 150 then moves from the third
		// page at -1280 back to -640.
		swipe(runner, list, 320, 705, 20);
		runner.waitFrames(30);
		swipe(runner, list, 320, 705, 150);
		runner.waitUntil(() -> Math.abs(pages.getX() - (-640)) < 1, 5000);
		swipe(runner, list, 320, 705, 800);
		runner.waitUntil(() -> Math.abs(pages.getX() - (0)) < 1, 5000);
		// None of the swipes counted as a tap: the list is still showing and 3_CurrentLevel is
		// still 0.
		assertTrue(runner.run(() -> runner.game.getScreen() instanceof LevelScreen && MainGame.settings.getInt("3_CurrentLevel") == 0));
		runner.exit();
	}

	@Test
	public void backAndTheHomeButtonReturnToTheMenu() throws Throwable {
		GameRunner runner = new GameRunner();
		StageScreen list = levels(runner, 4);
		runner.run(() -> list.keyDown(Keys.BACK));
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		levels(runner, 4);
		runner.run(() -> {
			// Taps the first button of the plain Button type found under the list, which this test
			// expects to lead back to the menu.
			GameRunner.tap(list, GameRunner.find(list.getRoot(), a -> a instanceof app.brivetor.Button));
			return null;
		});
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
		runner.exit();
	}

	/** Opens the level list of the mode. */
	static StageScreen levels(GameRunner runner, int mode) throws Throwable {
		// Accepts any screen past loading, so the helper works at startup and also when a game or
		// another list is showing.
		runner.waitUntil(() -> runner.game.getScreen() instanceof BaseScreen
				&& !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		runner.run(() -> {
			MainGame.settings.putInt("CurrentMode", mode);
			SceneManager.getInstance().showScreen(SceneManager.Screen.LEVEL);
			return null;
		});
		return MainMenuTest.stage(runner);
	}

	static Actor level(StageScreen list, int n) {
		int[] left = { n };
		// The predicate counts down on each LevelButton it is asked about, so the search returns
		// the n-th one in its order, counting from 1: for n = 3 the counter goes 2, 1, 0 and the
		// third button matches.
		return GameRunner.find(list.getRoot(), a -> a instanceof LevelButton && --left[0] == 0);
	}

	static void tap(GameRunner runner, StageScreen list, int n) throws Throwable {
		runner.run(() -> {
			GameRunner.tap(list, level(list, n));
			return null;
		});
	}

	/** A finger from x, y moved sideways by the given amount. */
	static void swipe(GameRunner runner, StageScreen list, int x, int y, int by) throws Throwable {
		runner.run(() -> {
			// Stage points are turned into screen points because the stage's touch methods take
			// screen coordinates.
			Vector2 from = list.stageToScreenCoordinates(new Vector2(x, y)), to = list.stageToScreenCoordinates(new Vector2(x + by, y));
			list.touchDown((int) from.x, (int) from.y, 0, 0);
			// Ten drag events move the finger in equal steps; for by = -200 from x 550 they reach
			// stage x 530, 510 and so on to 350, while y stays fixed.
			for (int i = 1; i <= 10; i++)
				list.touchDragged((int) (from.x + (to.x - from.x) * i / 10), (int) from.y, 0);
			list.touchUp((int) to.x, (int) to.y, 0, 0);
			return null;
		});
	}
}
