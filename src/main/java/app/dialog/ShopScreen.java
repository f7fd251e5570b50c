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
import i2.BitmapFont;
import v2.MathUtils;
import app.util.ActorEffects;
import app.assets.Assets;
import y2.Actor;
import y2.Touchable;
import z2.Actions;

public class ShopScreen extends DialogScene {

    private PlayScreen2 game;
    private Button spiderBuyButton;
    private Button popcornBuyButton;
    private Button cookieBuyButton;
    private Label coinLabel;
    private int coins, hammers, booms, thunders;
    private RegionImage hammerIcon;
    private RegionImage hammerShopIcon;
    private RegionImage boomIcon;
    private RegionImage boomShopIcon;
    private RegionImage thunderIcon;
    private RegionImage thunderShopIcon;
    private Label hammerCountLabel;
    private Label boomCountLabel;
    private Label thunderCountLabel;
    private final int price = 10;

    public ShopScreen(PlayScreen2 pauseScreen2) {
        game = pauseScreen2;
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
     * Runs one purchase: a "-price" label flies to the coin counter and, when it lands, takes the
     * coins; a copy of the chosen shop icon flies to the matching counter and, when it lands, adds
     * the booster. Index 0 is hammer, 1 boom, 2 thunder.
     */
    private void buyBooster(float x, float y, final int index){
        final Label label = new Label("-"+price, MainGame.assetManager.<BitmapFont>z("fonts/fntCongra.fnt", BitmapFont.class));
        label.h0(x + 15, y + 5);
        // The coins are taken at the tap, so a second tap before the label arrives sees what is
        // left; the counter shows the new balance when the label reaches it.
        coins -= price;
        ActorEffects.flyTo(label, coinLabel.I() - price, coinLabel.K() - 40, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.V();
                coinLabel.I0(""+coins);
                updateBuyButtons(spiderBuyButton, popcornBuyButton, cookieBuyButton);
            }
        }));
        content.z0(label);

        Actor icon = null;
        RegionImage regionImage = null;
        // Any other index leaves regionImage null, and the next statement then fails.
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
        final IconActor flyIcon = new IconActor(regionImage.getRegion(), regionImage.H(), regionImage.x());
        flyIcon.h0(regionImage.I(), regionImage.K());
        // Starts fully transparent; the sequence below fades it in over 0.1s, moves and scales it
        // for 0.4s in parallel, then fades it out before the counter updates.
        flyIcon.b0(1, 1, 1, 0);
        // The scale factors map the shop icon's size onto the counter icon's size, e.g. a 100-wide
        // shop icon flying to a 50-wide counter icon scales by 0.5.
        flyIcon.i(Actions.n(Actions.c(1, 0.1f), Actions.G(Actions.n(Actions.k(icon.I(), icon.K(), 0.4f), Actions.B(icon.H()/flyIcon.H(),
                icon.x()/flyIcon.x(),
                0.4f)), Actions.c(0,0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Counts are only added in memory here; they reach the preferences only when the
                // shop closes through onClose.
                flyIcon.V();
                if (index==0){
                    // One purchase of the hammer gives 3 hammers, while boom and thunder give 1
                    // each, all for the same price.
                    hammers+=3;
                    hammerCountLabel.I0(""+hammers);
                }else if (index==1){
                    booms+=1;
                    boomCountLabel.I0(""+booms);
                }else if (index==2){
                    thunders+=1;
                    thunderCountLabel.I0(""+thunders);
                }
            }
        }))));
        content.z0(flyIcon);
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);
    }

    @Override
    protected void activate() {
        super.activate();
        // Now and then offer free coins for rating the game
        int random = MathUtils.random(1, 20);
        // Only a roll of 2 out of 1..20 proceeds, so the rating offer appears on about 1 in 20
        // openings, and only when SettingsStore allows it.
        if (random != 2) return;
        if (!SettingsStore.shouldShowRate()) return;

        // Delayed 0.5s so the offer shows after the shop has opened.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                PauseDialog pause = new PauseDialog(String.format("Rate %1$s 5 stars to get +15 free Coins now!",
                        "Cookie Star"), new BoardListener.Callback() {
                    @Override
                    public void onSuccess() {
                        // The success callback only resets the stored first-launch time and grants
                        // no coins.
                        MainGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
                        MainGame.prefs.flush();
                    }

                    @Override
                    public void onFailure() {
                        final LevelConfig config = game.getMission();
                        // The failure callback is the one that grants the reward: 15 coins are
                        // written straight to the preferences and also added to the in-memory
                        // balance.
                        final int curCoin = MainGame.prefs.getInteger(LevelConfig.GameMode.modeCode(config.mode) + "_Coin");
                        MainGame.prefs.putInteger(LevelConfig.GameMode.modeCode(config.mode) + "_Coin", curCoin + 15);
                        MainGame.prefs.flush();
                        // The in-memory balance already contains the 15, and onClose writes it
                        // back over the stored value, so the reward is not counted twice.
                        coins += 15;
                        coinLabel.I0(""+coins);
                        updateBuyButtons(spiderBuyButton, popcornBuyButton, cookieBuyButton);
                        SceneManager.getInstance().getGame().onRateAccepted();

                        BitmapFont fnt = MainGame.assetManager.z("fonts/fntMission.fnt", BitmapFont.class);
                        final Label label = new Label("x15 Coins", fnt);
                        // Centres the label horizontally on a 640-wide layout.
                        label.h0((640-label.H())/2, 500);
                        ActorEffects.flyTo(label, label.I(), label.K() + 100,
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        label.V();
                                        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetTime);
                                    }
                                })
                        );
                        content.z0(label);
                    }
                });
                z0(pause);
            }
        }, 0.5f);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        SceneManager.getInstance().getGame().onShopOpen(1);
        final LevelConfig config = game.getMission();
        // All counts are stored per game mode under keys "<modeCode>_Coin", "_Hammer", "_Boom" and
        // "_Thunder", defaulting to 0 when absent.
        coins = MainGame.prefs.getInteger(
                LevelConfig.GameMode.modeCode(config.mode)+"_Coin", 0);
        hammers = MainGame.prefs.getInteger
                (LevelConfig.GameMode.modeCode(config.mode)+"_Hammer", 0);
        booms = MainGame.prefs.getInteger
                (LevelConfig.GameMode.modeCode(config.mode)+"_Boom", 0);
        thunders = MainGame.prefs.getInteger
                (LevelConfig.GameMode.modeCode(config.mode)+"_Thunder", 0);


        Actor bg_header = new RegionImage(Assets.MainAtlas.n("pause_header_bg"));
        bg_header.h0(130, 693);
        content.z0(bg_header);

        // Stacks 22 middle strips 20 units apart below the header, from y=673 down to y=253,
        // filling the gap to the footer at y=234.
        for (int i =1;i<=22;i++){
            Actor bg_mid = new RegionImage(Assets.MainAtlas.n("pause_middle_bg"));
            bg_mid.h0(130, 693 - i*20);
            content.z0(bg_mid);
        }

        Actor bg_bot = new RegionImage(Assets.MainAtlas.n("pause_footer_bg"));
        bg_bot.h0(130, 234);
        content.z0(bg_bot);

        Button backBtn = new Button(Assets.MainAtlas.n("btn_back_shop"));

        backBtn.h0(520, 750);

        content.z0(backBtn);
        backBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Closing is queued as an action so removal and saving run from the scene's action
                // loop instead of inside the button's own handler.
                runAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        V();
                        onClose();
                    }
                }));
            }
        }));

        Actor title = new RegionImage(Assets.MainAtlas.n("txt_shop"));
        title.h0(320 - title.H()/2, 707);
        content.z0(title);



        final Actor coin_bg = new RegionImage(Assets.MainAtlas.n("coin_bg"));
        coin_bg.h0(60, 772);
        content.z0(coin_bg);
        Actor coin_icon = new RegionImage(Assets.MainAtlas.n("coin"));
        coin_icon.h0(10, 754);
        content.z0(coin_icon);

        {
            BitmapFont fnt = MainGame.assetManager.z("fonts/play_score.fnt", BitmapFont.class);
            coinLabel = new Label(coins+"", fnt);
            coinLabel.h0(112, 788);
            content.z0(coinLabel);
        }

       {
           Actor bstr_bg = new RegionImage(Assets.MainAtlas.n("btn_booster"));
           bstr_bg.h0(170, 610);
           content.z0(bstr_bg);

           hammerIcon = new RegionImage(Assets.MainAtlas.n("booster_hammer"));
           // Centres the icon horizontally in a 77-wide booster slot starting at x=170.
           hammerIcon.h0( 170 + ((77 - hammerIcon.H())/2), 610);
           content.z0(hammerIcon);

           Actor hammer_icon_bg = new RegionImage(Assets.MainAtlas.n("icon_booster"));
           hammer_icon_bg.h0( 230, 610);
           content.z0(hammer_icon_bg);
           BitmapFont fnt_booster = MainGame.assetManager.z("fonts/booster.fnt", BitmapFont.class);
           hammerCountLabel = new Label(hammers+"", fnt_booster);
           // The count label takes the badge's width and is centred within it.
           hammerCountLabel.r0(hammer_icon_bg.H());
           hammerCountLabel.D0(1);
           hammerCountLabel.h0(hammer_icon_bg.I(), hammer_icon_bg.K() + 13);
           content.z0(hammerCountLabel);

           Actor bstr_bg2 = new RegionImage(Assets.MainAtlas.n("btn_booster"));
           bstr_bg2.h0(280, 610);
           content.z0(bstr_bg2);

           boomIcon = new RegionImage(Assets.MainAtlas.n("booster_boom"));
           boomIcon.h0( 280 + ((77 - boomIcon.H())/2), 610);
           content.z0(boomIcon);
           Actor boom_icon_bg = new RegionImage(Assets.MainAtlas.n("icon_booster"));
           boom_icon_bg.h0( 340, 610);
           content.z0(boom_icon_bg);
           boomCountLabel = new Label(booms+"", fnt_booster);
           boomCountLabel.r0(boom_icon_bg.H());
           boomCountLabel.D0(1);
           boomCountLabel.h0(boom_icon_bg.I(), boom_icon_bg.K() + 13);
           content.z0(boomCountLabel);

           Actor bstr_bg3 = new RegionImage(Assets.MainAtlas.n("btn_booster"));
           bstr_bg3.h0(390, 610);
           content.z0(bstr_bg3);

           thunderIcon = new RegionImage(Assets.MainAtlas.n("booster_thunder"));
           thunderIcon.h0( 390 + ((77 - thunderIcon.H())/2), 610);
           content.z0(thunderIcon);
           Actor thunder_icon_bg = new RegionImage(Assets.MainAtlas.n("icon_booster"));
           thunder_icon_bg.h0( 450, 610);
           content.z0(thunder_icon_bg);
           thunderCountLabel = new Label(thunders+"", fnt_booster);
           thunderCountLabel.r0(thunder_icon_bg.H());
           thunderCountLabel.D0(1);
           thunderCountLabel.h0(thunder_icon_bg.I(), thunder_icon_bg.K() + 13);
           content.z0(thunderCountLabel);
       }

        Actor shopLine = new RegionImage(Assets.MainAtlas.n("shop_line"));
        shopLine.h0(150, 565);
        content.z0(shopLine);



         {
             Actor item_bg = new RegionImage(Assets.MainAtlas.n("shop_booster_bg"));
             item_bg.h0(144, 456);
             content.z0(item_bg);

             Actor panel_bg = new RegionImage(Assets.MainAtlas.n("shop_panel_bg"));
             panel_bg.h0(156, 461);
             content.z0(panel_bg);

             hammerShopIcon = new RegionImage(Assets.MainAtlas.n("booster_hammer"));
             // Each shop icon gets its own size, then is moved left by half of the amount its
             // width exceeds 64, so it stays centred on a 64-wide slot at x=156.
             hammerShopIcon.m0(100, 61);
             hammerShopIcon.h0(156-((hammerShopIcon.H()-64)/2), 468);
             content.z0(hammerShopIcon);

            Actor txt = new RegionImage(Assets.MainAtlas.n("txt_shop_spider"));
             txt.h0(224, 471);
             content.z0(txt);

             spiderBuyButton = new Button(Assets.MainAtlas.n("btn_buy"));

             spiderBuyButton.h0(379, 475);

             content.z0(spiderBuyButton);
             spiderBuyButton.setClickAction(Actions.run(new Runnable() {
                 @Override
                 public void run() {
                     if (coins >= price){
                         buyBooster(spiderBuyButton.I(), spiderBuyButton.K(), 0); //hammer
                     }
                }
            }));
         }

        {
            Actor item_bg = new RegionImage(Assets.MainAtlas.n("shop_booster_bg"));
            item_bg.h0(144, 366);
            content.z0(item_bg);

            Actor panel_bg = new RegionImage(Assets.MainAtlas.n("shop_panel_bg"));
            panel_bg.h0(156, 371);
            content.z0(panel_bg);

            boomShopIcon = new RegionImage(Assets.MainAtlas.n("booster_boom"));
            boomShopIcon.m0(47, 61);
            boomShopIcon.h0(156-((boomShopIcon.H()-64)/2), 378);
            content.z0(boomShopIcon);

            Actor txt = new RegionImage(Assets.MainAtlas.n("txt_shop_popcorn"));
            txt.h0(224, 381);
            content.z0(txt);

            popcornBuyButton = new Button(Assets.MainAtlas.n("btn_buy"));

            popcornBuyButton.h0(379, 385);

            content.z0(popcornBuyButton);
            popcornBuyButton.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (coins >= price){
                        buyBooster(popcornBuyButton.I(), popcornBuyButton.K(), 1); //boom
                    }
                }
            }));
        }

        {
            Actor item_bg = new RegionImage(Assets.MainAtlas.n("shop_booster_bg"));
            item_bg.h0(144, 276);
            content.z0(item_bg);

            Actor panel_bg = new RegionImage(Assets.MainAtlas.n("shop_panel_bg"));
            panel_bg.h0(156, 281);
            content.z0(panel_bg);

            thunderShopIcon = new RegionImage(Assets.MainAtlas.n("booster_thunder"));
            thunderShopIcon.m0(44, 61);
            thunderShopIcon.h0(156-((thunderShopIcon.H()-64)/2), 288);
            content.z0(thunderShopIcon);

            Actor txt = new RegionImage(Assets.MainAtlas.n("txt_shop_cookie"));
            txt.h0(224, 291);
            content.z0(txt);

             cookieBuyButton = new Button(Assets.MainAtlas.n("btn_buy"));

            cookieBuyButton.h0(379, 295);

            content.z0(cookieBuyButton);
            cookieBuyButton.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (coins >= price){
                        buyBooster(cookieBuyButton.I(), cookieBuyButton.K(), 2); //thunder
                    }
                }
            }));
        }

        // Applies the initial state, so every buy button starts disabled when the stored balance
        // is below one price.
        updateBuyButtons(spiderBuyButton, popcornBuyButton, cookieBuyButton);
        SceneManager.getInstance().getGame().onShopReady(
                LevelConfig.GameMode.modeCode(config.mode));
    }


    @Override
    protected void onClose() {
        // Without a game nothing is saved, so any purchases made in the shop are lost.
        if (game != null){
            final LevelConfig config = game.getMission();
            // Saves the in-memory totals over the stored values for the current mode, then flushes
            // them before play resumes.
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
