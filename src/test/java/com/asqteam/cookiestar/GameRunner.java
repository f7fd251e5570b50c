package com.asqteam.cookiestar;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import platform.Platform;

/**
 * Starts MainGame in a real LWJGL3 window (under xvfb-run where there is no display), with a
 * preferences folder of its own, and runs test code on the GL thread.
 */
public class GameRunner {
	public final Platform platform = new Platform();
	public final MainGame game = new MainGame(platform);
	private final Thread thread;
	private volatile Throwable failure;
	private static GameRunner last;

	public GameRunner() throws Exception {
		this(new Properties());
	}

	/** Starts the game with these entries already kept in the "Settings" preferences. */
	public GameRunner(Properties settings) throws Exception {
		// a failed test leaves its game running: close it first
		if (last != null && last.thread.isAlive()) {
			Gdx.app.exit();
			last.thread.join(30000);
		}
		// This is set before start, so the next runner can close this game if the test fails.
		last = this;
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 720);
		// A fresh folder for each runner means the game sees only the given settings, not prefs
		// left by earlier runs.
		Path prefs = Files.createTempDirectory("prefs");
		try (OutputStream out = Files.newOutputStream(prefs.resolve("Settings"))) {
			// LWJGL3 preferences files are Properties XML named after the preferences, hence
			// storeToXML into "Settings".
			settings.storeToXML(out, null);
		}
		config.setPreferencesConfig(prefs.toString(), FileType.Absolute);
		// Clearing this makes run() wait until the new application has set Gdx.app, instead of
		// posting to the old one.
		Gdx.app = null;
		thread = new Thread(() -> {
			try {
				// The constructor runs the game loop until the window closes, so it gets its own
				// thread, which becomes the GL thread.
				new Lwjgl3Application(game, config);
			} catch (Throwable t) {
				// Whatever the game throws is kept here and rethrown by check(), exit() and
				// waitForEnd().
				failure = t;
			}
		});
		thread.start();
	}

	/** Runs code on the GL thread between two frames and hands back its result. */
	public <T> T run(Callable<T> code) throws Throwable {
		while (Gdx.app == null)
			check(10);
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		// Polling every 10 ms lets a crash of the game surface. While the game lives, there is no
		// time limit.
		while (true) {
			try {
				return result.get(10, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				check(0);
			}
		}
	}

	/** Waits until the condition, checked on the GL thread, holds. */
	public void waitUntil(Callable<Boolean> condition, long timeoutMillis) throws Throwable {
		long end = System.currentTimeMillis() + timeoutMillis;
		// The time limit is checked only after a false result, so a slow condition can overrun it.
		while (!run(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			check(20);
		}
	}

	/** Waits for the given number of frames to be drawn. */
	public void waitFrames(int frames) throws Throwable {
		// This local last hides the static field of the same name.
		long last = run(() -> Gdx.graphics.getFrameId()) + frames;
		waitUntil(() -> Gdx.graphics.getFrameId() >= last, 30000);
	}

	/** Closes the window, then throws whatever the game threw. */
	public void exit() throws Throwable {
		run(() -> {
			Gdx.app.exit();
			return null;
		});
		// If the game is still alive after 30 s, nothing is thrown here, unlike waitForEnd().
		thread.join(30000);
		if (failure != null)
			throw failure;
	}

	/** Waits for the game to close by itself, then throws whatever it threw. */
	public void waitForEnd() throws Throwable {
		thread.join(30000);
		if (failure != null)
			throw failure;
		if (thread.isAlive())
			throw new AssertionError("the game is still running");
	}

	private void check(long sleepMillis) throws Throwable {
		if (failure != null)
			throw failure;
		if (!thread.isAlive())
			throw new AssertionError("the game has stopped");
		Thread.sleep(sleepMillis);
	}

	/** The first actor under root, depth first, that matches; null if none. */
	public static Actor find(Group root, Predicate<Actor> match) {
		// Each actor is tested before its own children, and children are taken in order.
		for (Actor actor : root.getChildren()) {
			if (match.test(actor))
				return actor;
			if (actor instanceof Group) {
				Actor found = find((Group) actor, match);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Taps the actor if a finger reaches it: on the screen (a dialog slides in from off it, and the
	 * stage drops touches off the screen) and not covered; tells whether it did.
	 */
	public static boolean reach(Actor button) {
		Stage stage = button.getStage();
		if (stage == null)
			return false;
		Vector2 centre = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		Actor hit = stage.hit(centre.x, centre.y, true);
		// The descendant check lets a child of the button, such as its label, count as a hit. An
		// actor on top fails it.
		if (hit == null || !hit.isDescendantOf(button) || centre.x < 0 || centre.y < 0
				|| centre.x > stage.getWidth() || centre.y > stage.getHeight())
			return false;
		tap(stage, button);
		return true;
	}

	/** Touches the actor's centre and lets go, through the stage as a finger would. */
	public static void tap(Stage stage, Actor actor) {
		// Stage.touchDown takes screen coordinates, with y pointing down, so the stage point is
		// converted back first.
		Vector2 point = stage.stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
		stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
	}
}
