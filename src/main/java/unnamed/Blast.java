/*
 * Holds a fire image scaled to a fraction of the game screen and wraps a Sprite built from it.
 * Call load first, then createSprite, before setPosition, paint or setVisible, because those three
 * use the sprite field, which stays null until createSprite runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

public final class Blast {
    private GameCanvas game;
    private Image blastImage;
    private Sprite sprite;

    public Blast(GameCanvas gameCanvas) {
        game = gameCanvas;
    }

    public final void load() {
        try {
            // On a 240x320 screen this gives 49x97 pixels (49.5 and 97.3 truncated); if the first
            // load fails, blastImage stays null.
            int tempWidth = (int) (game.screenWidth * 0.20625);
            int tempHeight = (int) (game.screenHeight * 0.30416666666666664);
            blastImage = ImageScaler.scale(Image.createImage("/res/items/blast/fire.png"), tempWidth, tempHeight);
        } catch (Exception e) {
            System.out.println("Exception in loading Player " + e);
        }
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final void createSprite() {
        sprite = new Sprite(blastImage);
    }

    public final void setPosition(int sx, int sy) {
        sprite.setPosition(sx, sy);
    }

    public final void paint(Graphics g) {
        sprite.paint(g);
    }

    public final void setVisible(boolean status) {
        sprite.setVisible(status);
    }
}
