/*
 * Runs a timed challenge round on top of PlayScreen2, counting how many boosters the player sends
 * to a target icon. buildScene lays out a fixed 640-wide header inside stageLayer (best kill,
 * score, kill count, time bar, clock, pause button, chef) and then calls startLevel, which adds
 * the board view to the same layer. Base-class callbacks drive the visuals: combos play a
 * happy-chef animation, special cells fly to the target and raise killCount, and time bonuses fly
 * to the clock before timeLeft changes. act copies the score and kill count into labels every
 * frame, and the kill total is saved to preferences before the finish popup.
 */
package app.play;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import app.core.SceneManager;
import app.core.SoundManager;
import app.brivetor.BoosterActor;
import app.brivetor.Button;
import app.brivetor.EffectActor;
import app.brivetor.IconActor;
import app.brivetor.Label;
import app.brivetor.ProgressBar;
import app.brivetor.RegionImage;
import app.util.ActorEffects;
import app.assets.Assets;
import app.thunder.FrameSprite;
import board.BoardListener;
import board.Cell2.CellKind;
import board.LevelConfig;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ChallengeStage extends PlayScreen2 {
    // Header
    private Label bestKillLabel;
    private Label scoreLabel;
    private Label killLabel;

    private ProgressBar timeBar;
    /**
     * Idle chef animation; hidden at level start and while happyChef plays, shown again by onLetGo
     * or when the happy animation completes.
     */
    private FrameSprite chef;
    /**
     * Non-null only while a happy animation is running, which keeps showChefHappy from stacking a
     * second one.
     */
    private FrameSprite happyChef;
    private IconActor smallClockHand;
    private IconActor bigClockHand;
    private Group clockGroup;
    /**
     * Destination box for boosters flown off the board in onSpecialCell.
     */
    private IconActor targetSprite;
    /**
     * Parent of the header and the board view; because the board sits in this layer, booster
     * positions convert to layer space by adding boardView's offset.
     */
    private Group stageLayer;
    /**
     * Boosters whose flight has finished this round; zeroed in resetState and saved as CurrentKill
     * when the round ends.
     */
    private int killCount;
    private int bestKill;

    public ChallengeStage() {
        super();

        SceneManager.getInstance().getGame().trackEvent("visit_page", "page", "ChallengeStage");
    }

    private void startClockHands() {
        // Clears first so repeated calls, on resume and on timer start, never stack two forever
        // actions on one hand.
        stopClockHands();
        // rotateTo(0) after each full turn keeps the rotation value from growing without bound;
        // the small hand turns once per 3 seconds, the big hand once per 18.
        smallClockHand.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 3), Actions.rotateTo(0))));
        bigClockHand.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360, 18), Actions.rotateTo(0))));
    }

    private void stopClockHands() {
        smallClockHand.clearActions();
        bigClockHand.clearActions();
    }

    private void showChefHappy() {
        if (happyChef == null) {
            happyChef = new FrameSprite(Assets.ChefAtlas.createSprites("chef_happy"), 0.04f, 2, true);
            // The happy sprite takes the idle chef's exact position and size so the swap does not
            // shift the character.
            happyChef.setPosition(chef.getX(), chef.getY());
            happyChef.setSize(chef.getWidth(), chef.getHeight());
            happyChef.setOnComplete(new BoardListener.Ticker() {
                @Override
                public void tick() {
                    // On completion the idle chef restarts and reappears, and clearing happyChef
                    // lets the next combo start a new happy animation.
                    chef.reset();
                    chef.setVisible(true);
                    happyChef = null;

                }
            });
            // Inserted right after chef so it keeps the chef's place in draw order relative to the
            // board.
            stageLayer.addActorAfter(chef, happyChef);
            chef.setVisible(false);
        }
    }

    private void pulseClock() {
        ActorEffects.pulse(clockGroup, 0.1f, 0.1f, 2);
    }

    @Override
    protected void addTime(float x, float y, final float seconds) {
        // An int cast of a negative value already carries its minus sign, so only non-negative
        // amounts get a plus: 5 shows "+5s", -3 shows "-3s", 0 shows "+0s"; the cast truncates, so
        // 2.7 shows "+2s" while 2.7 is still added.
        String sign = seconds < 0 ? "" : "+";
        BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
        // The asset manager returns one shared font instance, so its scale is reset before the
        // label uses it.
        font.getData().setScale(1f);
        final Label label = new Label(sign + (int) (seconds) + "s", font);
        label.setPosition(x, y);
        stageLayer.addActor(label);
        // The time is credited only when the label reaches the clock, so timeLeft stays unchanged
        // during the flight.
        ActorEffects.flyTo(label, clockGroup.getX(), clockGroup.getY(), run(new Runnable() {
            @Override
            public void run() {
                label.remove();
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetTime);
                timeLeft += seconds;
                pulseClock();
                if (seconds > 0) {
                    EffectActor effect = new EffectActor("effects/clockbg.p", Assets.MainAtlas);
                    // Centres the particles on the clock using the size clockGroup took from the
                    // clock face in buildScene.
                    effect.setPosition(clockGroup.getX() + clockGroup.getWidth() / 2, clockGroup.getY() + clockGroup.getHeight() / 2);
                    // Inserted before clockGroup so the particles draw behind the clock.
                    stageLayer.addActorBefore( clockGroup, effect);
                    effect.resetAnimation();
                }

            }
        }));
    }



    @Override
    public void onLetGo() {
        super.onLetGo();
        chef.setVisible(true);

    }

    @Override
    protected void onCombo(int combo) {
        if (combo >= 1) {
            showChefHappy();
        }
    }

    @Override
    protected void onSpecialCell(BoosterActor booster, CellKind cellType) {
        booster.removeEffects();
        // Marks this flight as in progress; the matching decrement runs in the completion
        // callback.
        pendingAnimations++;
        SoundManager.getInstance().playEffect(SoundManager.SoundEffect.MouseDie1);

        booster.setVisible(false);
        // The booster's coordinates are local to boardView, which is a child of stageLayer, so
        // adding the board's position converts them: board at (20,100) and booster at (64,128)
        // gives (84,228).
        booster.setPosition(boardView.getX() + booster.getX(), boardView.getY() + booster.getY());
        stageLayer.addActor(booster);
        booster.setVisible(true);
        // The booster shrinks or grows to the target icon's box while flying there; the kill is
        // counted only on arrival.
        ActorEffects.flyTo(booster, targetSprite.getX(), targetSprite.getY(), targetSprite.getWidth(), targetSprite.getHeight(), run(new Runnable() {
            @Override
            public void run() {
                pendingAnimations--;
                killCount++;
                booster.fadeOutAndRemove();
            }
        }));
    }

    @Override
    public void resumeBoard() {
        super.resumeBoard();
        startClockHands();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Refreshed every frame from displayedScore, which the base class updates, and from
        // killCount.
        scoreLabel.setText("" + displayedScore);
        killLabel.setText("" + killCount);
    }

    @Override
    protected void initLayout() {
        mission = new LevelConfig();
        // Same loader as the normal play stage, differing only in the second argument.
        mission.loadLevel(0, 1);
    }

    @Override
    protected void onTimeUp() {
        // Forces the bar empty, since the last progress update may not have reached zero.
        timeBar.setProgress(0f);
        stopClockHands();
    }

    @Override
    protected void onTimerStart() {
        startClockHands();
    }


    @Override
    protected void onProgressChanged() {
        // Progress as a percentage of initialTime, computed in double: progress 30 of initialTime
        // 60 fills 50.
        timeBar.updateFill((float) (progress * 100.0 / initialTime));
    }

    @Override
    public void startLevel() {
        super.startLevel();
        // buildScene calls startLevel after chef exists, because this line needs it.
        chef.setVisible(false);
        // Appended after the header actors, so the board draws above them.
        stageLayer.addActor(boardView);
    }


    @Override
    protected void resetState() {
        super.resetState();
        killCount = 0;
        // Best kill is read from preferences with 0 when nothing is stored.
        bestKill = MainGame.prefs.getInteger("BestKill", 0);
    }

    @Override
    protected void clearPopups() {
        super.clearPopups();
        bestKillLabel.setText("" + bestKill);
        // The bar starts full for the new round.
        timeBar.setProgress(100f);
    }

    @Override
    public void showPausePopup() {
        stopClockHands();
        super.showPausePopup();
    }

    @Override
    protected void showFinishPopup() {
        stopClockHands();
        // The kill total is written and flushed before the base finish popup is shown.
        MainGame.prefs.putInteger("CurrentKill", killCount);
        MainGame.prefs.flush();

        super.showFinishPopup();
    }

    @Override
    public void buildScene() {
        super.buildScene();

        SceneManager.getInstance().getGame().onPlayStageShown();
        float stageWidth = getWidth();
        // Centres the 640-wide layout in the world width, which the ExtendViewport keeps between
        // 640 and 760: width 700 gives stageX 30.
        float stageX = (getWidth() - 640) / 2;
        Actor playBg = new RegionImage(new TextureRegion(MainGame.assetManager.get("backgrounds/play_bg.jpg", Texture.class)));
        // Shifts the background left by half of what 760 exceeds the width: width 700 gives x -30.
        playBg.setPosition(-(760 - stageWidth) / 2, 0);
        addActor(playBg);


        stageLayer = new Group();
        // Two thirds of any height beyond 960 goes below the layout, plus a fixed 87: height 960
        // gives y 87, height 1110 gives y 187.
        stageLayer.setPosition(stageX, (getHeight() - 960) * (2f / 3) + 87);
        addActor(stageLayer);

        Actor topBg = new RegionImage(Assets.HeaderAtlas.findRegion("play_header"));
        topBg.setPosition(10 + 64, 710);
        stageLayer.addActor(topBg);

        Actor circle = new RegionImage(Assets.MainAtlas.findRegion("circle"));
        circle.setPosition(1, 695);
        stageLayer.addActor(circle);


        Actor circle2 = new RegionImage(Assets.MainAtlas.findRegion("circle2"));
        circle2.setPosition(1, 695);
        stageLayer.addActor(circle2);

        Actor bestScoreBg = new RegionImage(Assets.MainAtlas.findRegion("score_challenge_bg"));
        bestScoreBg.setPosition(190, 655 + 138);
        stageLayer.addActor(bestScoreBg);

        scoreLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
        scoreLabel.setPosition(310, 655 + 138 + 18);
        stageLayer.addActor(scoreLabel);


        bestScoreBg = new RegionImage(Assets.MainAtlas.findRegion("max_challenge_bg"));
        bestScoreBg.setPosition(190, 664 + 59);
        stageLayer.addActor(bestScoreBg);


        final Actor icon = new RegionImage(Assets.IconAtlas.findRegion("monster1"));
        icon.setSize(48, 48);
        icon.setPosition(190 + 7, 664 + 59 + 7);
        stageLayer.addActor(icon);

        bestKillLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
        bestKillLabel.setPosition(190 + 7 + 146, 664 + 59 + 20);
        stageLayer.addActor(bestKillLabel);


        Actor targetBg = new RegionImage(Assets.MainAtlas.findRegion("target_bg"));
        targetBg.setPosition(492, 664 + 59);
        stageLayer.addActor(targetBg);

        targetSprite = new IconActor(Assets.IconAtlas.findRegion("monster1"));
        targetSprite.setSize(48, 48);
        targetSprite.setPosition(492 + 7, 664 + 59 + 7);
        stageLayer.addActor(targetSprite);


        killLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
        killLabel.setPosition(492 + 7 + 60, 664 + 59 + 20);
        stageLayer.addActor(killLabel);

        Actor timeBarBg = new RegionImage(Assets.MainAtlas.findRegion("time_bar_bg"));
        timeBarBg.setPosition(10 + 188, 651);
        stageLayer.addActor(timeBarBg);

        timeBar = new ProgressBar(new TextureRegion(Assets.MainAtlas.findRegion("time_active")));
        timeBar.setPosition(10 + 230, 651 + 5.5f);
        timeBar.setSize(386, 38);
        timeBar.updateFill(100f);
        stageLayer.addActor(timeBar);



        clockGroup = new Group();
        clockGroup.setPosition(10 + 180, 642);

        Actor clock = new IconActor(Assets.MainAtlas.findRegion("clock_bg"));
        clockGroup.addActor(clock);
        // clockGroup takes the clock face's size so addTime can find the clock centre from its
        // width and height.
        clockGroup.setSize(clock.getWidth(), clock.getHeight());
        clockGroup.setZIndex(1);
        stageLayer.addActor(clockGroup);

        smallClockHand = new IconActor(Assets.MainAtlas.findRegion("clock_small_line"));
        // Hands are added after the face and before the centre point, so they draw between the
        // two.
        clockGroup.addActor(smallClockHand);

        bigClockHand = new IconActor(Assets.MainAtlas.findRegion("clock_big_line"));
        clockGroup.addActor(bigClockHand);

        clock = new RegionImage(Assets.MainAtlas.findRegion("clock_point"));
        clockGroup.addActor(clock);

        Button pauseBtn = new Button(Assets.MainAtlas.findRegion("btn_pause"));
        pauseBtn.setPosition(557, 789);
        stageLayer.addActor(pauseBtn);
        pauseBtn.setClickAction(run(new Runnable() {
            @Override
            public void run() {
                // Goes through showPausePopup so the clock hands stop along with the board.
                showPausePopup();
            }
        }));

        chef = new FrameSprite(Assets.CharacterAtlas.createSprites("chef"), 0.1f);
        chef.setPosition(-27, 550);
        stageLayer.addActor(chef);


        // Runs last, once every actor that startLevel and later callbacks touch has been created.
        startLevel();
    }


}
