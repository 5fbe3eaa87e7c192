/*
 * Builds one obstacle sprite whose image, frames and start position depend on a hurdle id: 0 and 1
 * use the pit image, 3 the mine, and 2, 4 and 5 the heap. Callers run loadImage, createSprite and
 * placeSprite with the same id, then move and draw the sprite each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

public final class HurdleSprite {

	private Image image;
	private Sprite sprite;
	private GameCanvas game;
	private int frameCounter;

	public HurdleSprite(GameCanvas game) {
		this.game = game;
	}

	public final void loadImage(int hurdleId) {
		try {
			// Any other id loads nothing and leaves image as it was.
			if (hurdleId == 0 || hurdleId == 1) {
				int width = (int) (this.game.screenWidth * 0.26875);
				int height = (int) (this.game.screenHeight * 0.14583333333333334);
				image = Image.createImage("/res/item/hurdles/pit.png");
				image = ImageScaler.scale(image, width, height);
			} else if (hurdleId == 3) {
				// On 240 by 320 the mine is 22 by 6, made double width to hold two frames; the pit
				// is 64 by 46 and the heap 33 by 37.
				int w = (int) (this.game.screenWidth * 0.046875);
				int bw = 2 * w;
				int bh = (int) (this.game.screenHeight * 0.02083333333333333);

				image = Image.createImage("/res/item/hurdles/mine.png");
				image = ImageScaler.scale(image, bw, bh);

			} else if (hurdleId == 4 || hurdleId == 5 || hurdleId == 2) {
				int bw = (int) (this.game.screenWidth * 0.140625);
				int bh = (int) (this.game.screenHeight * 0.11666666666666665);

				image = Image.createImage("/res/item/hurdles/heap.png");
				image = ImageScaler.scale(image, bw, bh);
			}

		} catch (Exception pe) {
			System.out.println("Exception in loading Player " + pe);
		}

	}

	public final void createSprite(int hurdleId) {
		if (hurdleId == 3) {
			// Frames half the image wide split the mine into two side-by-side frames.
			sprite = new Sprite(this.image, this.image.getWidth() / 2,
					this.image.getHeight());
		} else {
			sprite = new Sprite(image);
		}

	}

	public final Sprite getSprite() {
		return this.sprite;
	}

	public final void placeSprite(int hurdleId) {

		if (hurdleId == 0 || hurdleId == 1) {
			// X equal to the screen width starts the hurdle just off the right edge. On a
			// 320-pixel-high screen, y is 266 for the pit, 261 for the mine and 237 for the heap.
			this.sprite.setPosition(this.game.screenWidth,
					7 * this.game.screenHeight / 8 - 14);
		} else if (hurdleId == 3) {
			this.sprite.setPosition(this.game.screenWidth,
					5 * this.game.screenHeight / 6 - 5);
		} else if (hurdleId == 4 || hurdleId == 5 || hurdleId == 2) {
			this.sprite.setPosition(this.game.screenWidth,
					3 * this.game.screenHeight / 4 - 3);

		}
	}

	public final void draw(Graphics g, int hurdleId) {

		this.sprite.paint(g);
		if (hurdleId == 3) {
			// The mine advances one frame on every fifth draw (counter 0, 5, 10, ...), after
			// painting, so its two frames alternate.
			if (this.frameCounter % 5 == 0) {
				this.sprite.nextFrame();
			}
			this.frameCounter++;
		}

	}

	public final void moveBy(int dx, int dy) {
		// Moves horizontally only; the vertical position stays where placeSprite put it.
		this.sprite.move(dx, 0);
	}

}
