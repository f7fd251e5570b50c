package screens;

import app.play.LuckyWheelScreen;

/**
 * LUCKY: the lucky wheel shown after loading.
 */
public class LuckyScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one LuckyWheelScreen serves every visit.
	 */
	public LuckyScreen() {
		super(new LuckyWheelScreen());
	}
}
