/*
 * Runs one level from start to end. startLevel builds a Board from mission and a GameStage view
 * for it, and sends the board's listener callbacks to the protected hooks subclasses override. It
 * then hides the board and opens the mission popup. act runs every frame: it animates the score,
 * drains the timer, and advances the end-of-level states CheckFinishState, Finish or GameOver, and
 * finally None. The pause, mission and shop popups only open from the Wait state. mission must be
 * set before startLevel, because resetState reads its time and move limits.
 */
package app.play;

import com.asqteam.cookiestar.MainGame;

import app.brivetor.BoosterActor;
import app.brivetor.GameStage;
import app.brivetor.IconActor;
import app.dialog.FailDialog;
import app.dialog.MissionDialog;
import app.dialog.PauseDialog2;
import app.dialog.ShopScreen;
import app.dialog.WinDialog2;
import app.thunder.FrameSprite;
import board.Board;
import board.BoardListener;
import board.Cell2;
import board.LevelConfig;
import app.core.SoundManager;
import app.core.SoundManager.SoundEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.Assets;
import config.GameConstants;

/**
 * Base play screen that drives a level: score, the optional time and move limits, and the
 * end-of-level popups. pendingAnimations counts running end animations; the finish popups in act
 * wait until it drops back to zero.
 */
public class PlayScreen2 extends StageScreen {
    /**
     * True only while the countdown is draining; every popup clears it.
     */
    protected boolean timerRunning = false;
    /**
     * Seconds left. act subtracts the frame delta, and addTime adds bonus time.
     */
    protected double timeLeft;
    protected double initialTime;
    /**
     * Value shown by the time bar. It trails timeLeft and moves toward it a little each frame.
     */
    protected double progress;
    protected boolean hasTimeLimit;
    /**
     * The real score. displayedScore is the animated value on screen that catches up with it.
     */
    protected int targetScore;
    protected int displayedScore;
    protected GameStage boardView = null;
    protected int initialMoves;
    protected int movesLeft;
    protected boolean hasMoveLimit;
    /**
     * When set, act stops decrementing timeLeft and only pulls progress down toward it at seven
     * times the normal speed.
     */
    protected boolean fastDrain;
    protected int pendingAnimations;
    protected LevelConfig mission;
    protected Board boardModel;
    private PauseDialog2 pausePopup;
    private MissionDialog missionPopup;
    private ShopScreen shopPopup;

    /**
     * The first scored points start a limited timer, unless the game is paused or an Arcade
     * mission is already won. The score is added to targetScore straight away, and act moves
     * displayedScore toward it over several frames.
     */
    protected void addScore(float fx, float fy, int score) {
        if ((this.hasTimeLimit) && (!this.timerRunning)) {
            boolean missionWon = false;
            // Only Arcade mode checks for a win here. In other modes the first points always start
            // the timer unless the game is paused.
            if (this.mission.mode == LevelConfig.GameMode.Arcade) {
                missionWon = isMissionWon();
            }
            if ((!missionWon) && (this.state != StageState.Pause)) {
                this.timerRunning = true;
                onTimerStart();
            }
        }

        this.targetScore += score;
    }

    /**
     * Time is only added here; the bar in progress follows timeLeft gradually in act.
     */
    protected void addTime(float x, float y, float time) {
        this.timeLeft += time;
    }

    /**
     * Called after the mission intro. It returns to Wait so popups can open again, and shows the
     * board that startLevel left hidden.
     */
    public void onLetGo() {
        this.state = StageState.Wait;
        this.boardView.recenterBoard();
        this.boardView.setVisible(true);
        if (MathUtils.randomBoolean()) {
            SoundManager.getInstance().playEffect(SoundEffect.LetGo);
        } else {
            SoundManager.getInstance().playEffect(SoundEffect.LetGo2);
        }
    }

    public void continuePlay() {
        resumeBoard();
    }

    protected void onCellTap(BoosterActor image, Cell2.CellKind kind) {
        image.fadeOutAndRemove();
    }

    protected void onCellRemoved(BoosterActor image, Cell2.CellKind kind, boolean boostered) {
        image.fadeOutAndRemove();
    }

