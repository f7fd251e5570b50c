package app.play;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import app.brivetor.Button;
import app.core.SceneManager;
import app.dialog.FailDialog;
import app.dialog.MissionDialog;
import app.dialog.OutOfMovesDialog;
import app.dialog.PauseDialog;
import app.dialog.ShopScreen;
import board.Cell;
import board.JewelGroup;
import com.asqteam.cookiestar.GameRunner;
import com.asqteam.cookiestar.MainGame;
import screens.BaseScreen;
import screens.LoadingScreen;
import screens.MainScreen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CampaignDialogsTest {
	GameRunner runner;
	PlayScreen s;

	void start(int coins) throws Throwable {
		// Rigged before the game is built, so even the first board rolls this way.
		rig(false);
		Properties settings = new Properties();
		settings.put("CurrentMode", "4");
		settings.put("4_Coin", "" + coins);
		// Four earlier tries on mode 4 level 1; the next counted one opens level 2.
		settings.put("extra_move_4_1", "4");
		settings.put("date_firstlaunch", "1");
		settings.put("IsHelpPlay", "false");
		settings.put("HelpShop", "true");
		settings.put("HelpBooster", "true");
		runner = new GameRunner(settings);
		runner.waitUntil(() -> runner.game.getScreen() != null && !(runner.game.getScreen() instanceof LoadingScreen), 60000);
		s = runner.run(() -> {
			SceneManager.getInstance().showScreen(SceneManager.Screen.CAMPAIGN);
			return (PlayScreen) ((BaseScreen) runner.game.getScreen()).stage;
		});
	}

	/**
	 * Rolls as the game does, except that no new cookie gets a random power (a coin among them,
	 * which would change the coins), and with rate the rate offer's 1-in-20 roll comes up.
	 */
	static void rig(boolean rate) {
		// MathUtils.random is shared by the whole game; close() puts a fresh one back so no later
		// test inherits the rig.
		MathUtils.random = new RandomXS128() {
			@Override
			public int nextInt(int n) {
				// nextInt(45) always gives its top value, 44. With rate, nextInt(20) gives 1.
				// Every other bound rolls as usual.
				return n == 45 ? 44 : rate && n == 20 ? 1 : super.nextInt(n);
			}
		};
	}

	<T extends Actor> T find(Class<T> type) throws Throwable {
		return runner.run(() -> type.cast(GameRunner.find(s.getRoot(), type::isInstance)));
	}

	void tap(Group root, float x, float y) throws Throwable {
		PauseDialogTest.tap(runner, root, x, y);
	}

	void waitPlay() throws Throwable {
		runner.waitUntil(() -> s.state == StageScreen.StageState.Wait
				&& GameRunner.find(s.getRoot(), a -> a instanceof app.dialog.DialogScene) == null && s.boardView.isWaiting(), 20000);
	}

	/** Plays the last move: one hinted swap with one move left, whose cascades cannot meet the goal. */
	void lastMove() throws Throwable {
		waitPlay();
		// The lambda is retried on each poll, so moves and threshold are set again and the swap
		// repeated until the board takes it. With star1Threshold at Integer.MAX_VALUE, no score
		// can win.
		runner.waitUntil(() -> {
			s.movesLeft = 1;
			s.mission.star1Threshold = Integer.MAX_VALUE;
			JewelGroup hint = s.boardModel.findHint();
			Vector2 a = point(hint.get(0)), b = point(hint.get(1));
			s.touchDown((int) a.x, (int) a.y, 0, 0);
			s.touchDragged((int) b.x, (int) b.y, 0);
			s.touchUp((int) b.x, (int) b.y, 0, 0);
			// the swap was taken
			return !s.boardView.isWaiting();
		}, 20000);
	}

	Vector2 point(Cell c) {
		return s.stageToScreenCoordinates(s.boardView.localToStageCoordinates(new Vector2(c.row * 74 + 37, (7 - c.col) * 74 + 37)));
	}

	@After
	public void close() throws Throwable {
		MathUtils.random = new RandomXS128();
		runner.exit();
	}

	@Test
	public void shopBuysBoostersAndTheRateOfferAddsCoins() throws Throwable {
		start(25);
		MissionDialog mission = find(MissionDialog.class);
		runner.waitUntil(() -> PauseDialogTest.texts(mission).equals("Level 1|Get 2000 points|You have 20 moves.|"), 10000);
		waitPlay();
		// Rig the rate roll just before the shop opens, so the offer comes up over it.
		rig(true);
		tap(s.getRoot(), 550, 640);
		runner.waitUntil(() -> s.state == StageScreen.StageState.Shop, 10000);
		ShopScreen shop = find(ShopScreen.class);
		// the rate offer comes over the shop; yes adds 15 coins
		runner.waitUntil(() -> GameRunner.find(shop, a -> a instanceof PauseDialog) != null, 10000);
		PauseDialog offer = runner.run(() -> (PauseDialog) GameRunner.find(shop, a -> a instanceof PauseDialog));
		tap(offer, 186, 271);
		runner.waitUntil(() -> offer.getStage() == null, 10000);
		assertTrue(MainGame.prefs.getBoolean("dontshowagain"));
		// 25 + 15 coins: hammer (three), boom, thunder, then 10 left for one more hammer
		tap(shop, 379, 475);
		tap(shop, 379, 385);
		tap(shop, 379, 295);
		tap(shop, 379, 475);
		// a fifth tap while the coins are still flying: nothing is left to pay with
		tap(shop, 379, 295);
		// Once the coins are gone, thunder turns untouchable; a direct tap must then buy nothing
		// and leave one thunder.
		Button thunder = runner.run(() -> PauseDialogTest.at(shop, 379, 295));
		runner.waitUntil(() -> !thunder.isTouchable(), 10000);
		runner.run(() -> {
			GameRunner.tap(s, thunder);
			return null;
		});
		tap(shop, 520, 750);
		waitPlay();
		// All 40 coins are spent. Two hammer buys of three make the 6.
		assertEquals(0, MainGame.settings.getInt("4_Coin"));
		assertEquals(6, MainGame.settings.getInt("4_Hammer"));
		assertEquals(1, MainGame.settings.getInt("4_Boom"));
		assertEquals(1, MainGame.settings.getInt("4_Thunder"));
		assertEquals(6, (int) runner.run(() -> s.hammerBooster.getCount()));
	}

	@Test
	public void outOfMovesBuysMovesThenFailRetriesAndGoesHome() throws Throwable {
		start(20);
		lastMove();
		runner.waitUntil(() -> GameRunner.find(s.getRoot(), a -> a instanceof OutOfMovesDialog) != null, 30000);
		OutOfMovesDialog dialog = find(OutOfMovesDialog.class);
		// the fifth time on level 1 (four counted in start) opens level 2
		assertTrue(MainGame.prefs.getBoolean("4_Active2"));
		// buy 5 moves for 12 coins
		runner.waitUntil(() -> GameRunner.reach(GameRunner.find(dialog, a -> a instanceof Button && a.getScaleX() > 1)), 20000);
		waitPlay();
		assertEquals(5, (int) runner.run(() -> s.movesLeft));
		// 20 - 12 = 8.
		assertEquals(8, MainGame.settings.getInt("4_Coin"));

		// too few coins for more moves and no video watched: the level is lost
		rig(true);
		lastMove();
		runner.waitUntil(() -> GameRunner.find(s.getRoot(), a -> a instanceof FailDialog) != null, 30000);
		FailDialog fail = find(FailDialog.class);
		runner.waitUntil(() -> GameRunner.find(fail, a -> a instanceof PauseDialog) != null, 10000);
		PauseDialog offer = runner.run(() -> (PauseDialog) GameRunner.find(fail, a -> a instanceof PauseDialog));
		long before = System.currentTimeMillis();
		// Answering at this spot closes the offer and stamps date_firstlaunch with the current
		// time.
		tap(offer, 375, 271);
		runner.waitUntil(() -> offer.getStage() == null, 10000);
		assertTrue(MainGame.settings.getLongOr("date_firstlaunch", 0) >= before);
		// retry
		Object board = runner.run(() -> s.boardView);
		tap(fail, 186, 433);
		waitPlay();
		// Retry builds a new board view and restores the level's 20 moves.
		assertNotSame(board, runner.run(() -> s.boardView));
		assertEquals(20, (int) runner.run(() -> s.movesLeft));

		lastMove();
		runner.waitUntil(() -> GameRunner.find(s.getRoot(), a -> a instanceof FailDialog) != null, 30000);
		// home
		tap(find(FailDialog.class), 375, 433);
		runner.waitUntil(() -> runner.game.getScreen() instanceof MainScreen, 10000);
	}
}
