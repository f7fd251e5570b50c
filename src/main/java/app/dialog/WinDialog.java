/*
 * Shows a congratulation panel when every level of the current mode is finished. The panel is a
 * header, a run of middle strips and a footer. The footer's position anchors the close button,
 * message text and home button. The mode name in the text comes from the saved current mode. The
 * close button calls closeDialog, and the home button dismisses the dialog and shows the main
 * screen.
 */
package app.dialog;

import app.brivetor.RegionImage;
import app.brivetor.Label;
import app.core.SceneManager;
import app.brivetor.Button;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import app.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class WinDialog extends DialogScene {

    @Override
    protected void buildLayout() {
        super.buildLayout();

        Actor background = new RegionImage(Assets.MainAtlas.findRegion("pause_header_bg"));
            background.setPosition(130, 532);
            content.addActor(background);
        
        int height = 380;
        // height / 20 gives 19 strips for 380, placed from y 512 down to 152.
        for (int i = 1; i <= height / 20; ++i) {
        	
        
	        background= new RegionImage(Assets.MainAtlas.findRegion("pause_middle_bg"));
	        background.setPosition(130, 532 - i*20);
            content.addActor(background);
   
        }
        
        
        background = new RegionImage(Assets.MainAtlas.findRegion("pause_footer_bg"));
        // The footer is lowered by its own height, so its top edge sits at 532 - 380 = 152.
        background.setPosition(130, 532 - height-background.getHeight());
        content.addActor(background);
        
         

        Actor title = new RegionImage(Assets.MainAtlas.findRegion("txt_master"));
        title.setPosition(235, 552);
        content.addActor(title);

        
        Button button = new Button(Assets.MainAtlas.findRegion("btn_close"), 76, 75);
        // The close button hangs 44 px in from the footer's right edge, up at the header's level
        // (y 536).
        button.setPosition(background.getX() + background.getWidth() - 44, 536);
        button.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
            	runAction(Actions.run(new Runnable() {
					
					@Override
					public void run() {
						closeDialog();
					
					}
				}));
            }
        }));
        content.addActor(button);
        
        
        int modeId = MainGame.settings.getCurrentMode();
		// Mode id 4 shows "Campaign", 2 shows "Puzzle", and any other id falls back to "Arcade".
		String mode = "Arcade";
		if (modeId == 4) mode = "Campaign";
		if (modeId == 2) mode = "Puzzle";
        
		Label text = new Label("Congratulation!\nYou have win all levels of " + mode + " mode! You're brilliant.\n" +
				"Let go home and play other modes, or you can enjoy our new game Fruit Cartoon with 550+ levels.", 
				new Label.LabelStyle(MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class), new Color(1,1,1,1)));
		// The text box is 50 px narrower than the footer and offset 25 px, giving equal side
		// margins. Wrapping keeps the long message inside it.
		text.setSize(background.getWidth() - 50, 175);
		text.setWrap(true);
		text.setAlignment(Align.left);
		text.setPosition(background.getX() + 25, background.getY() + 170);
		text.setFontScale(0.5f);
		content.addActor(text);
		
		
		button = new Button(Assets.MainAtlas.findRegion("btn_home"));
        button.setPosition(background.getX() + 60, background.getY() + 25);
        content.addActor(button);
        button.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				
				runAction(Actions.run(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
						SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
						
					}
				}));
			}
		}));
	
        
    }

   
	
	
}
