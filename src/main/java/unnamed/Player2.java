/*
 * Loads an 18-frame player strip scaled to the screen and drives its frame animation and
 * placement. The running loop uses frames 0 to 12, while the crash, finish and fall poses are set
 * directly by frame number. After the finish pose, updateEnding steps the frame on and, once it
 * reaches 16, clears game.invincible and sets game.levelFinished. loadPlayer must succeed before
 * any other method, because they all use the sprite it creates.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

public final class Player2 {
    private int frame;
    private int animFrame;
    private int tick;
    private GameCanvas game;
    private Image playerImage;
    public Sprite sprite;

    public Player2(GameCanvas gameCanvas) {
        this.game = gameCanvas;
    }

    public final void loadPlayer(int playerNumber) {
        try {
            int tempWidth = (int) (game.screenWidth * 0.3125);
            int tempHeight = (int) (game.screenHeight * 0.21666666666666667);
            playerImage = Image.createImage("/res/item/player/player" + playerNumber + ".png");
            // the sheet holds 18 frames side by side
            tempWidth *= 18;
            playerImage = ImageScaler.scale(playerImage, tempWidth, tempHeight);
            // Frame width is the scaled strip width over 18, so a strip scaled to 1350 wide gives
            // 75-pixel frames.
            sprite = new Sprite(playerImage, playerImage.getWidth() / 18, playerImage.getHeight());
            playerImage = null;
        } catch (Exception e) {
            System.out.println("Exce horce");
        }
    }

    public final void resetFrame() {
        animFrame = 0;
        frame = animFrame;
        sprite.setFrame(frame);
    }

    public final void animate() {
        // From frame 12 upward the sprite jumps back to the stored frame field. After resetFrame
        // that is 0, so frames 0 to 12 cycle; after the crash, finish or fall pose it is that
        // pose, which then holds.
        if (sprite.getFrame() >= 12) {
            sprite.setFrame(frame);
        } else {
            sprite.nextFrame();
        }
    }

    public final void placeAtStart() {
        // An eighth of the width in and two-thirds down less 10, e.g. (30, 203) on a 240x320
        // screen.
        sprite.setPosition(game.screenWidth / 8, game.screenHeight * 2 / 3 - 10);
    }

    public final void setCrashFrame() {
        animFrame = 13;
        frame = animFrame;
        sprite.setFrame(frame);
    }

    public final void move(int moveX, int moveY) {
        sprite.move(moveX, moveY);
    }

    public final void setFallFrame() {
        animFrame = 17;
        frame = animFrame;
        sprite.setFrame(frame);
        // The fall pose also nudges the sprite one pixel right and down on each call.
        sprite.move(1, 1);
    }

    public final void setFinishFrame() {
        animFrame = 14;
        frame = animFrame;
        sprite.setFrame(frame);
    }

    /**
     * Shows the finish frame, which paint keeps while the player is invincible.
     */
    public final void startInvincible() {
        setFinishFrame();
    }

    public final void updateEnding() {
        // Once frame 16 is reached, each call only flags the game as not invincible and the level
        // as finished, and tick no longer counts.
        if (sprite.getFrame() >= 16) {
            System.out.println("playerframe2222222222" + sprite.getFrame());
            game.invincible = false;
            game.levelFinished = true;
            return;
        } else if (tick % 3 == 0) {
            animFrame++;
            frame = animFrame;
            sprite.setFrame(frame);
            System.out.println("playerframe11111111111" + sprite.getFrame());
        }
        tick++;
    }
}
