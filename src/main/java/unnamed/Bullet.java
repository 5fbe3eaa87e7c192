/*
 * Scales a bullet image to a fraction of the screen, wraps it in a Sprite, and moves that sprite
 * up the screen by a fixed step on each advance call. load must run before the other methods,
 * since they all use the sprite it sets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

public final class Bullet {
    private GameCanvas game;
    private int speed;
    private Image bulletImage;
    private Sprite sprite;

    public Bullet(GameCanvas gameCanvas) {
        game = gameCanvas;
        // The step is a twelfth of the screen height with integer division, e.g. 320 / 12 gives 26
        // pixels.
        speed = game.screenHeight / 12;
    }

    public final void load() {
        try {
            // Half of 4.6875% of the width: on a 240-wide screen, 240 * 0.046875 / 2 = 5.625,
            // truncated to 5.
            int tempWidth = (int) (game.screenWidth * 0.046875 / 2.0);
            int tempHeight = (int) (game.screenHeight * 0.0625);
            bulletImage = Image.createImage("/res/items/bullet/bullet.png");
            bulletImage = ImageScaler.scale(bulletImage, tempWidth, tempHeight);
            sprite = new Sprite(bulletImage);
            bulletImage = null;
        } catch (Exception e) {
            System.out.println("Exception in loading Bullet " + e);
        }
    }

    public final Sprite getSprite() {
        return sprite;
    }

    // always hides the bullet, whatever the flag says
    public final void hide(boolean hide) {
        sprite.setVisible(false);
    }

    public final void alignTo(Sprite sprite2) {
        // Puts the bullet a quarter of the other sprite's width in, plus the bullet's own width,
        // and a quarter of its height down; e.g. a 75x69 sprite at (30,200) with a 5-wide bullet
        // gives (30+18+5, 200+17) = (53,217).
        sprite.setPosition(sprite2.getX() + sprite2.getWidth() / 4 + sprite.getWidth(), sprite2.getY() + sprite2.getHeight() / 4);
    }

    public final void advance() {
        // A negative y step moves the sprite upward, since screen y grows downward.
        sprite.move(0, -speed);
    }

    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
