/*
 * Shows a bullet image as a sprite that moves right. alignTo places it at another sprite's edge to
 * launch it, and move advances it by a step set from the screen width. loadSprite must run first
 * to create the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

/**
 * Bullet 2 Sprite
 */
public final class Bullet2Sprite {

	private Image image;
	private Sprite sprite;
	private GameCanvas game;
	private int speed;

	public Bullet2Sprite(GameCanvas game) {
		this.game = game;
		// E.g. 240 / 32 = 7 pixels per move.
		this.speed = game.screenWidth / 32;
	}

	public final void loadSprite() {
		try {
			// On a 240 by 320 screen this gives a 10 by 13 pixel bullet.
			int bw = (int) (this.game.screenWidth * 0.090625 / 2);
			int bh = (int) (this.game.screenHeight * 0.08333333333333331 / 2);

			this.image = Image.createImage("/res/items/bullet/bullet2.png");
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

	public final void alignTo(Sprite s) {
		// Division binds first, so the bullet's centre sits on s's right edge and its top on s's
		// vertical middle. With s at x 50 and width 40, and a 10-pixel-wide bullet, x becomes 85.
		this.sprite.setPosition(s.getX() + s.getWidth() - this.sprite.getWidth()
				/ 2, s.getY() + s.getHeight() / 2);
	}

	public final void move() {
		this.sprite.move(this.speed, 0);
	}

	public final void draw(Graphics g) {
		this.sprite.paint(g);
	}

}
