package ralriLia;

import javax.microedition.lcdui.Image;

/**
 * The header and footer banners with their links, and the game options.
 */
public final class AppConfig {
    /**
     * Both banners start as /res/add.png, which the canvas loads as it is built; an ad received
     * later replaces them.
     */
    public static Image headerImage;
    public static Image footerImage;
    public static String headerUrl = "http://api.adnetwork.example/";
    public static String footerUrl = "http://api.adnetwork.example/";
    /**
     * Only the exact text "true" counts as sound on; any other value, including "TRUE", is off.
     */
    public static String difficulty = "hhh";

    /**
     * Reads the MIDlet's static string each call, so a menu toggle takes effect at once.
     */
    public static boolean isSoundOn() {
        return RalriLia.isSoundOn.equals("true");
    }
}
