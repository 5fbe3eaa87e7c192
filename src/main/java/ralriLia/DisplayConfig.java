package ralriLia;

/**
 * The screen the game is laid out for. Any other canvas size shows the orientation warning.
 */
public final class DisplayConfig {
    /**
     * Landscape size; the tests sample and tap points such as 305, 225 within it.
     */
    public static int width = 320;
    public static int height = 240;
    public static boolean touchScreen = true;
}
