package board;

import app.brivetor.BoosterActor;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Callbacks from the board to the game and its view.
 */
public interface BoardListener {

    // --- Board Events ---
    void onMatchFound(int row, int col, int type, int count);
    /**
     * multiplier is the combo factor applied to this match's score.
     */
    void onComboMatch(int row, int col, int type, int count, int multiplier);
    void onTileRemoved(int row, int col);
    void onSpecialCreated(int row, int col, int specialType, int baseType);
    /**
     * cookiesLeft is the number of cookies still to collect after this one.
     */
    void onCookieCollected(int cookiesLeft);

    // --- Board State ---
    void onBoardChanged(Board board);
    void onAnimationEnd();
    void onHintShown();

    // --- Player Input ---
    void onSwap(int row, int col);
    void onUpdate();

    // --- Score & Moves ---
    void onScoreAdded(int score, int total, int multiplier);
    /**
     * moves is the count left after the change.
     */
    void onMovesChanged(int moves);
    void onTimerTick(int timeLeft);

    // --- Level State ---
    void onLevelStart();
    void onLevelComplete();
    void onLevelFailed();
    void onPause();

    // --- UI / Messaging ---
    void onMessage(String message);
    void showDialog(String title, String message, String buttonText);

    // --- View / Callback Management ---
    void registerCallback(Callback callback);
    void unregisterCallback(Callback callback);

    // --- Callback Interface ---
    interface Callback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Drawing and sound commands the board issues to its renderer.
     */
    public interface BoardView {
        // --- Drawing ---
        void drawBackground(BoosterActor background);
        void drawTile(BoosterActor tile, Cell2.CellKind type, boolean selected);
        void drawOverlay(BoosterActor actor, Cell2.CellKind type);
        void drawSprite(BoosterActor sprite, Cell2.CellKind type);
        void clearScreen();

        // --- Animation & Effects ---
        void animateTo(float x, float y, int frames);
        void setColor(float red, float green, float blue);
        void playEffect(Actor effect);
        void setAlpha(int alpha);
        void setPosition(float x, float y);

        // --- Sound ---
        void setSoundEnabled(boolean enabled);

        // --- Lifecycle ---
        void start();
        void stop();
        void hide();
    }

    public interface CellListener {
        void onCellSelected(int row, int col);
    }

    public interface LoadListener {
        void onReady();
        /**
         * percentLoaded is a percentage from 0 to 100.
         */
        void onProgress(int percentLoaded);
    }

    public interface Ticker {
        void tick();
    }
}
