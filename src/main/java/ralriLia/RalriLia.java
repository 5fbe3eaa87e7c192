/*
 * The MIDlet behind the game: on its first start it loads the back button image, builds the canvas
 * and asks for an ad sized to the default header banner, and on every start it shows the canvas.
 * The canvas calls back into it through showScreen, checkRateMe and leaveGame. One commandAction
 * serves both the rating alert and the menu list, and every path except Exit ends by showing the
 * canvas again. The sound setting is shared as the static string isSoundOn.
 */
package ralriLia;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.AdListener;
import unnamed.AdManager;

/**
 * The MIDlet: it loads the banners, asks the ad network for an ad and shows the game canvas, its
 * menu and the rating prompt.
 */
public final class RalriLia extends MIDlet implements AdListener, CommandListener {
    /**
     * "true" or "false". SoundPlayer reads it as the canvas is built, and on every play and stop.
     */
    public static String isSoundOn = "true";

    private static final String AD_ID = "ralriLia";
    private static final String RATE_URL = "http://api.adnetwork.example/rate?app=ralriLia";

    private GameCanvas canvas;
    private final Command rateYes = new Command("Yes", Command.OK, 1);
    private final Command rateNo = new Command("No", Command.CANCEL, 1);

    protected final void startApp() {
        // startApp runs again after the MIDlet resumes, so the canvas and the ad request are
        // created only once; later calls just show the existing canvas.
        if (this.canvas == null) {
            try {
                // This must come before the canvas is built. If loading fails, the trace is
                // printed and backImage stays unset.
                ImageScaler.backImage = Image.createImage("/res/back.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.canvas = new GameCanvas(this);
            // The ad size is read from the default header banner that the canvas constructor
            // loads, so this request must follow the canvas construction.
            new AdManager(this, AD_ID, AppConfig.headerImage.getWidth(), AppConfig.headerImage.getHeight(), this, "other", "").load();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * The ad's image, url, beacon url and text. An ad with an image becomes both banners.
     */
    public final void adsReceived(Vector ad) {
        // An ad needs at least an image and a url. An empty vector or a null image leaves the
        // current banners. Both banners then share one Image object and one url.
        if (ad.size() > 1 && ad.elementAt(0) != null) {
            AppConfig.headerImage = (Image) ad.elementAt(0);
            AppConfig.footerImage = AppConfig.headerImage;
            AppConfig.headerUrl = (String) ad.elementAt(1);
            AppConfig.footerUrl = AppConfig.headerUrl;
        }
    }

    public final void adsReceivedError(int code) {
        System.out.println("No ad received: " + code);
    }

    public final void showMenu() {
        // The entry order (Back, sound toggle, Exit) matches the indexes that commandAction tests.
        // The middle label offers the opposite of the current state, so "Sound off" is shown while
        // sound is on.
        List menu = new List("Menu", List.IMPLICIT, new String[] {"Back to game", AppConfig.isSoundOn() ? "Sound off" : "Sound on", "Exit"}, null);
        menu.setCommandListener(this);
        Display.getDisplay(this).setCurrent(menu);
    }

    public final void showScreen(int screen) {
        // Only screen 1, the menu, is handled; any other value does nothing.
        if (screen == 1) {
            this.showMenu();
        }
    }

    /**
     * Ends the current run, so the canvas shows its title again.
     */
    public final void leaveGame() {
        this.canvas.resetGame();
    }

    public final void checkRateMe() {
        Alert alert = new Alert("Rate", "Do you like the game? Rate it now?", null, AlertType.CONFIRMATION);
        // With no timeout, the alert stays up until Yes or No is chosen.
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(this.rateYes);
        alert.addCommand(this.rateNo);
        alert.setCommandListener(this);
        Display.getDisplay(this).setCurrent(alert);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Yes opens the rating page and then falls through to show the canvas. No matches no
        // branch here, because an Alert is not a List, so it only returns to the canvas.
        if (command == this.rateYes) {
            try {
                this.platformRequest(RATE_URL);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        } else if (displayable instanceof List) {
            // Index 0, Back to game, needs no action and just returns to the canvas.
            int option = ((List) displayable).getSelectedIndex();
            if (option == 1) {
                // This flips the string between "true" and "false". SoundPlayer reads it on each
                // play and stop.
                isSoundOn = AppConfig.isSoundOn() ? "false" : "true";
            } else if (option == 2) {
                // Exit ends the MIDlet and returns early, so the canvas is not shown again.
                this.notifyDestroyed();
                return;
            }
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }
}
