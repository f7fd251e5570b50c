/*
 * Sets up the shared asset manager, preferences and settings store in static fields, records the
 * launch count and first launch time, and hands control to SceneManager, which opens the loading
 * screen. The static fields are set only in create, so code that reads them must run after it. The
 * methods after dispose each forward one call to the platform: named calls for ads, rating,
 * sharing, achievements and scores, and trackEvent with a fixed event name plus the given numbers
 * for the rest.
 */
package com.asqteam.cookiestar;

import com.badlogic.gdx.assets.AssetManager;

import app.core.SceneManager;
import app.core.SoundManager;

import board.BoardListener;
import board.SettingsStore;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;

import platform.Platform;

/**
 * The game: opens the assets and the stored settings, counts the launches and starts with the
 * loading screen. Ads, analytics, the store page, sharing, achievements, leaderboards and rewarded
 * video are the platform's; these calls are handed on to it.
 */
public class MainGame extends Game {
	public static AssetManager assetManager;
	public static Preferences prefs;
	public static SettingsStore settings;

	public final Platform platform;

	public MainGame(Platform platform) {
		this.platform = platform;
	}

	@Override
	public void create() {
		assetManager = new AssetManager();
		prefs = Gdx.app.getPreferences("Settings");
		settings = new SettingsStore();
		// A missing key reads as 0, so the first launch stores 1.
		settings.putInt("launch_count", settings.getIntOr("launch_count", 0) + 1);
		// A stored 0 or a missing key means no first launch was recorded, so the time is written
		// only once.
		if (settings.getLongOr("date_firstlaunch", 0) == 0)
			settings.putLong("date_firstlaunch", System.currentTimeMillis());
		// Saved at once, so both values are stored before any screen runs.
		settings.save();
		// the back key goes to the stages (StageScreen.keyDown), not to the system
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		// The scene manager needs the game to switch screens, so setGame must come before
		// showScreen.
		SceneManager.getInstance().setGame(this);
		SceneManager.getInstance().showScreen(SceneManager.Screen.LOADING);
	}

	@Override
	public void dispose() {
		// Game.dispose only hides the current screen, so the scene manager, sound effects and
		// asset manager are released here.
		super.dispose();
		SceneManager.getInstance().dispose();
		SoundManager.getInstance().clearEffects();
		assetManager.dispose();
	}

	public void showBanner() {
		platform.showBanner();
	}

	public void showRewardedVideo(BoardListener.Callback callback) {
		platform.showRewardedVideo(callback);
	}

	public void trackEvent(String category, String action, String label) {
		platform.trackEvent(category, action, label);
	}

	public void rateApp() {
		platform.rateApp();
	}

	public void share(String text) {
		platform.share(text);
	}

	public void showAchievements() {
		platform.showAchievements();
	}

	public void showLeaderboard() {
		platform.showLeaderboard();
	}

	public void submitScore(int score, int modeCode) {
		// The leaderboard name joins "mode" and the code, so mode code 2 submits to "mode2";
		// submitActionScore uses "action" instead.
		platform.submitScore("mode" + modeCode, score);
	}

	public void submitActionScore(int score) {
		platform.submitScore("action", score);
	}

	public void setPhase(int phase) {
		platform.setPhase(phase);
	}

	public void onPlayStageShown() {
		platform.onPlayStageShown();
	}

	public void onPlayResumed() {
		// From here on, events pass a fixed name and then the parameters in their given order,
		// with no category or label.
		platform.trackEvent("onPlayResumed");
	}

	public void recordSession(int count) {
		platform.trackEvent("recordSession", count);
	}

	public void showPerfect() {
		platform.trackEvent("showPerfect");
	}

	public void onMonsterKilled() {
		platform.trackEvent("onMonsterKilled");
	}

	public void onShopOpen(int from) {
		platform.trackEvent("onShopOpen", from);
	}

	public void onShopReady(int modeCode) {
		platform.trackEvent("onShopReady", modeCode);
	}

	public void onShopClose() {
		platform.trackEvent("onShopClose");
	}

	public void onRateAccepted() {
		platform.trackEvent("onRateAccepted");
	}

	public void trackModeResult(int level, int modeCode, int score, int bonus) {
		platform.trackEvent("trackModeResult", level, modeCode, score, bonus);
	}

	public void trackModeStars(int modeCode, int record, int stars) {
		platform.trackEvent("trackModeStars", modeCode, record, stars);
	}

	public void trackLevelPassed(int level, int modeCode) {
		platform.trackEvent("trackLevelPassed", level, modeCode);
	}

	public void trackLevelResult(int level, int bonus, int score, int failed, int modeCode) {
		platform.trackEvent("trackLevelResult", level, bonus, score, failed, modeCode);
	}

	public void trackLevelStars(int record, int level, int stars, int modeCode) {
		platform.trackEvent("trackLevelStars", record, level, stars, modeCode);
	}

	public void trackLevelStart(int modeCode) {
		platform.trackEvent("trackLevelStart", modeCode);
	}
}
