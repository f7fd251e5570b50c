// Stands in for the phone platform's ads, analytics, store page, sharing, achievements,
// leaderboards and rewarded video, which the desktop build has not. Each call is only logged.
// A rewarded video is never watched: the caller's callback hears onSuccess, the callers' cancelled
// path, unless a test sets rewardWatched, when it hears onFailure, the rewarded path.
package platform;

import board.BoardListener;

import com.badlogic.gdx.Gdx;

public class Platform {
	public boolean rewardWatched;

	private void log(String call) {
		Gdx.app.log("Platform", call);
	}

	private void answer(BoardListener.Callback callback) {
		if (rewardWatched)
			callback.onFailure();
		else
			callback.onSuccess();
	}

	public void showBanner() {
		log("showBanner");
	}

	public void showInterstitial() {
		log("showInterstitial");
	}

	public void loadRewardAd(BoardListener.Callback callback) {
		log("loadRewardAd");
		answer(callback);
	}

	public void showRewardedVideo(BoardListener.Callback callback) {
		log("showRewardedVideo");
		answer(callback);
	}

	public void trackEvent(String name, Object... values) {
		StringBuilder call = new StringBuilder("trackEvent " + name);
		for (Object value : values)
			call.append(' ').append(value);
		log(call.toString());
	}

	public void trackPurchase() {
		log("trackPurchase");
	}

	public void onLevelFail(int modeCode) {
		log("onLevelFail " + modeCode);
	}

	public void onLevelRestart() {
		log("onLevelRestart");
	}

	public void setPhase(int phase) {
		log("setPhase " + phase);
	}

	public void onPlayStageShown() {
		log("onPlayStageShown");
	}

	public void showToast(String text) {
		log("showToast " + text);
	}

	public void rateApp() {
		log("rateApp");
	}

	public void share(String text) {
		log("share " + text);
	}

	public void showAchievements() {
		log("showAchievements");
	}

	public void showLeaderboard() {
		log("showLeaderboard");
	}

	public void submitScore(String leaderboard, int score) {
		log("submitScore " + leaderboard + " " + score);
	}
}