    /**
     * Returns to Wait. The countdown restarts only for levels with a time limit.
     */
    public void resumeBoard() {
        this.state = StageState.Wait;
        if (this.boardView != null) {
            this.boardView.resume();
        }
        if (this.hasTimeLimit) {
            this.timerRunning = true;
        }
        SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Play, true);
    }

    /**
     * Only counts down when the level has a move limit. mission.movesLeft is kept equal to the
     * moves left. When the last move is used and enableAuto is set, the board takes over with auto
     * moves.
     */
    protected void onMoveUsed(boolean enableAuto) {
        if (this.hasMoveLimit) {
            this.movesLeft -= 1;

            this.mission.movesLeft = this.movesLeft;

            // When enableAuto is false, reaching zero moves does nothing here.
            if ((this.movesLeft == 0) && (enableAuto)) {
                this.boardView.enableAutoMove();
            }
        }
    }

    /**
     * Raises pendingAnimations by one. The label's final runnable lowers it after 0.3 + 1.2 + 0.1
     * = 1.6 s, and until then act keeps GameOver waiting.
     */
    protected void showLoseDialog() {
        SoundManager.getInstance().playEffect(SoundEffect.FailMission);
        SoundManager.getInstance().playEffect(SoundEffect.FailMission2);
        this.pendingAnimations += 1;

        FrameSprite chef = new FrameSprite(Assets.ChefAtlas.createSprites("chef_fail"), 0.075f, 1);
        chef.setPosition(195.0F, 0);
        chef.setSize(245.0F, 547.0F);
        addActor(chef);

        final IconActor label = new IconActor(Assets.TextAtlas.findRegion("txt_you_lose"));
        label.getWidth();
        label.getHeight();
        label.setPosition((getWidth() - label.getWidth()) / 2.0F, 550.0F);
        label.setScale(0.0F);

        label.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.3F), Actions.delay(1.2F), Actions.alpha(0, 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                pendingAnimations -= 1;
                label.remove();
            }
        })));

        addActor(label);
    }

    /**
     * Same pattern as the lose path, with a 1.65 s label sequence that holds the Finish popup
     * until it ends. The chef sprite is not removed here.
     */
    protected void showWinDialog() {
        SoundManager.getInstance().playEffect(SoundEffect.WinDancingBg);
        this.pendingAnimations += 1;
        FrameSprite chef = new FrameSprite(Assets.ChefAtlas.createSprites("chef_win"), 0.0454f, 1);
        chef.setPosition(155.0F, 0);
        chef.setSize(394.0F, 547.0F);
        addActor(chef);

        final IconActor label = new IconActor(Assets.TextAtlas.findRegion("txt_you_win"));
        label.getWidth();
        label.getHeight();
        label.setPosition((getWidth() - label.getWidth()) / 2.0F, 550.0F);
        label.setScale(0.0F);

        label.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.3F), Actions.delay(1.2F), Actions.alpha(0, 0.15f), Actions.run(new Runnable() {
            @Override
            public void run() {
                pendingAnimations -= 1;
                label.remove();
            }
        })));

        addActor(label);
    }

    /**
     * act looks at this state only when no end animation is running, and then picks the win or lose
     * path.
     */
    protected void checkFinishState() {
        this.state = StageState.CheckFinishState;
    }

    public LevelConfig getMission() {
        return this.mission;
    }

    public int getScore() {
        return this.targetScore;
    }

    protected void onSpecialCell(BoosterActor image, Cell2.CellKind kind) {
        image.fadeOutAndRemove();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Let the displayed score catch up with the real one, at least 5 points per frame.
        if (this.displayedScore < this.targetScore) {
            // The step is 5% of the gap, and at least 5. With a gap of 400 the step is 20; with a
            // gap of 60 it is 5. The check below keeps the shown score from going past the real score.
            int add = (int) ((this.targetScore - this.displayedScore) * 0.05);
            if (add < 5) {
                add = 5;
            }
            if (this.displayedScore + add <= this.targetScore) {
                this.displayedScore += add;
            } else {
                this.displayedScore = this.targetScore;
            }
        }
        // Normal draining: when timeLeft reaches 0 the timer stops, the bar empties, the warning
        // sound stops, onTimeUp runs and the board plays auto moves.
        if (this.timerRunning) {
            if (this.hasTimeLimit) {
                if (this.fastDrain == false) {
                    this.timeLeft = (this.timeLeft - delta);

                    if (this.timeLeft <= 0.0D) {
                        this.timerRunning = false;
                        this.progress = 0.0D;
                        SoundManager.getInstance().setTimerPlaying(false);
                        onTimeUp();
                        this.boardView.enableAutoMove();
                    } else {
                        // The warning timer sound plays only in the last 10 seconds.
                        if (this.timeLeft > 10) {
                            SoundManager.getInstance().setTimerPlaying(false);
                        } else {
                            SoundManager.getInstance().setTimerPlaying(true);
                        }

                        // Moves progress toward timeLeft by progressSpeed * delta, up or down. It
                        // snaps to timeLeft once the gap is smaller than one step, so it never
                        // overshoots.
                        if (this.progress + GameConstants.progressSpeed * delta < this.timeLeft) {
                            this.progress += GameConstants.progressSpeed * delta;
                        } else if (this.progress - GameConstants.progressSpeed * delta > this.timeLeft) {
                            this.progress -= GameConstants.progressSpeed * delta;
                        } else {
                            this.progress = this.timeLeft;
                        }
                    }

                    onProgressChanged();
                }

                // progress only falls here. If it is already at or below timeLeft, it snaps
                // straight to it.
                if (this.fastDrain) {
                    float extra = 7.0f;
                    if (this.progress - GameConstants.progressSpeed * (delta * extra) > this.timeLeft) {
                        this.progress -= GameConstants.progressSpeed * (delta * extra);
                    } else {
                        this.progress = this.timeLeft;
                    }
                    onProgressChanged();
                }
            }
        }

        // Finish and GameOver are checked before CheckFinishState. When CheckFinishState switches
        // to one of them with an animation running, the popup waits for pendingAnimations to reach
        // 0. Setting None afterward makes the popup open only once.
        if ((this.state == StageState.Finish) && (this.pendingAnimations == 0)) {
            this.state = StageState.None;
            showFinishPopup();
        } else {
            if ((this.state == StageState.GameOver) && (this.pendingAnimations == 0)) {
                this.state = StageState.None;
                showGameOverPopup();
            } else {
                if ((this.state == StageState.CheckFinishState) && (this.pendingAnimations == 0)) {
                    if (isMissionWon()) {
                        showWinDialog();


                        this.state = StageState.Finish;
                    } else {
                        showLoseDialog();
                        this.state = StageState.GameOver;
                    }
                }
            }
        }
    }

    protected void setFinishState() {
        this.state = StageState.Finish;
    }

    protected void onPopupDone(Actor popup) {
        popup.remove();
    }

    protected void onBoardTouch(float x, float y) {
    }

    protected void onBoardItem(BoosterActor image) {
        image.removeChainIcon();
    }

    public void startLevel() {
        MainGame.settings.putInt("video_reward_count", MainGame.settings.getSaveVersion());
        MainGame.settings.save();

        // The order matters. resetState needs mission and sets state to Wait, which
        // showMissionPopup requires. clearPopups removes the old board view before a new one is
        // built.
        initLayout();
        resetState();
        clearPopups();
        SoundManager.getInstance().changeSceneMusic(SoundManager.MusicScene.Play, true, true);
        this.boardModel = new Board();
        this.boardModel.loadLevel(this.mission);
        this.boardView = new GameStage(this.boardModel);
        this.boardView.setPosition(24.0F, 36.0F);
        this.boardView.buildStage();
        // Several callbacks go to hooks with different names: coinCollected calls onBoardTouch,
        // monsterKilled calls onSpecialCell, giftCollected calls onCellTap, and chainBroken calls
        // onBoardItem. refreshFailed jumps straight to Finish without checking for a win, while
        // finished goes through checkFinishState.
        this.boardView.setListener(new BoardListener.BoardView() {
            @Override
            public void moveUsed(boolean enableAuto) {
                onMoveUsed(enableAuto);
            }

            @Override
            public void coinCollected(float x, float y) {
                onBoardTouch(x, y);
            }

            @Override
            public void cellRemoved(BoosterActor image, Cell2.CellKind kind, boolean boostered) {
                onCellRemoved(image, kind, boostered);
            }

            @Override
            public void refreshFailed() {
                setFinishState();
            }

            @Override
            public void scoreAdded(float x, float y, int score) {
                addScore(x, y, score);
            }

            @Override
            public void monsterKilled(BoosterActor image, Cell2.CellKind kind) {
                onSpecialCell(image, kind);
            }

            @Override
            public void timeAdded(float x, float y, float time) {
                // Bonus time only counts on levels that have a time limit.
                if (PlayScreen2.this.mission.time > 0) {
                    addTime(x, y, time);
                }
            }

            @Override
            public void giftCollected(BoosterActor image, Cell2.CellKind kind) {
                onCellTap(image, kind);
            }

            @Override
            public void comboShown(int combo) {
                onCombo(combo);
            }

            @Override
            public void chainBroken(BoosterActor image) {
                onBoardItem(image);
            }

            @Override
            public void introFinished() {
                onMissionCheck();
            }

            @Override
            public void popupDone(Actor popup) {
                onPopupDone(popup);
            }

            @Override
            public void autoMovePlayed() {
                onLevelEnd();
            }

            @Override
            public void finished() {
                checkFinishState();
            }
        });
        // Stays hidden until onLetGo shows it after the mission intro.
        this.boardView.setVisible(false);
        showMissionPopup();
    }

    // Subclasses provide the layout.
    protected void initLayout() {
        throw new NullPointerException();
    }

    protected void resetState() {
        this.fastDrain = false;
        this.hasTimeLimit = false;
        this.timerRunning = false;
        // One chained assignment sets all three to mission.time. With 60 the countdown starts at
        // 60 and hasTimeLimit becomes true; with 0 or less there is no time limit.
        this.timeLeft = (this.initialTime = this.progress = this.mission.time);
        if (this.mission.time > 0) {
            this.hasTimeLimit = true;
        }
        this.hasMoveLimit = false;
        // A value of 0 or less means no move limit. mission.movesLeft starts equal to the local
        // counter, and onMoveUsed keeps it that way.
        this.movesLeft = (this.initialMoves = this.mission.moves);
        this.mission.movesLeft = this.initialMoves;
        if (this.initialMoves > 0) {
            this.hasMoveLimit = true;
        }
        this.targetScore = (this.displayedScore = 0);
        this.pendingAnimations = 0;
        this.state = StageState.Wait;
    }

    /**
     * Removes an open pause popup and the previous board view, then lets subclasses redraw the
     * progress display.
     */
    protected void clearPopups() {
        if ((this.pausePopup != null) && (this.pausePopup.hasParent())) {
            this.pausePopup.remove();
        }
        if (this.boardView != null) {
            this.boardView.remove();
        }
        onProgressChanged();
    }

    /**
     * Stops the timer and its warning sound before showing the fail dialog, so time no longer
     * drains behind it.
     */
    protected void showGameOverPopup() {
        if ((this.pausePopup != null) && (this.pausePopup.hasParent())) {
            this.pausePopup.remove();
        }
        SoundManager.getInstance().setTimerPlaying(false);
        this.timerRunning = false;
        addActor(new FailDialog(this));
        SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Play, false);
    }

    /**
     * Ignored unless the state is Wait. It stops the timer and moves to the Mission state until
     * play resumes.
     */
    public void showMissionPopup() {
        if (this.state == StageState.Wait) {
            this.timerRunning = false;
            this.state = StageState.Mission;
            addActor(this.missionPopup = new MissionDialog(this));
        }

    }

    /**
     * Also only from Wait: it freezes the timer, its sound, the music and the board before adding
     * the pause dialog.
     */
    public void showPausePopup() {
        if (this.state == StageState.Wait) {
            this.timerRunning = false;
            SoundManager.getInstance().setTimerPlaying(false);
            SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Play, false);
            this.state = StageState.Pause;
            if (this.boardView != null) {
                this.boardView.pause();
            }
            addActor(this.pausePopup = new PauseDialog2(this));
        }
    }

    public void showShopPopup() {
        if (this.state == StageState.Wait) {
            this.timerRunning = false;
            this.state = StageState.Shop;
            addActor(this.shopPopup = new ShopScreen(this));
        }
    }

    public int getBonus() {
        return 0;
    }

    /**
     * The base rule treats every level as won; subclasses supply the real check.
     */
    protected boolean isMissionWon() {
        return true;
    }

    /**
     * Win counterpart of showGameOverPopup, with the same timer and music shutdown.
     */
    protected void showFinishPopup() {
        if ((this.pausePopup != null) && (this.pausePopup.hasParent())) {
            this.pausePopup.remove();
        }
        SoundManager.getInstance().setTimerPlaying(false);
        this.timerRunning = false;
        addActor(new WinDialog2(this));
        SoundManager.getInstance().setSceneMusic(SoundManager.MusicScene.Play, false);
    }

    protected void onTimerStart() {
    }

    protected void onTimeUp() {
    }

    protected void onProgressChanged() {
    }

    protected void onLevelEnd() {
    }

    // Subclasses provide the combo handling.
    protected void onCombo(int aCombo) {
        throw new NullPointerException();
    }

    protected void onMissionCheck() {
    }

    @Override
    public void buildScene() {
        clear();
    }

    /**
     * Opens the pause popup, which only happens while the state is Wait.
     */
    @Override
    public void onStart() {
        showPausePopup();
    }

    @Override
    public void onBack() {
        if (this.state == StageState.Wait) {
            showPausePopup();
        }
    }
}
