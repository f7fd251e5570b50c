/*
 * Runs a one-time prize wheel. buildScene loads the "lucky.pak" atlas and lays out the background,
 * a blur overlay, the wheel, a center button with a pulsing hand, and the arrow. Touching the
 * center removes the button and the hand, then calls spinWheel. spinWheel picks a weighted reward,
 * credits it to settings and saves, and only after that starts the spin animation. When the spin
 * ends, a rotating light appears and showRewardIcon shows the icon, the amount and a next button
 * that returns to the main screen. rewardType and rewardAmount carry the result from spinWheel to
 * showRewardIcon, and hide unloads the atlas again.
 */
package app.play;

import com.asqteam.cookiestar.MainGame;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import app.brivetor.Button;
import app.brivetor.Label;
import app.brivetor.RegionImage;
import app.core.SceneManager;
import app.core.SoundManager;
import app.assets.Assets;

public class LuckyWheelScreen extends StageScreen {

    /**
     * A 640 wide group centred on the screen, holding the wheel and everything drawn around it.
     */
    private Group wheelGroup;
    private TextureAtlas atlas;
    Image wheel;
    Image arrow;
    /**
     * Set by spinWheel to "Thunder", "Boom", "Hammer" or "Coin", and read by showRewardIcon.
     */
    String rewardType;
    /**
     * 1 for boosters; 1, 2 or 3 for coins.
     */
    int rewardAmount;

    private void buildBackground() {
        Actor background = new RegionImage(new TextureRegion(
                MainGame.assetManager.get("backgrounds/home_bg.jpg", Texture.class)));
        // Centres a 760 wide background horizontally on the current screen width.
        background.setPosition(-(760.0F - getWidth()) / 2.0F, 0.0F);
        addActor(background);
    }

    /**
     * Called once the spin animation finishes, so rewardType and rewardAmount already hold the
     * credited prize.
     */
    private void showRewardIcon() {

        final RegionImage light = new RegionImage(atlas.findRegion("light"));
        light.setPosition(wheel.getX() + (wheel.getWidth() - light.getWidth()) / 2.0F, wheel.getY() + (wheel.getHeight() - light.getHeight()) / 2.0F);
        wheelGroup.addActor(light);

        float wheelCenterY = wheel.getY() + wheel.getHeight() / 2.0F;
        float wheelCenterX = wheel.getX() + wheel.getWidth() / 2.0F;

        String imgName;
        String name;

        // Each booster type has its own icon and display text. Every other value falls through to
        // the coin icon.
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
            // Singular for exactly one coin and plural otherwise, so the label reads "+1 Coin" or
            // "+3 Coins".
            name = rewardAmount > 1 ? "Coins" : "Coin";
            imgName = "coin";
        }

        Actor rewardIcon = new RegionImage(Assets.MainAtlas.findRegion(imgName));
        rewardIcon.setOrigin(rewardIcon.getWidth() / 2.0F, rewardIcon.getHeight() / 2.0F);
        rewardIcon.setX(wheelCenterX - rewardIcon.getWidth() / 2.0F);
        rewardIcon.setY(wheelCenterY - rewardIcon.getHeight() / 2.0F);
        wheelGroup.addActor(rewardIcon);

        String text = "+" + rewardAmount + " " + name;

        BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
        // The font comes from the asset manager, and its data is shared by every user of that
        // asset, so the scale is reset before it is used here.
        font.getData().setScale(1);

        Label value = new Label(text, font);
        value.setWidth(wheel.getWidth());
        value.setAlignment(Align.center);
        // The label spans the full wheel width and is centred, 100 px below the icon.
        value.setPosition(wheel.getX(), rewardIcon.getY() - 100);
        wheelGroup.addActor(value);

        float nextX = wheel.getX() + wheel.getWidth() / 2.0F;
        Button next = new Button(Assets.MainAtlas.findRegion("btn_next"));
        next.setPosition(nextX - next.getWidth() / 2.0F, wheel.getY() - 60);
        next.setOrigin(next.getWidth() / 2.0F, next.getHeight() / 2.0F);
        next.setScale(0.9f);
        wheelGroup.addActor(next);

        next.activate();

