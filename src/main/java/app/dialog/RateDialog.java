/*
 * Asks the player to rate the game with Yes and No buttons. Both buttons dismiss the dialog,
 * restore the shared font's scale, write a preference, save settings and fire the optional onDone
 * callback. Yes also sets the "dontshowagain" flag and opens the app rating. No stores the current
 * time under "date_firstlaunch".
 */
package app.dialog;

import app.core.SceneManager;
import app.brivetor.Button;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import board.BoardListener;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RateDialog extends DialogScene {
	/**
	 * Optional callback fired after either answer; null is checked before each call.
	 */
	private BoardListener.Ticker onDone = null;
	private BitmapFont font = null;

	public RateDialog(BoardListener.Ticker onDone) {
		super();
		this.onDone = onDone;
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();

		Actor background = new RegionImage(Assets.MainAtlas.findRegion("pause_header_bg"));
		background.setPosition(130, 532);
		content.addActor(background);

		int stripCount = 10;
		// Ten 20 px strips run from y 512 down to 332 under the header at 532, and the footer sits
		// at 313.
		for (int i = 1; i <= stripCount; ++i) {

			background = new RegionImage(Assets.MainAtlas.findRegion("pause_middle_bg"));
			background.setPosition(130, 532 - i * 20);
			content.addActor(background);

		}

		background = new RegionImage(Assets.MainAtlas.findRegion("pause_footer_bg"));
		background.setPosition(130, 313);
		content.addActor(background);

		Actor text = new RegionImage(Assets.MainAtlas.findRegion("txt_rate_game"));
		text.setPosition(218, 546);
		content.addActor(text);
		
		
	
		
		// This font comes from the shared asset manager, so the 0.58 scale affects every user of
		// it until a button handler sets it back to 1.
		font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
		font.getData().setScale(0.58f);
		text = new Label("Love Cookie Star?", font);

		// The line is centred on a 640 px width, x = (640 - width) / 2, and lowered by its height
		// so its top edge is at y 495.
		text.setPosition((640 - text.getWidth()) / 2f, 495 - text.getHeight());
		content.addActor(text);

		text = new Label("Please rate us 5 star", font);
		text.setPosition((640 - text.getWidth()) / 2f, 440 - text.getHeight());
		content.addActor(text);

		float y = 271;
		Button button = new Button(Assets.MainAtlas.findRegion("btn_yes"));
		button.setPosition(186, y);
		content.addActor(button);
		button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {

				runAction(Actions.run(new Runnable() {

					@Override
					public void run() {
						dismiss();
						// the shared font is scaled back for other screens
						font.getData().setScale(1);
						MainGame.prefs.putBoolean("dontshowagain", true);
						MainGame.settings.save();
						if (onDone != null)
							onDone.tick();
	
						SceneManager.getInstance().getGame().rateApp();
					}
				}));
			}
		}));

		button = new Button(Assets.MainAtlas.findRegion("btn_no"));
		button.setPosition(375, y);
		content.addActor(button);
		button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {

				runAction(Actions.run(new Runnable() {

					@Override
					public void run() {
						dismiss();
						font.getData().setScale(1);
						MainGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
						MainGame.settings.save();
						if (onDone != null)
							onDone.tick();
						
					}
				}));
			}
		}));

	}

}
