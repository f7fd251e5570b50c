package config;

/**
 * Tuning values shared by the board, the play screens and the sound manager.
 */
public final class GameConstants {
    // Most monster1 mice on a Challenge board at once.
    public static final int MAX_CHALLENGE_MONSTERS = 3;
    // Seconds per second at which the time bar follows the time left.
    public static final float progressSpeed = 10f;
    // Seconds of double score that a Power cookie gives.
    public static final float powerDuration = 10f;
    // Extension of every file in sounds/.
    public static final String SOUND_EXTENSION = ".wav";

    /**
     * Holds constants only and is never instantiated.
     */
    private GameConstants() {
    }
}