        next.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
            }
        }));

    }

    private void spinWheel() {

        wheel.setRotation(0.0F);

        // Weighted pool of 13 entries. "3" and "2" appear 4 times each, "1" twice, and each
        // booster once. The odds are therefore 4/13 for 3 coins, 4/13 for 2 coins, 2/13 for 1 coin
        // and 1/13 for each booster.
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
        // The integer random bounds are inclusive, so any of the 13 entries can be picked.
        int index = MathUtils.random(0, n - 1);

        String[] segments = {
                "Thunder",
                "3",
                "Boom",
                "2",
                "Hammer",
                "1",
        };

        // Map the weighted pick onto its segment of the wheel.
        n = segments.length;
        // Every pool entry also appears in segments, so index always becomes a segment number from
        // 0 to 5.
        for (int i = 0; i < n; i++) {
            if (segments[i].equals(rewards[index])) {
                index = i;
                break;
            }
        }

        int turns = MathUtils.random(4, 8);
        // Six segments give 60 degrees each.
        float segmentAngle = 360f / segments.length;

        // The pointer stops at least 5 degrees inside its segment, never on a border. For Boom
        // (index 2), for example, the angle falls between 125 and 175.
        float randomAngle = segmentAngle * index + MathUtils.random(5, segmentAngle - 5);

        float turnsAngle = 360 * turns;
        // The angle is negative, so the wheel turns clockwise. With 5 turns and a random angle of
        // 150, it rotates by -1950 degrees.
        float rotation = -turnsAngle - randomAngle;

        rewardType = segments[index];

        rewardAmount = 1;

        // Coin segments hold their amount as text, which is turned into rewardAmount; rewardType
        // then becomes the shared "Coin".
        if (rewardType.equals("1") || rewardType.equals("2") || rewardType.equals("3")) {
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";
        }

        // The same amount is added under every prefix from 0 to 4, for example "0_Coin" through
        // "4_Coin". The save happens before the animation starts, so the reward is already stored
        // even if the screen closes mid-spin.
        for (int type = 0; type <= 4; type++) {
            int amount = MainGame.settings.getIntOr(type + "_" + rewardType, 0) + rewardAmount;
            MainGame.settings.putInt(type + "_" + rewardType, amount);
        }
        MainGame.settings.save();

        // The spin lasts 3 s and slows down through circleOut. After a 0.5 s pause the sound
        // plays, a light spins behind the prize, and the result is shown.
        wheel.addAction(Actions.sequence(Actions.rotateBy(rotation, 3, Interpolation.circleOut), Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetCoin);

                RegionImage light = new RegionImage(atlas.findRegion("light"));
                light.setSize(636, 631);
                light.setOrigin(light.getWidth() / 2.0F, light.getHeight() / 2.0F);
                light.setPosition(wheel.getX() + (wheel.getWidth() - light.getWidth()) / 2.0F, wheel.getY() + (wheel.getHeight() - light.getHeight()) / 2.0F);
                // A count of -1 repeats the rotation forever.
                light.addAction(Actions.repeat(-1, Actions.rotateBy(-10, 0.15F)));
                wheelGroup.addActor(light);

                showRewardIcon();
            }
        })));
    }

    @Override
    public void buildScene() {
        super.buildScene();

        // The atlas must already be loaded in the asset manager. hide unloads it again.
        atlas = MainGame.assetManager.get("lucky.pak", TextureAtlas.class);

        buildBackground();

        wheelGroup = new Group();


        SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Menu, true);

        wheelGroup.setSize(640, getHeight());
        wheelGroup.setPosition((getWidth() - wheelGroup.getWidth()) / 2.0F, 0.0F);

        Actor blur = new RegionImage(Assets.MainAtlas.findRegion("blur"));
        blur.setPosition(0, 0);
        // Added to the stage itself rather than wheelGroup, so it covers the whole 760 x 1150 area
        // behind the wheel group.
        blur.setSize(760, 1150);

        addActor(blur);

        Actor congra = new RegionImage(Assets.ChefAtlas.findRegion("congra_people_target_complete"));
        congra.setPosition((640 - congra.getWidth()) / 2.0F, 648);
        wheelGroup.addActor(congra);

        Image onCircle = new Image(this.atlas.findRegion("on_circle"));
        onCircle.setPosition(70, 179);
        onCircle.setOrigin(onCircle.getWidth() / 2.0F, onCircle.getHeight() / 2.0F);
        wheelGroup.addActor(onCircle);

        wheel = new Image(this.atlas.findRegion("bonus"));
        wheel.setPosition(78, 183);
        wheel.setOrigin(wheel.getWidth() / 2.0F, wheel.getHeight() / 2.0F);
        wheelGroup.addActor(wheel);
        // Moves the wheel behind the banner and the ring that were added before it.
        wheel.toBack();

        final Image center = new Image(atlas.findRegion("center_circle"));
        center.setPosition(255, 361);
        wheelGroup.addActor(center);

        final Button hand = new Button(atlas.findRegion("hand"));
        hand.setSize(hand.getWidth() * 0.7f, hand.getHeight() * 0.7f);
        hand.setPosition(
                center.getX() + (center.getWidth() - hand.getWidth()) / 2f + 15,
                center.getY() + (center.getHeight() - hand.getHeight()) / 2f - 50);
        // The hand sits on top of the center button. Making it untouchable lets touches reach the
        // button underneath.
        hand.setTouchable(Touchable.disabled);
        wheelGroup.addActor(hand);

        hand.activate();

        // Fades to half opacity over 1 s and back over 1 s, without end, to draw attention to the
        // button.
        hand.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.5f, 1),
                        Actions.sequence(Actions.alpha(1, 1))))
        );
        // The center removes itself on the first touch, so the wheel can only be spun once per
        // visit.
        center.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.Select);
                hand.remove();
                center.remove();

                wheel.setRotation(0.0F);
                spinWheel();

                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.WinDialog);
                return true;
            }
        });

        // Added last, so it draws on top of the spinning wheel.
        arrow = new Image(atlas.findRegion("arrow"));
        arrow.setPosition(296, 594);
        wheelGroup.addActor(arrow);

        addActor(wheelGroup);
    }

    @Override
    protected void onBack() {
        SceneManager.getInstance().showScreen(SceneManager.Screen.MAIN);
    }

    @Override
    public void hide() {

        super.hide();
        // Releases the wheel atlas loaded in buildScene. Showing the screen again needs it to be
        // loaded once more.
        MainGame.assetManager.unload("lucky.pak");
    }
}
