/*
 * Loads a ship image chosen by number, scales it to a fraction of the screen and wraps it in a
 * public Sprite that can be parked just outside the screen. loadShip must run before
 * placeOffscreen.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

public final class Ship {
    private GameCanvas game;
    private Image shipImage;
    public Sprite sprite;

    public Ship(GameCanvas gameCanvas) {
        this.game = gameCanvas;
    }

    public final void loadShip(int shipNumber) {
        try {
            int tempWidth = (int) (game.screenWidth * 0.1875);
            int tempHeight = (int) (game.screenHeight * 0.075);
            // Image names are one-based, so shipNumber 0 loads ship1.png.
            shipImage = Image.createImage("/res/item/ship/ship" + (shipNumber + 1) + ".png");
            shipImage = ImageScaler.scale(shipImage, tempWidth, tempHeight);
            sprite = new Sprite(shipImage);
            shipImage = null;
        } catch (Exception e) {
            System.out.println("Exception in loading Player " + e);
        }
    }

    public final void placeOffscreen(int from) {
        // 0 puts the ship fully left of the screen at y 40, 1 puts it fully above the screen
        // two-thirds across, and any other value leaves it where it is.
        if (from == 0) {
            sprite.setPosition(0 - sprite.getWidth(), 40);
        } else if (from == 1) {
            sprite.setPosition(game.screenWidth * 2 / 3, 0 - sprite.getHeight());
        }
    }
}
