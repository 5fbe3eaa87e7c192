/*
 * Shows a small bullet image as a sprite that moves straight down the screen by a step set from
 * the screen height. loadSprite must run before the other methods, which all use the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

/**
 * Bullet 1 Sprite
 */
public final class Bullet1Sprite {

	private Image image;
	private Sprite sprite;
	private GameCanvas game;
	private int speed;

	public Bullet1Sprite(GameCanvas game) {
		this.game = game;
		// E.g. a 320-pixel-high screen gives 6 pixels per move.
		this.speed = game.screenHeight / 48;
	}

	public final void loadSprite() {
		try {
			// On a 240 by 320 screen this gives a 5 by 20 pixel bullet.
			int bw = (int) (this.game.screenWidth * 0.046875 / 2);
			int bh = (int) (this.game.screenHeight * 0.0625);

			this.image = Image.createImage("/res/items/bullet/bullet1.png");
			this.image = ImageScaler.scale(this.image, bw, bh);
			this.sprite = new Sprite(this.image);
			this.image = null;
		} catch (Exception e) {
			System.out.println("Exception in loading Bullet " + e);
		}

	}

	public final Sprite getSprite() {
		return this.sprite;
	}

	public final void hide(boolean hide) {
		this.sprite.setVisible(false);
	}

	public final void setPosition(int x, int y) {
		this.sprite.setPosition(x, y);
	}

	public final void move() {
		// Positive y moves the bullet toward the bottom of the screen.
		this.sprite.move(0, this.speed);
	}

	public final void draw(Graphics g) {
		this.sprite.paint(g);
	}

}
