package app.play;

import com.asqteam.cookiestar.MainGame;

import a3.Image;
import h2.Texture;
import i2.BitmapFont;
import i2.TextureAtlas;
import i2.TextureRegion;
import app.brivetor.Button;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.core.SoundManager;
import v2.Interpolation;
import v2.MathUtils;
import app.assets.Assets;
import y2.Actor;
import y2.Group;
import y2.InputEvent;
import y2.InputListener;
import y2.Touchable;
import z2.Actions;

/**
 * One-time reward wheel. A single tap on the center spins it, saves the prize and then offers Next
 * back to the main screen.
 */
public class LuckyWheelScreen extends StageScreen {

    private Group wheelGroup;
    private TextureAtlas atlas;
    Image wheel;
    Image arrow;
    String rewardType;
    int rewardAmount;

    private void buildBackground() {
        Actor background = new RegionImage(new TextureRegion(
                MainGame.assetManager.z("backgrounds/home_bg.jpg", Texture.class)));
        background.h0(-(760.0F - k0()) / 2.0F, 0.0F);
        S(background);
    }

    private void showRewardIcon() {

        final RegionImage light = new RegionImage(atlas.n("light"));
        light.h0(wheel.I() + (wheel.H() - light.H()) / 2.0F, wheel.K() + (wheel.x() - light.x()) / 2.0F);
        wheelGroup.z0(light);

        float wheelCenterY = wheel.K() + wheel.x() / 2.0F;
        float wheelCenterX = wheel.I() + wheel.H() / 2.0F;

        String imgName;
        String name;

        // The names shown to the player here are not the same as the reward keys. A reward type
        // that is not listed falls through to coins.
        if (rewardType.equals("Thunder")) {
            imgName = "booster_thunder";
            name = "Cookie";

        } else if (rewardType.equals("Boom")) {
            imgName = "booster_boom";
            name = "Popcorn";
        } else if (rewardType.equals("Hammer")) {
            imgName = "booster_hammer";
            name = "Spider";
        } else {
            name = rewardAmount > 1 ? "Coins" : "Coin";
            imgName = "coin";
        }

        Actor star = new RegionImage(Assets.MainAtlas.n(imgName));
        star.e0(star.H() / 2.0F, star.x() / 2.0F);
        star.s0(wheelCenterX - star.H() / 2.0F);
        star.t0(wheelCenterY - star.x() / 2.0F);
        wheelGroup.z0(star);

        String text = "+" + rewardAmount + " " + name;

        BitmapFont font = MainGame.assetManager.z("fonts/fntMission.fnt", BitmapFont.class);
        font.m().l(1);

        Label value = new Label(text, font);
        value.r0(wheel.H());
        value.D0(1);
        value.h0(wheel.I(), star.K() - 100);
        wheelGroup.z0(value);

        float nextX = wheel.I() + wheel.H() / 2.0F;
        Button next = new Button(Assets.MainAtlas.n("btn_next"));
        next.h0(nextX - next.H() / 2.0F, wheel.K() - 60);
        next.e0(next.H() / 2.0F, next.x() / 2.0F);
        next.k0(0.9f);
        wheelGroup.z0(next);

        next.activate();

        next.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
            }
        }));

    }

    private void spinWheel() {

        wheel.j0(0.0F);

        // Each entry is one equally likely pick, so repeats act as weights. "2" and "3" each
        // appear four times; "Thunder", "Boom" and "Hammer" appear once each.
        String[] rewards = new String[]{
                "Thunder",
                "3",
                "Boom",
                "2",
                "Hammer",
                "1",
                "1",
                "2",
                "2",
                "3",
                "3",
                "2",
                "3"
        };

        int n = rewards.length;
        int index = MathUtils.random(0, n - 1);

        String[] rw = {
                "Thunder",
                "3",
                "Boom",
                "2",
                "Hammer",
                "1",
        };

        // Map the weighted pick onto its segment of the wheel.
        n = rw.length;
        for (int i = 0; i < n; i++) {
            if (rw[i].equals(rewards[index])) {
                index = i;
                break;
            }
        }

        // 4 to 8 full turns are added before the stop. The angle lands at least 5 degrees inside
        // the segment; with 6 segments of 60 degrees, index 2 stops 125 to 175 degrees past the
        // start.
        int quay = MathUtils.random(4, 8);
        float rotate = 360f / rw.length;

        float randomAngle = rotate * index + MathUtils.j(5, rotate - 5);

        float rotateDuration = 360 * quay;
        float rotateTo = -rotateDuration - randomAngle;

        rewardType = rw[index];

        rewardAmount = 1;

        // Number segments are coin amounts. All other segments give one booster.
        if (rewardType.equals("1") || rewardType.equals("2") || rewardType.equals("3")) {
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";
        }

        // The prize is saved under the key "<type>_<reward>" for types 0..4 before the animation
        // plays. Leaving the screen during the spin still keeps the prize.
        for (int type = 0; type <= 4; type++) {
            int amount = MainGame.settings.getIntOr(type + "_" + rewardType, 0) + rewardAmount;
            MainGame.settings.putInt(type + "_" + rewardType, amount);
        }
        MainGame.settings.save();

        wheel.i(Actions.G(Actions.s(rotateTo, 3, Interpolation.I), Actions.e(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);

                TextureAtlas.AtlasRegion lightRegion = atlas.n("light");
                RegionImage light = new RegionImage(lightRegion);
                light.m0(636, 631);
                light.e0(light.H() / 2.0F, light.x() / 2.0F);
                light.h0(wheel.I() + (wheel.H() - light.H()) / 2.0F, wheel.K() + (wheel.x() - light.x()) / 2.0F);
                light.i(Actions.repeat(-1, Actions.r(-10, 0.15F)));
                wheelGroup.z0(light);

                showRewardIcon();
            }
        })));
    }

    @Override
    public void buildScene() {
        super.buildScene();

        atlas = MainGame.assetManager.z("lucky.pak", TextureAtlas.class);

        buildBackground();

        wheelGroup = new Group();


        SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Menu, true);

        wheelGroup.m0(640, h0());
        wheelGroup.h0((k0() - wheelGroup.H()) / 2.0F, 0.0F);

        Actor blur = new RegionImage(Assets.MainAtlas.n("blur"));
        blur.h0(0, 0);
        blur.m0(760, 1150);

        S(blur);

        Actor congra = new RegionImage(Assets.ChefAtlas.n("congra_people_target_complete"));
        congra.h0((640 - congra.H()) / 2.0F, 648);
        wheelGroup.z0(congra);

        Image onCircle = new Image(this.atlas.n("on_circle"));
        onCircle.h0(70, 179);
        onCircle.e0(onCircle.H() / 2.0F, onCircle.x() / 2.0F);
        wheelGroup.z0(onCircle);

        wheel = new Image(this.atlas.n("bonus"));
        wheel.h0(78, 183);
        wheel.e0(wheel.H() / 2.0F, wheel.x() / 2.0F);
        wheelGroup.z0(wheel);
        wheel.x0();

        final Image center = new Image(atlas.n("center_circle"));
        center.h0(255, 361);
        wheelGroup.z0(center);

        final Button hand = new Button(atlas.n("hand"));
        hand.m0(hand.H() * 0.7f, hand.x() * 0.7f);
        hand.h0(
                center.I() + (center.H() - hand.H()) / 2f + 15,
                center.K() + (center.x() - hand.x()) / 2f - 50);
        hand.setTouchable(Touchable.disabled);
        wheelGroup.z0(hand);

        hand.activate();

        hand.i(Actions.f(
                Actions.F(
                        Actions.c(0.5f, 1),
                        Actions.E(Actions.c(1, 1))))
        );
        // The center and the hand are taken away on the first tap, so the wheel can only spin
        // once.
        center.j(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Select);
                hand.V();
                center.V();

                wheel.j0(0.0F);
                spinWheel();

                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.WinDialog);
                return true;
            }
        });

        arrow = new Image(atlas.n("arrow"));
        arrow.h0(296, 594);
        wheelGroup.z0(arrow);

        S(wheelGroup);
    }

    @Override
    protected void onBack() {
        SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
    }

    @Override
    public void hide() {

        super.hide();
        // Unloads the wheel atlas loaded in buildScene, so every visit loads it again.
        MainGame.assetManager.j0("lucky.pak");
    }
}
