/*
 * Declares the callback contracts through which board play is reported outward: matches, removals,
 * specials, score, moves, timer, level start and end, and messages. Nested interfaces cover a
 * two-outcome result hook, per-cell and score effects from the board stage, cell selection,
 * loading progress and periodic ticks. Nothing here has a body, so each event's meaning is set by
 * the classes that call and implement it.
 */
package board;

import app.brivetor.BoosterActor;
import com.badlogic.gdx.scenes.scene2d.Actor;

public interface BoardListener {

    // --- Board Events ---
    void onMatchFound(int row, int col, int type, int count);
    void onComboMatch(int row, int col, int type, int count, int multiplier);
    void onTileRemoved(int row, int col);
    void onSpecialCreated(int row, int col, int specialType, int baseType);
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
     * What the board stage reports to its play screen as play goes on.
     */
    public interface BoardView {
        // --- Cells ---
        void chainBroken(BoosterActor cookie);
        void cellRemoved(BoosterActor cookie, Cell2.CellKind kind, boolean boostered);
        void giftCollected(BoosterActor cookie, Cell2.CellKind kind);
        void monsterKilled(BoosterActor cookie, Cell2.CellKind kind);
        void autoMovePlayed();

        // --- Score, time, coins and effects ---
        void scoreAdded(float x, float y, int score);
        void timeAdded(float x, float y, float time);
        void popupDone(Actor popup);
        void comboShown(int combo);
        void coinCollected(float x, float y);

        // --- Moves ---
        void moveUsed(boolean enableAuto);

        // --- States ---
        void introFinished();
        void finished();
        void refreshFailed();
    }

    public interface CellListener {
        /**
         * Gets the chosen cell as row then column, the same order as Board's tile indexes.
         */
        void onCellSelected(int row, int col);
    }

    public interface LoadListener {
        void onReady();
        void onProgress(int percentLoaded);
    }

    public interface Ticker {
        void tick();
    }
}
