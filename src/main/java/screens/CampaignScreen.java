package screens;

import app.play.PlayScreen;

/**
 * CAMPAIGN: a Campaign level.
 */
public class CampaignScreen extends BaseScreen {
	/**
	 * SceneManager keeps this screen, so one PlayScreen serves every visit.
	 */
	public CampaignScreen() {
		super(new PlayScreen());
	}
}
