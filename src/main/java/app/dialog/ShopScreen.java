/*
 * Runs the booster shop shown over the play screen, keeping a separate coin and booster balance
 * for each game mode. buildLayout reads the coin, hammer, boom and thunder counts from preferences
 * into fields, draws the panel, and wires three buy buttons. Each buy button calls buyBooster,
 * which takes ten coins at once and animates a price label and a booster icon. The counters update
 * when those animations arrive. The counts are held in memory and written back only in onClose,
 * which then resumes play. activate sometimes schedules a rating prompt whose onFailure branch
 * adds 15 coins and stores the new coin total at once.
 */
package app.dialog;

import com.badlogic.gdx.utils.Timer;

import com.asqteam.cookiestar.MainGame;

import app.brivetor.Button;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.core.SoundManager;
import app.play.PlayScreen2;
import board.BoardListener;
import board.LevelConfig;
import board.SettingsStore;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.util.ActorEffects;
import app.assets.Assets;

/**
 * A dialog scene built in buildLayout and closed through the back button. The four count fields
 * are shared by the buy buttons, the animation callbacks, the rating prompt and onClose.
 */
public class ShopScreen extends DialogScene {

    /**
     * Play screen that owns this dialog; its mission mode builds every preference key, and it is
     * resumed in onClose.
     */
    private PlayScreen2 game;
    private Button spiderBuyButton;
    private Button popcornBuyButton;
    private Button cookieBuyButton;
    private Label coinLabel;
    /**
     * In-memory balances loaded in buildLayout and changed by purchases and the rating reward;
     * onClose is what persists them.
     */
    private int coins, hammers, booms, thunders;
    /**
     * Booster counter icons in the header; each is the target position and size for a flying
     * purchase icon.
     */
    private RegionImage hammerIcon;
    /**
     * Row icon in the shop list; the flying copy starts from its region, size and position.
     */
    private RegionImage hammerShopIcon;
    private RegionImage boomIcon;
    private RegionImage boomShopIcon;
    private RegionImage thunderIcon;
    private RegionImage thunderShopIcon;
    private Label hammerCountLabel;
    private Label boomCountLabel;
    private Label thunderCountLabel;
    /**
     * Cost of every purchase, also used as the balance threshold in updateBuyButtons and the click
     * handlers.
     */
    private final int price = 10;

    /**
     * Only stores the play screen; no actors exist until buildLayout runs.
     */
    public ShopScreen(PlayScreen2 playScreen) {
        game = playScreen;
    }

    /**
     * Disables all three buy buttons while the balance is below one price; with 10 coins left
     * they stay active, with 9 they all go inert.
     */
    private void updateBuyButtons(Button spiderBuyButton, Button popcornBuyButton, Button cookieBuyButton){
        if (coins < price){
            spiderBuyButton.setTouchable(Touchable.disabled);
            popcornBuyButton.setTouchable(Touchable.disabled);
            cookieBuyButton.setTouchable(Touchable.disabled);
        } else {
            spiderBuyButton.setTouchable(Touchable.enabled);
            popcornBuyButton.setTouchable(Touchable.enabled);
            cookieBuyButton.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Shows a "-10" label starting near the tapped button at x, y, and flies a booster icon to its
     * counter. index must be 0, 1 or 2 (hammer, boom, thunder), because icon and regionImage are
     * chosen by it.
     */
    private void buyBooster(float x, float y, final int index){
        final Label label = new Label("-"+price, MainGame.assetManager.<BitmapFont>get("fonts/fntCongra.fnt", BitmapFont.class));
        label.setPosition(x + 15, y + 5);
        // The coins are taken at the tap, so a second tap before the label arrives sees what is
        // left; the counter shows the new balance when the label reaches it.
        coins -= price;
        // Buttons are re-enabled or disabled only in this callback, so they stay touchable during
        // the flight. The click handlers therefore recheck the balance: with 15 coins a tap leaves
        // 5, and a second quick tap fails the coins >= price test.
        ActorEffects.flyTo(label, coinLabel.getX() - price, coinLabel.getY() - 40, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
                coinLabel.setText(""+coins);
                updateBuyButtons(spiderBuyButton, popcornBuyButton, cookieBuyButton);
            }
        }));
        content.addActor(label);

