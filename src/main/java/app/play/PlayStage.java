/*
 * Runs a timed score round on top of PlayScreen2, with a best score kept per game mode. buildScene
 * lays out a fixed 640-wide header inside stageLayer (best score, current score, time bar,
 * animated clock, pause button, chef) and then calls startLevel, which adds the board view to the
 * same layer. Base-class callbacks drive the visuals: combos play a happy-chef animation, tapped
 * Gift cells award 2000 points after a flying label reaches the score, and time bonuses fly to the
 * clock before timeLeft changes. act copies the displayed score into its label every frame, and
 * the clock hands stop whenever a popup, pause or time-up interrupts play.
 */
package app.play;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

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
import board.LevelConfig.GameMode;
import com.asqteam.cookiestar.MainGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PlayStage extends PlayScreen2 {
    // Header
    Label scoreLabel;
    private Label bestScoreLabel;

    private ProgressBar timeBar;
    /**
     * Idle chef animation; hidden at level start and while happyChef plays, shown again by onLetGo
     * or when the happy animation completes.
     */
    private FrameSprite chef;
    /**
     * Non-null only while a happy animation runs, so showChefHappy starts at most one at a time.
     */
    private FrameSprite happyChef;
    private IconActor smallClockHand;
    private IconActor bigClockHand;
    private Group clockGroup;
    /**
     * Stored best for the current mission mode, loaded in resetState and shown by clearPopups.
     */
    private int bestScore;

    /**
     * Holds the header and the board view, so board-local positions convert to this layer by
     * adding boardView's offset.
     */
    Group stageLayer;

    public PlayStage() {
        super();

        SceneManager.getInstance().getGame().trackEvent("visit_page", "page", "ActionStage");
    }

    private void startClockHands() {
        // Clears first so a resume or timer start never stacks two forever actions on one hand.
        stopClockHands();
        // rotateTo(0) after each full turn keeps rotation bounded; the small hand turns once per 3
        // seconds, the big hand once per 18.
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
            // Same position and size as the idle chef, so swapping the sprites does not move the
            // character.
            happyChef.setPosition(chef.getX(), chef.getY());
            happyChef.setSize(chef.getWidth(), chef.getHeight());
            happyChef.setOnComplete(new BoardListener.Ticker() {
                @Override
                public void tick() {
                    // Restores the idle chef, and clearing happyChef allows the next combo to
                    // start another happy animation.
                    chef.reset();
                    chef.setVisible(true);
                    happyChef = null;

                }
            });
            // Placed right after chef so it keeps the chef's place in draw order.
            stageLayer.addActorAfter(chef, happyChef);
            chef.setVisible(false);
        }
    }

    private void pulseClock() {
        ActorEffects.pulse(clockGroup, 0.1f, 0.1f, 2);
    }

    @Override
    protected void addTime(float x, float y, final float seconds) {
        // The int cast keeps a negative value's minus sign, so only non-negative amounts get a
        // plus: 10 shows "+10s", -4 shows "-4s"; 1.5 shows "+1s" while 1.5 is still added.
        String sign = seconds < 0 ? "" : "+";
        BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
        // The font is one shared asset-manager instance, so its scale is reset before building the
        // label.
        font.getData().setScale(1f);
        final Label label = new Label(sign + (int) (seconds) + "s", font);
        label.setPosition(x, y);
        stageLayer.addActor(label);
        // Flies to 15 units below the clock origin; timeLeft changes only when the label arrives.
        ActorEffects.flyTo(label, clockGroup.getX(), clockGroup.getY() - 15f, run(new Runnable() {
            @Override
            public void run() {
                label.remove();
                SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetTime);
                timeLeft += seconds;
                pulseClock();
                if (seconds > 0) {
                    EffectActor effect = new EffectActor("effects/clockbg.p", Assets.MainAtlas);
                    // Centred on the clock using the size clockGroup took from its face in
                    // buildScene.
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
    protected void onCellTap(BoosterActor booster, CellKind cellType) {
        // Only Gift cells react; any other kind leaves the booster untouched.
        if (cellType == CellKind.Gift) {
            // Holds the pending count until the points land; the decrement runs in the inner
            // flight callback.
            pendingAnimations++;
            // The gift first drops 74 units over 0.1 seconds, and the rest of the reward starts
            // only after that move.
            booster.addAction(sequence(moveBy(0, -74, 0.1f), run(new Runnable() {
                @Override
                public void run() {
                    SoundManager.getInstance().playEffect(SoundManager.SoundEffect.GetGiftCookie);
                    BitmapFont font = MainGame.assetManager.get("fonts/fntMission.fnt", BitmapFont.class);
                    font.getData().setScale(1f);
                    final Label label = new Label("+2000", font);
                    // The booster's position is board-local; adding boardView's offset converts
                    // it, e.g. board at (20,100) and booster at (64,128) gives (84,228).
                    label.setPosition(booster.getX() + boardView.getX(), booster.getY() + boardView.getY());
                    // Aims 48 units below the score label; the 2000 points go through addScore at
                    // the label's arrival point, and the pending count is released only then.
                    ActorEffects.flyTo(label, PlayStage.this.scoreLabel.getX(), PlayStage.this.scoreLabel.getY() - 48, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            label.remove();
                            addScore(label.getX(), label.getY(), 2000);
                            pendingAnimations--;
                        }
                    }));
                    stageLayer.addActor(label);
                    // The gift fades out while its label is still flying, so the score change does
                    // not depend on the booster.
                    booster.fadeOutAndRemove();
                }
            })));

        }
    }


    @Override
    public void resumeBoard() {
        super.resumeBoard();
        startClockHands();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Refreshed every frame from displayedScore, which the base class updates.
        scoreLabel.setText("" + displayedScore);
    }

    @Override
    protected void initLayout() {
        mission = new LevelConfig();
        // Same loader as the challenge stage, differing only in the second argument.
        mission.loadLevel(0, 0);
    }

    @Override
    protected void onTimeUp() {
        // Empties the bar, since the last progress update may not have reached zero.
        timeBar.setProgress(0f);
        stopClockHands();
    }

    @Override
    protected void onTimerStart() {
        startClockHands();
    }


    @Override
    protected void onProgressChanged() {
        // Percentage of initialTime in double arithmetic: progress 45 of initialTime 90 fills 50.
        timeBar.updateFill((float) (progress * 100.0 / initialTime));
    }

    @Override
    public void startLevel() {
        super.startLevel();
        // buildScene calls startLevel after chef exists, which this line depends on.
        chef.setVisible(false);
        // Appended after the header actors so the board draws above them.
        stageLayer.addActor(boardView);
    }


    @Override
    protected void resetState() {
        super.resetState();
        // The key joins the mission's mode code with "_Score", so each mode keeps its own best; 0
        // when nothing is stored.
        bestScore = MainGame.prefs.getInteger(GameMode.modeCode(mission.mode) + "_Score", 0);
    }

    @Override
    protected void clearPopups() {
        super.clearPopups();
        // Unlike the challenge stage, the hands also stop here until onTimerStart or resumeBoard
        // restarts them.
        stopClockHands();
        bestScoreLabel.setText("" + bestScore);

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
        super.showFinishPopup();
    }

    @Override
    public void buildScene() {
        super.buildScene();

        SceneManager.getInstance().getGame().onPlayStageShown();
        float stageWidth = getWidth();
        // Centres the 640-wide layout in the 640 to 760 world width allowed by the viewport: width
        // 760 gives stageX 60.
        float stageX = (getWidth() - 640) / 2;
        Actor playBg = new RegionImage(new TextureRegion(MainGame.assetManager.get("backgrounds/play_bg.jpg", Texture.class)));
        // Offsets the background by half the gap to 760: width 640 gives x -60, width 760 gives 0.
        playBg.setPosition(-(760 - stageWidth) / 2, 0);
        addActor(playBg);


        stageLayer = new Group();
        // Two thirds of any height beyond 960 goes below the layout, plus 87: height 1050 gives y
        // 147.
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

        Actor bestScoreBg = new RegionImage(Assets.MainAtlas.findRegion("max_bg"));
        bestScoreBg.setPosition(191, 664 + 114);
        stageLayer.addActor(bestScoreBg);

        bestScoreLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
        bestScoreLabel.setPosition(368, 664 + 114 + 25);
        stageLayer.addActor(bestScoreLabel);


        Actor scoreBg = new RegionImage(Assets.MainAtlas.findRegion("score_bg_action"));
        scoreBg.setPosition(190, 664 + 59);
        stageLayer.addActor(scoreBg);

        scoreLabel = new Label("0", MainGame.assetManager.get("fonts/play_score.fnt", BitmapFont.class));
        scoreLabel.setPosition(310, 664 + 59 + 17);
        stageLayer.addActor(scoreLabel);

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
        // Sized to the clock face so addTime can compute the clock centre.
        clockGroup.setSize(clock.getWidth(), clock.getHeight());
        clockGroup.setZIndex(1);
        stageLayer.addActor(clockGroup);

        smallClockHand = new IconActor(Assets.MainAtlas.findRegion("clock_small_line"));
        // Hands are added between the face and the centre point, so they draw above one and below
        // the other.
        clockGroup.addActor(smallClockHand);

        bigClockHand = new IconActor(Assets.MainAtlas.findRegion("clock_big_line"));
        clockGroup.addActor(bigClockHand);

        clock = new RegionImage(Assets.MainAtlas.findRegion("clock_point"));
        clockGroup.addActor(clock);

        Button pauseBtn = new Button(Assets.MainAtlas.findRegion("btn_pause"));
        pauseBtn.setPosition(557, 784);
        stageLayer.addActor(pauseBtn);
        pauseBtn.setClickAction(run(new Runnable() {
            @Override
            public void run() {
                // Routed through showPausePopup so the clock hands stop with the board.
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
