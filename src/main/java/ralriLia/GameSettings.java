package ralriLia;

/**
 * Shared static state; playerIndex starts at sprite zero.
 */
public final class GameSettings {
    /**
     * The player sprite that the explosion and the small blast start at.
     */
    public static int playerIndex = 0;
}