        Actor icon = null;
        RegionImage regionImage = null;
        if (index==0){
            icon = hammerIcon;
            regionImage = hammerShopIcon;
        }else if (index==1){
            icon = boomIcon;
            regionImage = boomShopIcon;
        }else if (index==2){
            icon = thunderIcon;
            regionImage = thunderShopIcon;
        }
        // A copy of the shop icon flies to the booster counter and is counted on arrival
        final IconActor flyIcon = new IconActor(regionImage.getRegion(), regionImage.getWidth(), regionImage.getHeight());
        flyIcon.setPosition(regionImage.getX(), regionImage.getY());
        flyIcon.setColor(1, 1, 1, 0);
        // Fades in over 0.1 s while moving and scaling for 0.4 s, then fades out for 0.1 s before
        // counting. The scale ratio makes it end at the counter icon's size; for the hammer the
        // shop icon is 100 wide, so the x scale is hammerIcon width / 100.
        flyIcon.addAction(Actions.parallel(Actions.alpha(1, 0.1f), Actions.sequence(Actions.parallel(Actions.moveTo(icon.getX(), icon.getY(), 0.4f), Actions.scaleTo(icon.getWidth()/flyIcon.getWidth(),
                icon.getHeight()/flyIcon.getHeight(),
                0.4f)), Actions.alpha(0,0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                flyIcon.remove();
                // A hammer purchase adds 3 and the others add 1, each for the same price. The
                // counter label changes about 0.5 s after the tap.
                if (index==0){
                    hammers+=3;
                    hammerCountLabel.setText(""+hammers);
                }else if (index==1){
                    booms+=1;
                    boomCountLabel.setText(""+booms);
                }else if (index==2){
                    thunders+=1;
                    thunderCountLabel.setText(""+thunders);
                }
            }
        }))));
        content.addActor(flyIcon);
        // Plays the coin sound at the tap, not when the animations finish.
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
    }

    @Override
    protected void activate() {
        super.activate();
        // Now and then offer free coins for rating the game
        int random = MathUtils.random(1, 20);
        if (random != 2) return;
        if (!SettingsStore.shouldShowRate()) return;

        // A new Timer delays the prompt by 0.5 s after activation; the dialog is added as a child
        // of this scene.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                PauseDialog pause = new PauseDialog(String.format("Rate %1$s 5 stars to get +15 free Coins now!",
                        "Cookie Star"), new BoardListener.Callback() {
                    @Override
                    public void onSuccess() {
                        // This branch only stores the current time under the first-launch key and
                        // flushes it; it grants no coins.
                        MainGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
                        MainGame.prefs.flush();
                    }

                    @Override
                    public void onFailure() {
                        // Grants the reward: reads the stored coin total (0 if absent), adds 15
                        // and flushes right away, independent of onClose. The in-memory balance
                        // also gets 15, so onClose later writes a total that includes the reward.
                        final LevelConfig config = game.getMission();
                        final int curCoin = MainGame.prefs.getInteger(LevelConfig.GameMode.modeCode(config.mode) + "_Coin");
                        MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(config.mode) + "_Coin", curCoin + 15);
                        MainGame.prefs.flush();
                        coins += 15;
                        coinLabel.setText(""+coins);
                        // A balance raised from 5 to 20 enables the buy buttons here.
                        updateBuyButtons(spiderBuyButton, popcornBuyButton, cookieBuyButton);
                        SceneManager.getInstance().getGame().onRateAccepted();

                        BitmapFont fnt = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
                        final Label label = new Label("x15 Coins", fnt);
                        // (640 - width) / 2 centres the label on x = 320, the same centre used for
                        // the title; it then rises 100 px and is removed with a sound.
                        label.setPosition((640-label.getWidth())/2, 500);
                        ActorEffects.flyTo(label, label.getX(), label.getY() + 100,
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        label.remove();
                                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetTime);
                                    }
                                })
                        );
                        content.addActor(label);
                    }
                });
                addActor(pause);
            }
        }, 0.5f);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Notifies the game that the shop is opening before any balance is read.
        SceneManager.getInstance().getGame().onShopOpen(1);
        final LevelConfig config = game.getMission();
        // Keys are the mode code plus a suffix, so each mode keeps its own balances; missing keys
        // give 0.
        coins = MainGame.prefs.getInteger(
                LevelConfig.GameMode.modeCode(config.mode)+"_Coin", 0);
        hammers = MainGame.prefs.getInteger
                (LevelConfig.GameMode.modeCode(config.mode)+"_Hammer", 0);
        booms = MainGame.prefs.getInteger
                (LevelConfig.GameMode.modeCode(config.mode)+"_Boom", 0);
        thunders = MainGame.prefs.getInteger
                (LevelConfig.GameMode.modeCode(config.mode)+"_Thunder", 0);


        // The panel is stacked from a header at y 693, 22 middle strips stepping down 20 px each
        // (the last at 693 - 440 = 253), and a footer at 234.
        Actor bg_header = new RegionImage(Assets.MainAtlas.findRegion("pause_header_bg"));
        bg_header.setPosition(130, 693);
        content.addActor(bg_header);

        for (int i =1;i<=22;i++){
            Actor bg_mid = new RegionImage(Assets.MainAtlas.findRegion("pause_middle_bg"));
            bg_mid.setPosition(130, 693 - i*20);
            content.addActor(bg_mid);
        }

        Actor bg_bot = new RegionImage(Assets.MainAtlas.findRegion("pause_footer_bg"));
        bg_bot.setPosition(130, 234);
        content.addActor(bg_bot);

        Button backBtn = new Button(Assets.MainAtlas.findRegion("btn_back_shop"));

        backBtn.setPosition(520, 750);

        content.addActor(backBtn);
        // The closing work runs as an action on this scene.
        backBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // remove comes first, then onClose saves the balances and resumes play.
                        remove();
                        onClose();
                    }
                }));
            }
        }));

        Actor title = new RegionImage(Assets.MainAtlas.findRegion("txt_shop"));
        // Subtracting half the image width centres the title on x = 320.
        title.setPosition(320 - title.getWidth()/2, 707);
        content.addActor(title);



        final Actor coin_bg = new RegionImage(Assets.MainAtlas.findRegion("coin_bg"));
        coin_bg.setPosition(60, 772);
        content.addActor(coin_bg);
        Actor coin_icon = new RegionImage(Assets.MainAtlas.findRegion("coin"));
        coin_icon.setPosition(10, 754);
        content.addActor(coin_icon);

        {
            BitmapFont fnt = MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class);
            // The counter shows the loaded balance; buyBooster and the rating reward change it
            // later.
            coinLabel = new Label(coins+"", fnt);
            coinLabel.setPosition(112, 788);
            content.addActor(coinLabel);
        }

       {
           // Three counter slots sit 110 px apart at x 170, 280 and 390, each followed 60 px to
           // the right by a badge holding its count.
           Actor bstr_bg = new RegionImage(Assets.MainAtlas.findRegion("btn_booster"));
           bstr_bg.setPosition(170, 610);
           content.addActor(bstr_bg);

           hammerIcon = new RegionImage(Assets.MainAtlas.findRegion("booster_hammer"));
           // Centres the icon within a 77 px wide slot; an icon 57 px wide would sit at 170 + 10 =
           // 180.
           hammerIcon.setPosition( 170 + ((77 - hammerIcon.getWidth())/2), 610);
           content.addActor(hammerIcon);

           Actor hammer_icon_bg = new RegionImage(Assets.MainAtlas.findRegion("icon_booster"));
           hammer_icon_bg.setPosition( 230, 610);
           content.addActor(hammer_icon_bg);
           BitmapFont fnt_booster = MainGame.assetManager.get("fonts/booster.fnt", BitmapFont.class);
           hammerCountLabel = new Label(hammers+"", fnt_booster);
           // Giving the label the badge's width with centre alignment keeps one-digit and
           // two-digit counts centred; it sits 13 px above the badge's bottom.
           hammerCountLabel.setWidth(hammer_icon_bg.getWidth());
           hammerCountLabel.setAlignment(Align.center);
           hammerCountLabel.setPosition(hammer_icon_bg.getX(), hammer_icon_bg.getY() + 13);
           content.addActor(hammerCountLabel);

           Actor bstr_bg2 = new RegionImage(Assets.MainAtlas.findRegion("btn_booster"));
           bstr_bg2.setPosition(280, 610);
           content.addActor(bstr_bg2);

           boomIcon = new RegionImage(Assets.MainAtlas.findRegion("booster_boom"));
           boomIcon.setPosition( 280 + ((77 - boomIcon.getWidth())/2), 610);
           content.addActor(boomIcon);
           Actor boom_icon_bg = new RegionImage(Assets.MainAtlas.findRegion("icon_booster"));
           boom_icon_bg.setPosition( 340, 610);
           content.addActor(boom_icon_bg);
           boomCountLabel = new Label(booms+"", fnt_booster);
           boomCountLabel.setWidth(boom_icon_bg.getWidth());
           boomCountLabel.setAlignment(Align.center);
           boomCountLabel.setPosition(boom_icon_bg.getX(), boom_icon_bg.getY() + 13);
           content.addActor(boomCountLabel);

           Actor bstr_bg3 = new RegionImage(Assets.MainAtlas.findRegion("btn_booster"));
           bstr_bg3.setPosition(390, 610);
           content.addActor(bstr_bg3);

           thunderIcon = new RegionImage(Assets.MainAtlas.findRegion("booster_thunder"));
           thunderIcon.setPosition( 390 + ((77 - thunderIcon.getWidth())/2), 610);
           content.addActor(thunderIcon);
           Actor thunder_icon_bg = new RegionImage(Assets.MainAtlas.findRegion("icon_booster"));
           thunder_icon_bg.setPosition( 450, 610);
           content.addActor(thunder_icon_bg);
           thunderCountLabel = new Label(thunders+"", fnt_booster);
           thunderCountLabel.setWidth(thunder_icon_bg.getWidth());
           thunderCountLabel.setAlignment(Align.center);
           thunderCountLabel.setPosition(thunder_icon_bg.getX(), thunder_icon_bg.getY() + 13);
           content.addActor(thunderCountLabel);
       }

        Actor shopLine = new RegionImage(Assets.MainAtlas.findRegion("shop_line"));
        shopLine.setPosition(150, 565);
        content.addActor(shopLine);



         {
             // Three shop rows are stacked 90 px apart at y 456, 366 and 276, each with a
             // background, icon, caption and buy button.
             Actor item_bg = new RegionImage(Assets.MainAtlas.findRegion("shop_booster_bg"));
             item_bg.setPosition(144, 456);
             content.addActor(item_bg);

             Actor panel_bg = new RegionImage(Assets.MainAtlas.findRegion("shop_panel_bg"));
             panel_bg.setPosition(156, 461);
             content.addActor(panel_bg);

             hammerShopIcon = new RegionImage(Assets.MainAtlas.findRegion("booster_hammer"));
             // Rows use explicit icon sizes (100, 47 and 44 wide, all 61 high). The x formula
             // centres each icon on a 64 px box starting at 156, so a 100 px icon sits at 156 - 18
             // = 138.
             hammerShopIcon.setSize(100, 61);
             hammerShopIcon.setPosition(156-((hammerShopIcon.getWidth()-64)/2), 468);
             content.addActor(hammerShopIcon);

            Actor txt = new RegionImage(Assets.MainAtlas.findRegion("txt_shop_spider"));
             txt.setPosition(224, 471);
             content.addActor(txt);

             spiderBuyButton = new Button(Assets.MainAtlas.findRegion("btn_buy"));

             spiderBuyButton.setPosition(379, 475);

             content.addActor(spiderBuyButton);
             // The spider button buys a hammer (index 0); the popcorn and cookie buttons below buy
             // boom (1) and thunder (2).
             spiderBuyButton.setClickAction(Actions.run(new Runnable() {
                 @Override
                 public void run() {
                     // This check is needed as well as updateBuyButtons, because the disable only
                     // happens once the price label lands.
                     if (coins >= price){
                         buyBooster(spiderBuyButton.getX(), spiderBuyButton.getY(), 0); //hammer
                     }
                }
            }));
         }

        {
            Actor item_bg = new RegionImage(Assets.MainAtlas.findRegion("shop_booster_bg"));
            item_bg.setPosition(144, 366);
            content.addActor(item_bg);

            Actor panel_bg = new RegionImage(Assets.MainAtlas.findRegion("shop_panel_bg"));
            panel_bg.setPosition(156, 371);
            content.addActor(panel_bg);

            boomShopIcon = new RegionImage(Assets.MainAtlas.findRegion("booster_boom"));
            boomShopIcon.setSize(47, 61);
            boomShopIcon.setPosition(156-((boomShopIcon.getWidth()-64)/2), 378);
            content.addActor(boomShopIcon);

            Actor txt = new RegionImage(Assets.MainAtlas.findRegion("txt_shop_popcorn"));
            txt.setPosition(224, 381);
            content.addActor(txt);

            popcornBuyButton = new Button(Assets.MainAtlas.findRegion("btn_buy"));

            popcornBuyButton.setPosition(379, 385);

            content.addActor(popcornBuyButton);
            popcornBuyButton.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (coins >= price){
                        buyBooster(popcornBuyButton.getX(), popcornBuyButton.getY(), 1); //boom
                    }
                }
            }));
        }

        {
            Actor item_bg = new RegionImage(Assets.MainAtlas.findRegion("shop_booster_bg"));
            item_bg.setPosition(144, 276);
            content.addActor(item_bg);

            Actor panel_bg = new RegionImage(Assets.MainAtlas.findRegion("shop_panel_bg"));
            panel_bg.setPosition(156, 281);
            content.addActor(panel_bg);

            thunderShopIcon = new RegionImage(Assets.MainAtlas.findRegion("booster_thunder"));
            thunderShopIcon.setSize(44, 61);
            thunderShopIcon.setPosition(156-((thunderShopIcon.getWidth()-64)/2), 288);
            content.addActor(thunderShopIcon);

            Actor txt = new RegionImage(Assets.MainAtlas.findRegion("txt_shop_cookie"));
            txt.setPosition(224, 291);
            content.addActor(txt);

             cookieBuyButton = new Button(Assets.MainAtlas.findRegion("btn_buy"));

            cookieBuyButton.setPosition(379, 295);

            content.addActor(cookieBuyButton);
            cookieBuyButton.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (coins >= price){
                        buyBooster(cookieBuyButton.getX(), cookieBuyButton.getY(), 2); //thunder
                    }
                }
            }));
        }

        // Sets the first enabled state from the loaded balance, so with fewer than 10 coins no row
        // can be tapped.
        updateBuyButtons(spiderBuyButton, popcornBuyButton, cookieBuyButton);
        // Tells the game the shop is ready, passing the mode code of the current mission.
        SceneManager.getInstance().getGame().onShopReady(
                LevelConfig.GameMode.modeCode(config.mode));
    }


    @Override
    protected void onClose() {
        // When game is null nothing is saved or resumed. Otherwise all four balances go under the
        // mode's keys in one flush before play continues.
        if (game != null){
            final LevelConfig config = game.getMission();
            MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(config.mode)+"_Coin", coins);
            MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(config.mode)+"_Hammer", hammers);
            MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(config.mode)+"_Boom", booms);
            MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(config.mode)+"_Thunder", thunders);
            MainGame.prefs.flush();
            game.continuePlay();
            SceneManager.getInstance().getGame().onShopClose();
        }
    }

}
