/*
 * Runs a one-screen runner and shooter on a full-screen MIDP canvas: a player sprite jumps over or
 * shoots scrolling hurdles while two enemy ships zig-zag down and drop shots. The constructor
 * loads scaled images and object pools, builds the sprites, calls resetGame, and schedules a
 * GameLoopTask for this canvas every 50 ms. paint both draws and advances the game, but only while
 * the static running flag is set and no pause, title, instruction, finished or game-over state is
 * active. Key and pointer handlers only set flags (jumpRequested, bulletActive, missileActive,
 * paused, running, selectedOption) that the next paint consumes, and selectedOption also picks
 * between the play state and the header and footer link banners.
 */
package ralriLia;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BackgroundLayer;
import unnamed.Blast;
import unnamed.Bullet;
import unnamed.Bullet1Sprite;
import unnamed.Bullet2Sprite;
import unnamed.HurdleSprite;
import unnamed.Player2;
import unnamed.PreferenceStore;
import unnamed.Ship;
import unnamed.SoundPlayer;

/**
 * All object pools are fixed-size arrays filled once in initGame and reused; nothing is created or
 * freed during play, so a shot or enemy is "removed" by hiding its sprite and clearing its active
 * flag.
 */
public final class GameCanvas extends Canvas {
    private Timer timer;
    /**
     * With levelCount 1, selectedOption 1 means the game itself, 0 means the header banner and
     * levelCount + 1 (2) means the footer banner, as handleMenuAction and drawHud both read it.
     */
    private int levelCount = 1;

    public int screenHeight = DisplayConfig.height;
    public int screenWidth = DisplayConfig.width;

    private int selectedOption = 1;
    private int minOption;
    private int maxOption;

    /**
     * Both flags are true, so initGame sets minOption to 0 and maxOption to levelCount + 1 = 2,
     * letting the up and down keys cycle through 0, 1 and 2.
     */
    private static boolean[] optionFlags = {true, true};

    /**
     * Set by sizeChanged; while false, paint shows only an orientation warning and keyPressed
     * ignores keys.
     */
    private boolean orientationOk = true;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * This class only reads gameState: paint draws the game only when it equals STATE_PLAYING, and
     * pointerReleased also accepts STATE_MENU.
     */
    public static int STATE_PLAYING = 1;
    private static int STATE_MENU = 2;
    public static int gameState = STATE_PLAYING;
    private RalriLia midlet;
    private BackgroundLayer background;
    /**
     * One player object per difficulty; getDifficultyIndex picks which of the three is shown and
     * driven, and resetGame hides the others.
     */
    private int playerCount = 3;
    private Player2[] players = new Player2[playerCount];
    private Blast explosion;
    /**
     * Six hurdle kinds whose index decides the effect: checkCollisions treats 0 and 1 as pits and
     * 2 to 5 as heaps or mines, and checkHits lets missiles destroy only 2, 4 and 5.
     */
    private int hurdleCount = 6;
    private int hurdleIndex;
    private HurdleSprite[] hurdles = new HurdleSprite[hurdleCount];
    private int enemyCount = 2;
    private int enemyIndex;
    private Ship[] enemyShips = new Ship[enemyCount];
    /**
     * Four slots each for bullets and missiles, with bulletActive and missileActive as the
     * per-slot in-use flags. enemyShots has four entries, but initGame creates, and the game
     * moves, only the first enemyCount of them, one per enemy ship.
     */
    private int bulletCount = 4;
    private Bullet[] bullets = new Bullet[bulletCount];
    private Bullet2Sprite[] missiles = new Bullet2Sprite[bulletCount];
    private Bullet1Sprite[] enemyShots = new Bullet1Sprite[bulletCount];
    private boolean[] bulletActive = new boolean[bulletCount];
    private boolean[] missileActive = new boolean[bulletCount];
    private SoundPlayer soundPlayer;
    /**
     * Counts play frames and wraps to 0 past 10000; after a level ends the same field is reused as
     * the delay counter before the game-over screen.
     */
    private int ticks;
    private int scrollOffset;
    private int canvasWidth;
    /**
     * Set to the header banner height in resetGame; a bullet whose y goes above this line is
     * freed.
     */
    private int bulletCeiling;
    private int bottomY;
    /**
     * Reloaded from PreferenceStore on every play frame by updateHighScore rather than cached
     * once.
     */
    private double highScore = 0.0;
    private Image gameOverImage;
    /**
     * Static, so it is shared by every GameCanvas instance and survives resetGame only as false.
     */
    private static boolean running;
    private boolean paused;
    private boolean showInstructions;
    private boolean pendingHit;
    /**
     * Jump state machine: a key or tap sets jumpRequested, paint turns it into jumpingUp, the
     * rising phase hands over to jumpingDown, and landing clears it.
     */
    private boolean jumpRequested;
    private boolean jumpingUp;
    private boolean jumpingDown;
    private boolean hurdleSpawned;
    /**
     * Only one hurdle is on screen at a time; activeHurdle holds its index while this is true.
     */
    private boolean hurdleVisible;
    private Image readyImage;
    private Image pauseImage;
    private Image pauseButtonImage;
    private Sprite pauseToggleSprite;
    private Sprite upSprite;
    private Sprite downSprite;
    private double score;
    /**
     * Each hurdle passed, enemy ship shot and heap destroyed adds one unit, and score is always
     * recomputed as scoreUnits * 10.
     */
    private int scoreUnits;
    /**
     * Starts at 50 so that 50 % 50 == 0 on the first play frame and a hurdle spawns at once; after
     * that a new one can appear only on multiples of 50.
     */
    private int frameCounter;
    private int activeHurdle;
    private Image gameOverBackground;
    private Image upImage;
    private Image downImage;
    private boolean gameOver;
    private boolean showTitle;
    private Image instructionImage;
    /**
     * Hurdles move left by screenWidth / hurdleSpeedDivisor each frame. For example, a
     * 240-pixel-wide screen with a divisor of 40 gives 6 pixels per frame.
     */
    private int hurdleSpeedDivisor;
    /**
     * Counts moveEnemyShips calls and is not cleared by resetGame; hidden ships are re-spawned
     * whenever it is a multiple of 50, starting with the very first call at 0.
     */
    private int spawnTimer;
    public static Image sharedInstructionImage;
    /**
     * Set by checkCollisions on contact with hurdle 0 or 1 and cleared by paint once the falling
     * player reaches the bottom line.
     */
    private boolean hitPitFlag;
    private boolean hitHeapOrMineFlag;
    /**
     * Counts enemy-shot hits on the player; it is compared with 5 in checkCollisions and reset to
     * 0 when invincibility starts.
     */
    private int blastCount;
    /**
     * The hit flash in checkCollisions and the explosion countdown in checkHits both increment
     * this one field, so when both are visible in one frame each step advances it.
     */
    private int blastTimer;
    /**
     * Set when a pit fall finishes or a heap or mine is hit; it freezes the logic block in paint
     * and starts the tick countdown to gameOver.
     */
    public boolean levelFinished;
    public boolean invincible;
    private Image blastImage;
    private Sprite blastSprite;
    /**
     * checkRateMe is called on a finished level only while this is 0; resetGame sets it back to 0.
     */
    public int hitCount;

    /**
     * Full-screen mode is set before initGame so that getWidth and getHeight, read in resetGame,
     * report the full display.
     */
    GameCanvas(RalriLia midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.initGame();
    }

    /**
     * Builds every object first, then loads images, then per-object assets, then sprites, then
     * resets state, and finally starts the timer; later steps read images or sprites made by
     * earlier ones.
     */
    private void initGame() {
        this.soundPlayer = new SoundPlayer();
        this.background = new BackgroundLayer(this);
        this.explosion = new Blast(this);
        int i;
        for(i = 0; i < this.playerCount; ++i) {
            this.players[i] = new Player2(this);
        }

        for(i = 0; i < this.bulletCount; ++i) {
            this.bullets[i] = new Bullet(this);
        }

        for(i = 0; i < this.bulletCount; ++i) {
            this.missiles[i] = new Bullet2Sprite(this);
        }

        // Uses enemyCount, so only shot slots 0 and 1 are created and later loaded.
        for(i = 0; i < this.enemyCount; ++i) {
            this.enemyShots[i] = new Bullet1Sprite(this);
        }

        for(this.hurdleIndex = 0; this.hurdleIndex < this.hurdleCount; ++this.hurdleIndex) {
            this.hurdles[this.hurdleIndex] = new HurdleSprite(this);
        }

        for(this.enemyIndex = 0; this.enemyIndex < this.enemyCount; ++this.enemyIndex) {
            this.enemyShips[this.enemyIndex] = new Ship(this);
        }

        // minOption and maxOption bound the selection cycle used by the up and down keys in
        // keyPressed.
        if(optionFlags[0]) {
            this.minOption = 0;
        } else {
            this.minOption = 1;
        }

        if(optionFlags[1]) {
            this.maxOption = this.levelCount + 1;
        } else {
            this.maxOption = this.levelCount;
        }

        // Sizes are fractions of the screen; on a 240 x 320 display the banner becomes (int)(240 *
        // 0.75) = 180 by (int)(320 * 0.1667) = 53 pixels. A failing load skips every later
        // assignment in this block, and the exception is only printed.
        try {
            // The header and footer banners are the same scaled image.
            AppConfig.headerImage = AppConfig.footerImage = ImageScaler.scale(Image.createImage("/res/add.png"), (int)(this.screenWidth * 0.75D), (int)(this.screenHeight * 0.16666666666666663D));
            this.gameOverImage = ImageScaler.scale(Image.createImage("/res/items/score/gameover.png"), (int)(this.screenWidth * 0.5875D), (int)(this.screenHeight * 0.24375D));
            this.pauseImage = ImageScaler.scale(Image.createImage("/res/items/score/pause.png"), (int)(this.screenWidth * 0.5875D), (int)(this.screenHeight * 0.24375D));
            this.instructionImage = ImageScaler.scale(Image.createImage("/res/items/inst/instruction.png"), this.screenWidth, this.screenHeight);
            this.readyImage = ImageScaler.scale(Image.createImage("/res/items/score/ready.png"), (int)(this.screenWidth * 0.5875D), (int)(this.screenHeight * 0.24375D));
            sharedInstructionImage = ImageScaler.scale(Image.createImage("/res/items/inst/instruction.png"), this.screenWidth, this.screenHeight);
            // Twice the button width because the image holds two frames side by side, which
            // initSprites splits into a two-frame sprite.
            this.pauseButtonImage = ImageScaler.scale(Image.createImage("/res/pause.png"), 2 * (int)(this.screenWidth * 0.09375D), (int)(this.screenHeight * 0.125D));
            this.gameOverBackground = ImageScaler.scale(Image.createImage("/res/item/decorator/gameover.png"), this.screenWidth, this.screenHeight);
            this.upImage = ImageScaler.scale(Image.createImage("/res/item/decorator/up.png"), (int)(this.screenWidth * 0.09375D), (int)(this.screenHeight * 0.125D));
            this.downImage = ImageScaler.scale(Image.createImage("/res/item/decorator/down.png"), (int)(this.screenWidth * 0.09375D), (int)(this.screenHeight * 0.125D));
            this.blastImage = ImageScaler.scale(Image.createImage("/res/items/blast/blast.png"), (int)(this.screenWidth * 0.14375D), (int)(this.screenHeight * 0.10416666666666669D));
        } catch (IOException e) {
            System.out.println("Exception loadImage--MyGameCanvas " + e);
        }

        this.background.loadImages();

        for(this.hurdleIndex = 0; this.hurdleIndex < this.hurdleCount; ++this.hurdleIndex) {
            this.hurdles[this.hurdleIndex].loadImage(this.hurdleIndex);
        }

        this.explosion.load();

        for(i = 0; i < this.playerCount; ++i) {
            this.players[i].loadPlayer(i);
        }

        for(this.enemyIndex = 0; this.enemyIndex < this.enemyCount; ++this.enemyIndex) {
            this.enemyShips[this.enemyIndex].loadShip(this.enemyIndex);
        }

        for(i = 0; i < this.bulletCount; ++i) {
            this.bullets[i].load();
        }

        for(i = 0; i < this.bulletCount; ++i) {
            this.missiles[i].loadSprite();
        }

        for(i = 0; i < this.enemyCount; ++i) {
            this.enemyShots[i].loadSprite();
        }

        // Must run before resetGame, which positions and sets frames on the pause, up, down and
        // blast sprites created here.
        this.initSprites();
        this.resetGame();
        // The null check keeps a second timer from being scheduled; the task first runs after 100
        // ms and then every 50 ms.
        if(this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new GameLoopTask(this), 100L, 50L);
        }

    }

    /**
     * Returns to the title screen with all objects parked and hidden; running is cleared so
     * nothing moves until the player leaves the title and instruction screens.
     */
    public final void resetGame() {
        this.hitCount = 0;
        // Hurdles start at screenWidth / 40 pixels per frame, for example 240 / 40 = 6 pixels.
        this.hurdleSpeedDivisor = 40;

        int i;
        // Every player is reset and hidden, then only the one for the current difficulty is shown,
        // so switching difficulty takes effect on the next reset.
        for(i = 0; i < this.playerCount; ++i) {
            this.players[i].resetFrame();
            this.players[i].placeAtStart();
            this.players[i].sprite.setVisible(false);
        }

        this.players[getDifficultyIndex()].sprite.setVisible(true);

        // Enemies are placed and hidden here; moveEnemyShips shows them again on its next
        // multiple-of-50 spawn.
        for(this.enemyIndex = 0; this.enemyIndex < this.enemyCount; ++this.enemyIndex) {
            this.enemyShips[this.enemyIndex].placeOffscreen(this.enemyIndex);
            this.enemyShips[this.enemyIndex].sprite.setVisible(false);
        }

        this.showTitle = true;
        this.showInstructions = false;
        this.paused = false;
        this.levelFinished = false;
        this.pendingHit = false;
        this.jumpRequested = false;
        this.hitPitFlag = false;
        this.hitHeapOrMineFlag = false;
        this.jumpingUp = false;
        this.jumpingDown = false;
        this.invincible = false;
        running = false;
        this.hurdleVisible = false;
        this.hurdleSpawned = false;
        this.gameOver = false;
        this.selectedOption = 1;
        this.scrollOffset = 0;
        this.canvasWidth = this.getWidth();
        // The header banner height is both the top limit for bullets and, subtracted from the
        // canvas height, the bottomY value.
        this.bulletCeiling = AppConfig.headerImage.getHeight();
        this.bottomY = this.getHeight() - AppConfig.headerImage.getHeight();
        this.background.init();

        for(this.hurdleIndex = 0; this.hurdleIndex < this.hurdleCount; ++this.hurdleIndex) {
            this.hurdles[this.hurdleIndex].getSprite().setVisible(false);
        }

        this.ticks = 0;
        this.scoreUnits = 0;
        this.score = 0.0D;
        // 50 rather than 0 so the first play frame already spawns a hurdle.
        this.frameCounter = 50;
        // Pause button sits at the bottom-left; frame 1 is the not-paused look and frame 0 the
        // paused look, matching what paint sets each frame.
        this.pauseToggleSprite.setPosition(0, this.screenHeight - this.pauseToggleSprite.getHeight());
        this.pauseToggleSprite.setFrame(1);
        // Both control buttons sit 60/320 of the height above the bottom, using downSprite's size
        // for both: on a 320-high screen that is 60 pixels, on a 240-high one 45 pixels, each less
        // the button height.
        this.downSprite.setPosition(0, this.screenHeight - 60 * this.screenHeight / 320 - this.downSprite.getHeight());
        this.upSprite.setPosition(this.screenWidth - this.downSprite.getWidth(), this.screenHeight - 60 * this.screenHeight / 320 - this.downSprite.getHeight());

        for(i = 0; i < this.bulletCount; ++i) {
            this.bulletActive[i] = false;
        }

        for(i = 0; i < this.bulletCount; ++i) {
            this.missileActive[i] = false;
        }

        // Start positions use player 0, but moveBullets and moveMissiles re-align each projectile
        // to the visible player on its first active frame.
        for(i = 0; i < this.bulletCount; ++i) {
            this.bullets[i].alignTo(this.players[0].sprite);
            this.bullets[i].hide(false);
        }

        for(i = 0; i < this.bulletCount; ++i) {
            this.missiles[i].alignTo(this.players[0].sprite);
            this.missiles[i].hide(false);
        }

        // Shots start under ship 0; moveEnemyShips moves each one under its own ship when that
        // ship spawns.
        for(i = 0; i < this.enemyCount; ++i) {
            this.enemyShots[i].setPosition(this.enemyShips[0].sprite.getX(), this.enemyShips[0].sprite.getY());
            this.enemyShots[i].hide(false);
        }

        // The explosion and hit flash start over the player chosen by GameSettings.playerIndex, at
        // half its width and a quarter or a third of its height.
        this.explosion.setPosition(this.players[GameSettings.playerIndex].sprite.getX() + this.players[GameSettings.playerIndex].sprite.getWidth() / 2, this.players[GameSettings.playerIndex].sprite.getY() + this.players[GameSettings.playerIndex].sprite.getHeight() / 4);
        this.explosion.setVisible(false);
        this.blastSprite.setVisible(false);
        this.blastSprite.setPosition(this.players[GameSettings.playerIndex].sprite.getX() + this.players[GameSettings.playerIndex].sprite.getWidth() / 2, this.players[GameSettings.playerIndex].sprite.getY() + this.players[GameSettings.playerIndex].sprite.getHeight() / 3);
    }

    /**
     * Any size other than the configured DisplayConfig one marks the orientation as unsupported,
     * and going back to that exact size re-enables play.
     */
    protected final void sizeChanged(int width, int height) {
        if(width == DisplayConfig.width && height == DisplayConfig.height) {
            this.orientationOk = true;
        } else {
            this.orientationOk = false;
        }

    }

    /**
     * Draws back to front, runs one step of game logic when allowed, then draws the end-of-level
     * and game-over overlays and the HUD on top, so each repaint is also one game frame.
     */
    protected final void paint(Graphics graphics) {
        if(!this.orientationOk) {
            // Clearing running here means play stays stopped after the orientation is restored
            // until the player resumes it.
            running = false;
            graphics.setColor(25, 25, 25);
            int width = this.getWidth();
            int height = this.getHeight();
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
        } else {
            graphics.setColor(120, 170, 255);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // Clipping to the configured screen size keeps sprites that move past the edges from
            // drawing outside the game area.
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            if(gameState == STATE_PLAYING) {
                // Drawing order sets overlap: background, bullets, missiles, hurdles, players, hit
                // flash, explosion, enemies, enemy shots, then buttons.
                this.background.draw(graphics);

                int i;
                for(i = 0; i < this.bulletCount; ++i) {
                    this.bullets[i].paint(graphics);
                }

                for(i = 0; i < this.bulletCount; ++i) {
                    this.missiles[i].draw(graphics);
                }

                for(this.hurdleIndex = 0; this.hurdleIndex < this.hurdleCount; ++this.hurdleIndex) {
                    this.hurdles[this.hurdleIndex].draw(graphics, this.hurdleIndex);
                }

                for(i = 0; i < this.playerCount; ++i) {
                    this.players[i].sprite.paint(graphics);
                }

                this.blastSprite.paint(graphics);
                this.explosion.paint(graphics);

                for(this.enemyIndex = 0; this.enemyIndex < this.enemyCount; ++this.enemyIndex) {
                    this.enemyShips[this.enemyIndex].sprite.paint(graphics);
                }

                for(i = 0; i < this.enemyCount; ++i) {
                    this.enemyShots[i].draw(graphics);
                }

                this.pauseToggleSprite.paint(graphics);
                if(DisplayConfig.touchScreen && !this.gameOver) {
                    this.downSprite.paint(graphics);
                    this.upSprite.paint(graphics);
                }

                graphics.setColor(255, 0, 0);
                // The score label is drawn at a fixed x of 280 whatever the screen width.
                graphics.drawString("SCORE", 280, 0, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString((int)this.score + " ", 280, 20, Graphics.HCENTER | Graphics.TOP);
                // While paused the button shows frame 0 and sound is stopped again on every
                // repaint; otherwise frame 1 is restored.
                if(this.paused) {
                    this.pauseToggleSprite.setFrame(0);
                    this.soundPlayer.stop(1);
                    graphics.drawImage(this.pauseImage, this.screenWidth / 2 - this.pauseImage.getWidth() / 2, this.screenHeight / 2 - this.pauseImage.getHeight() / 2, 0);
                } else {
                    this.pauseToggleSprite.setFrame(1);
                }

                // The title image fills the whole screen; after it, the ready image is centred
                // until the player starts.
                if(this.showTitle) {
                    graphics.drawImage(this.instructionImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                } else if(this.showInstructions) {
                    graphics.drawImage(this.readyImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }

                // Game logic runs here inside paint, so a paused, finished, title, instruction or
                // game-over screen freezes every object.
                if(running && !this.levelFinished && !this.paused && !this.showInstructions && !this.showTitle && !this.gameOver) {
                    this.background.scrollLayer1();
                    this.background.scrollLayer2();
                    this.background.scrollBase();
                    // Only the player for the current difficulty animates, and hits and collisions
                    // are checked against positions from the previous frame because all movement
                    // happens later in this block.
                    this.players[getDifficultyIndex()].animate();
                    this.checkHits();
                    this.checkCollisions();
                    // a new hurdle appears every 50 frames while none is on screen
                    if(!this.hurdleVisible && this.frameCounter % 50 == 0) {
                        // A fresh Random picks any of the six hurdles, so pits, heaps and mines
                        // come in no fixed order.
                        this.activeHurdle = (new Random()).nextInt(this.hurdleCount);
                        this.hurdleVisible = true;
                        this.hurdles[this.activeHurdle].placeSprite(this.activeHurdle);
                    }

                    if(this.hurdleVisible) {
                        this.hurdles[this.activeHurdle].getSprite().setVisible(true);
                        // Scrolling of the hurdle stops during a pit fall so the pit stays under
                        // the falling player.
                        if(!this.hitPitFlag) {
                            this.hurdles[this.activeHurdle].moveBy(-this.screenWidth / this.hurdleSpeedDivisor, 0);
                        }

                        // A hurdle counts as passed only when its right edge is left of x = 0,
                        // which scores 10 points and allows the next spawn.
                        if(this.hurdles[this.activeHurdle].getSprite().getX() + this.hurdles[this.activeHurdle].getSprite().getWidth() < 0) {
                            this.hurdleVisible = false;
                            this.hurdles[this.activeHurdle].getSprite().setVisible(false);
                            ++this.scoreUnits;
                            this.score = this.scoreUnits * 10;
                            this.hurdleSpawned = false;
                        }
                    }

                    ++this.frameCounter;
                    // Wrapping keeps ticks small; it matters because the game-over delay below
                    // tests ticks % 40.
                    if(this.ticks > 10000) {
                        this.ticks = 0;
                    } else {
                        ++this.ticks;
                    }

                    this.moveBullets();
                    this.moveMissiles();
                    this.moveEnemyShips();
                    // A jump first shows the crash frame, then rises 3 pixels per frame until y is
                    // at most screenHeight / 3 + 20, for example 126 on a 320-high screen.
                    if(this.jumpRequested) {
                        this.players[getDifficultyIndex()].setCrashFrame();
                        this.jumpRequested = false;
                        this.jumpingUp = true;
                    }

                    if(this.jumpingUp) {
                        if(this.players[getDifficultyIndex()].sprite.getY() <= this.screenHeight / 3 + 20) {
                            this.jumpingUp = false;
                            this.jumpingDown = true;
                        } else if(this.players[getDifficultyIndex()].sprite.getY() > this.screenHeight / 3 + 20) {
                            this.players[getDifficultyIndex()].move(0, -3);
                        }
                    }

                    // The descent moves down 3 pixels per frame until y reaches 2 * screenHeight /
                    // 3 - 10, for example 213 - 10 = 203 on a 320-high screen, then restores the
                    // normal frame.
                    if(this.jumpingDown) {
                        if(this.players[getDifficultyIndex()].sprite.getY() < 2 * this.screenHeight / 3 - 10) {
                            this.players[getDifficultyIndex()].move(0, 3);
                        } else if(this.players[getDifficultyIndex()].sprite.getY() >= 2 * this.screenHeight / 3 - 10) {
                            this.jumpingDown = false;
                            this.players[getDifficultyIndex()].resetFrame();
                        }
                    }

                    // In a pit all three background layers stop and the player slides right 6 and
                    // down 3 per frame until y reaches 2 * screenHeight / 3 + 10 (223 on a
                    // 320-high screen), which ends the level.
                    if(this.hitPitFlag) {
                        this.players[getDifficultyIndex()].setFallFrame();
                        this.background.layer2Speed = 0;
                        this.background.baseSpeed = 0;
                        this.background.layer1Speed = 0;
                        this.players[getDifficultyIndex()].move(6, 3);
                        if(this.players[getDifficultyIndex()].sprite.getY() >= 2 * this.screenHeight / 3 + 10) {
                            this.hitPitFlag = false;
                            this.levelFinished = true;
                            this.soundPlayer.stop(1);
                            if(this.hitCount == 0) {
                                this.midlet.checkRateMe();
                            }
                        }
                    } else if(this.hitHeapOrMineFlag) {
                        this.explosion.setVisible(true);
                        this.levelFinished = true;
                        this.soundPlayer.stop(1);
                        if(this.hitCount == 0) {
                            this.midlet.checkRateMe();
                        }
                    }

                    // Invincibility only forces the finish frame each frame; checkCollisions still
                    // ends the level on hurdle contact.
                    if(this.invincible) {
                        this.players[getDifficultyIndex()].setFinishFrame();
                    }

                    // Runs every play frame, so the stored high score is read and possibly written
                    // on each repaint.
                    this.updateHighScore();
                }

                // Logic is frozen now, so ticks only advance here; the game-over image shows until
                // ticks reaches the next multiple of 40. For example, ticks 85 gives 35 frames (85
                // to 119) before gameOver at 120, and ticks already at a multiple of 40 switches
                // at once.
                if(this.levelFinished) {
                    if(this.ticks % 40 == 0) {
                        this.ticks = 0;
                        this.levelFinished = false;
                        this.gameOver = true;
                    } else {
                        if(this.levelFinished) {
                            graphics.drawImage(this.gameOverImage, this.getWidth() / 2 - this.gameOverImage.getWidth() / 2, this.getHeight() / 2 - this.gameOverImage.getHeight() / 2, 0);
                        }

                        ++this.ticks;
                    }
                }

                // Score and high score are drawn at two thirds of the width with per-height
                // vertical offsets: on a 320-high screen at y = 106 and y = 160 + 20 = 180.
                // Heights other than 240, 320, 400 or over 400 get no numbers.
                if(this.gameOver) {
                    graphics.drawImage(this.gameOverBackground, 0, 0, 0);
                    graphics.setFont(this.font);
                    graphics.setColor(255, 255, 255);
                    if(this.screenHeight == 320) {
                        graphics.drawString("" + this.score, 2 * this.screenWidth / 3, this.screenHeight / 3, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("" + this.highScore, 2 * this.screenWidth / 3, this.screenHeight / 2 + this.screenHeight / 16, Graphics.HCENTER | Graphics.TOP);
                    } else if(this.screenHeight == 400) {
                        graphics.drawString("" + this.score, 2 * this.screenWidth / 3, this.screenHeight / 3 + this.screenHeight / 64, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("" + this.highScore, 2 * this.screenWidth / 3, this.screenHeight / 2 + this.screenHeight / 16, Graphics.HCENTER | Graphics.TOP);
                    } else if(this.screenHeight > 400) {
                        graphics.drawString("" + this.score, 2 * this.screenWidth / 3, this.screenHeight / 3 + this.screenHeight / 32 + 5, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("" + this.highScore, 2 * this.screenWidth / 3, this.screenHeight / 2 + this.screenHeight / 16 - 5, Graphics.HCENTER | Graphics.TOP);
                    } else if(this.screenHeight == 240) {
                        graphics.drawString("" + this.score, 2 * this.screenWidth / 3, this.screenHeight / 3 - 3, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawString("" + this.highScore, 2 * this.screenWidth / 3, this.screenHeight / 2 + this.screenHeight / 32 + 5, Graphics.HCENTER | Graphics.TOP);
                    }
                }

                // The HUD banners and the back button are drawn last so they stay above every
                // sprite and overlay.
                this.drawHud(graphics);
                graphics.drawImage(ImageScaler.backImage, this.screenWidth - ImageScaler.backImage.getWidth(), this.screenHeight - ImageScaler.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * An empty stored value counts as 0, and an unparsable one leaves highScore at its previous
     * value. The score is saved when it ties or beats the high score, or when the high score is 0;
     * for example stored "120.0" and score 130 writes "130.0".
     */
    private void updateHighScore() {
        String stored = PreferenceStore.read("HighScore");
        if(stored.length() == 0) {
            this.highScore = 0.0D;
        } else {
            try {
                this.highScore = Double.parseDouble(stored);
            } catch (NumberFormatException e) {
                System.out.println("Exception in set score" + e);
            }
        }

        if(this.highScore <= this.score || this.highScore == 0.0D) {
            this.highScore = this.score;
            PreferenceStore.write("HighScore", "" + this.highScore);
        }

    }

    /**
     * "h" selects player 2, "hh" player 1, and every other value, including an unknown one, player
     * 0.
     */
    private static int getDifficultyIndex() {
        if(AppConfig.difficulty.equals("h")) {
            return 2;
        } else if(AppConfig.difficulty.equals("hh")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Each visible ship moves down 1 pixel per frame and sideways by y band. Ship 0 goes right 4
     * below y 90, left 5 from 90 to 109, right 5 from 110 to 119, and stops at 120; ship 1 goes
     * left 4 below 40, right 5 from 40 to 79, left 5 from 80 to 109, and stops at 110.
     */
    private void moveEnemyShips() {
        this.enemyIndex = 0;

        int index;
        while(this.enemyIndex < this.enemyCount) {
            if(this.enemyShips[this.enemyIndex].sprite.isVisible()) {
                index = this.enemyIndex;
                Ship ship = this.enemyShips[this.enemyIndex];
                if(index == 0) {
                    if(ship.sprite.getY() < 90) {
                        ship.sprite.move(4, 1);
                    } else if(ship.sprite.getY() >= 90 && ship.sprite.getY() < 110) {
                        ship.sprite.move(-5, 1);
                    } else if(ship.sprite.getY() >= 110 && ship.sprite.getY() < 120) {
                        ship.sprite.move(5, 1);
                    }
                } else if(index == 1) {
                    if(ship.sprite.getY() < 40) {
                        ship.sprite.move(-4, 1);
                    } else if(ship.sprite.getY() >= 40 && ship.sprite.getY() < 80) {
                        ship.sprite.move(5, 1);
                    } else if(ship.sprite.getY() >= 80 && ship.sprite.getY() < 110) {
                        ship.sprite.move(-5, 1);
                    }
                }
            }

            ++this.enemyIndex;
        }

        this.enemyIndex = 0;

        // A shot falls until its y reaches the screen height, then is put back under its own ship
        // at a quarter of its width, using ship 0's height for the vertical offset.
        while(this.enemyIndex < this.enemyCount) {
            if(this.enemyShots[this.enemyIndex].getSprite().isVisible()) {
                if(this.enemyShots[this.enemyIndex].getSprite().getY() < this.screenHeight) {
                    this.enemyShots[this.enemyIndex].move();
                } else {
                    this.enemyShots[this.enemyIndex].setPosition(this.enemyShips[this.enemyIndex].sprite.getX() + this.enemyShips[this.enemyIndex].sprite.getWidth() / 4, this.enemyShips[this.enemyIndex].sprite.getY() + 3 * this.enemyShips[0].sprite.getHeight() / 4);
                }
            }

            ++this.enemyIndex;
        }

        // Every 50th call re-places and shows any ship hidden by a bullet hit or by resetGame, and
        // re-arms its shot at the ship's horizontal centre and three quarters of its height.
        if(this.spawnTimer % 50 == 0) {
            for(this.enemyIndex = 0; this.enemyIndex < this.enemyCount; ++this.enemyIndex) {
                if(!this.enemyShips[this.enemyIndex].sprite.isVisible()) {
                    this.enemyShips[this.enemyIndex].placeOffscreen(this.enemyIndex);
                    this.enemyShips[this.enemyIndex].sprite.setVisible(true);
                    index = this.enemyIndex;
                    this.enemyShots[index].setPosition(this.enemyShips[index].sprite.getX() + this.enemyShips[this.enemyIndex].sprite.getWidth() / 2, this.enemyShips[this.enemyIndex].sprite.getY() + 3 * this.enemyShips[this.enemyIndex].sprite.getHeight() / 4);
                    this.enemyShots[this.enemyIndex].getSprite().setVisible(true);
                }
            }
        }

        ++this.spawnTimer;
    }

    /**
     * A bullet slot becomes active from input. On its first frame it is shown at the current
     * player. It then advances while its y is at or below bulletCeiling, and once it passes that
     * line the slot is freed for the next shot.
     */
    private void moveBullets() {
        for(int i = 0; i < this.bulletCount; ++i) {
            if(this.bulletActive[i]) {
                // The first active frame both shows the bullet and snaps it to the player's
                // current position, so the shot leaves from where the player is when it starts
                // moving.
                if(!this.bullets[i].getSprite().isVisible()) {
                    this.bullets[i].getSprite().setVisible(true);
                    this.bullets[i].alignTo(this.players[getDifficultyIndex()].sprite);
                }

                if(this.bullets[i].getSprite().isVisible()) {
                    if(this.bullets[i].getSprite().getY() >= this.bulletCeiling) {
                        this.bullets[i].advance();
                    } else {
                        this.bullets[i].getSprite().setVisible(false);
                        this.bulletActive[i] = false;
                    }
                }
            }
        }

    }

    /**
     * Missiles work like bullets but travel horizontally: a slot stays active while the missile's
     * x is at most screenWidth plus its width, for example x up to 260 on a 240-wide screen with a
     * 20-pixel missile, and is freed after that.
     */
    private void moveMissiles() {
        for(int i = 0; i < this.bulletCount; ++i) {
            if(this.missileActive[i]) {
                if(!this.missiles[i].getSprite().isVisible()) {
                    this.missiles[i].getSprite().setVisible(true);
                    this.missiles[i].alignTo(this.players[getDifficultyIndex()].sprite);
                }

                if(this.missiles[i].getSprite().isVisible()) {
                    if(this.missiles[i].getSprite().getX() <= this.screenWidth + this.missiles[i].getSprite().getWidth()) {
                        this.missiles[i].move();
                    } else {
                        this.missiles[i].getSprite().setVisible(false);
                        this.missileActive[i] = false;
                    }
                }
            }
        }

    }

    /**
     * Player-hurdle contact uses pixel-level collision. Hurdles 0 and 1 set hitPitFlag, which
     * starts the fall; hurdles 2 to 5 set hitHeapOrMineFlag, which ends the level with an
     * explosion.
     */
    private void checkCollisions() {
        int shot;
        for(this.hurdleIndex = 0; this.hurdleIndex < this.hurdleCount; ++this.hurdleIndex) {
            // Sprite.collidesWith returns false when either sprite is hidden, so only the visible
            // active hurdle can register; pit and heap flags are both possible in one frame, and
            // paint handles the pit first.
            if(this.players[getDifficultyIndex()].sprite.collidesWith(this.hurdles[this.hurdleIndex].getSprite(), true)) {
                if(this.hurdleIndex != 0 && this.hurdleIndex != 1) {
                    shot = this.hurdleIndex;
                    if(shot == 2 || shot == 3 || shot == 4 || shot == 5) {
                        this.hitHeapOrMineFlag = true;
                    }
                } else {
                    this.hitPitFlag = true;
                }
            }
        }

        // A hit counts once, because hiding the shot makes collidesWith fail on the next pass of
        // the inner loop. While invincible, the shot is not hidden or counted but is still moved
        // back under its ship.
        for(shot = 0; shot < this.enemyCount; ++shot) {
            if(this.enemyShots[shot].getSprite().isVisible()) {
                for(int j = 0; j < this.enemyCount; ++j) {
                    if(this.enemyShots[shot].getSprite().collidesWith(this.players[getDifficultyIndex()].sprite, true)) {
                        if(!this.invincible) {
                            ++this.blastCount;
                            this.enemyShots[shot].getSprite().setVisible(false);
                            this.blastSprite.setVisible(true);
                        }

                        this.enemyShots[shot].setPosition(this.enemyShips[shot].sprite.getX() + this.enemyShips[shot].sprite.getWidth() / 2, this.enemyShips[shot].sprite.getY() + 3 * this.enemyShips[shot].sprite.getHeight() / 4);
                    }
                }
            }
        }

        // The hit flash stays for two calls of this method before being hidden.
        if(this.blastSprite.isVisible()) {
            ++this.blastTimer;
            if(this.blastTimer == 2) {
                this.blastSprite.setVisible(false);
                this.blastTimer = 0;
            }
        }

        // five hits from enemy shots make the player invincible
        if(this.blastCount == 5) {
            this.players[getDifficultyIndex()].startInvincible();
            this.invincible = true;
            this.blastCount = 0;
        }

    }

    /**
     * Bullets destroy enemy ships and missiles destroy hurdles 2, 4 and 5, and each kill adds 10
     * points; pits and hurdle 3 ignore missiles.
     */
    private void checkHits() {
        int i;
        int j;
        for(i = 0; i < this.bulletCount; ++i) {
            if(this.bullets[i].getSprite().isVisible()) {
                for(j = 0; j < this.enemyCount; ++j) {
                    if(this.bullets[i].getSprite().collidesWith(this.enemyShips[j].sprite, true)) {
                        // The ship is hidden and parked offscreen; it only returns on the next
                        // multiple-of-50 spawn in moveEnemyShips.
                        this.enemyShips[j].sprite.setVisible(false);
                        this.bullets[i].getSprite().setVisible(false);
                        this.bulletActive[i] = false;
                        this.explosion.setPosition(this.enemyShips[j].sprite.getX() + this.enemyShips[j].sprite.getWidth() / 2, this.enemyShips[j].sprite.getY() + this.enemyShips[j].sprite.getHeight() / 2);
                        this.explosion.setVisible(true);
                        this.enemyShips[j].placeOffscreen(j);
                        this.bullets[i].alignTo(this.players[getDifficultyIndex()].sprite);
                        ++this.scoreUnits;
                        this.score = this.scoreUnits * 10;
                    }
                }
            }
        }

        for(i = 0; i < this.bulletCount; ++i) {
            if(this.missiles[i].getSprite().isVisible()) {
                for(j = 0; j < this.hurdleCount; ++j) {
                    if(this.hurdles[j].getSprite().collidesWith(this.missiles[i].getSprite(), true) && (j == 2 || j == 4 || j == 5)) {
                        // Clearing hurdleVisible frees the hurdle slot, so paint may spawn the
                        // next hurdle on its next multiple-of-50 frame.
                        this.hurdleVisible = false;
                        this.hurdles[j].getSprite().setVisible(false);
                        this.missiles[i].getSprite().setVisible(false);
                        this.missileActive[i] = false;
                        this.explosion.setPosition(this.hurdles[j].getSprite().getX(), this.hurdles[j].getSprite().getY());
                        this.explosion.setVisible(true);
                        this.missiles[i].alignTo(this.players[getDifficultyIndex()].sprite);
                        ++this.scoreUnits;
                        this.score = this.scoreUnits * 10;
                    }
                }
            }
        }

        // The explosion is hidden after two countdown steps. Once levelFinished stops the logic
        // block this countdown no longer runs, so an explosion shown on a heap or mine hit stays
        // on screen.
        if(this.explosion.getSprite().isVisible()) {
            ++this.blastTimer;
            if(this.blastTimer == 2) {
                this.explosion.getSprite().setVisible(false);
                this.blastTimer = 0;
            }
        }

    }

    private void initSprites() {
        for(this.hurdleIndex = 0; this.hurdleIndex < this.hurdleCount; ++this.hurdleIndex) {
            this.hurdles[this.hurdleIndex].createSprite(this.hurdleIndex);
        }

        // The pause image is cut into two frames of half its width, so nextFrame alternates
        // between frame 0 (paused) and frame 1.
        this.pauseToggleSprite = new Sprite(this.pauseButtonImage, this.pauseButtonImage.getWidth() / 2, this.pauseButtonImage.getHeight());
        this.upSprite = new Sprite(this.upImage);
        this.downSprite = new Sprite(this.downImage);
        this.blastSprite = new Sprite(this.blastImage);

        this.explosion.createSprite();
    }

    /**
     * Hiding the canvas pauses play and stops sound; the running flag is left as it was, but
     * paused alone blocks the logic block in paint.
     */
    protected final void hideNotify() {
        this.paused = true;
        this.soundPlayer.stop(1);
    }

    /**
     * Sound resumes only if play was running before, and only if sound is enabled; the canvas
     * stays paused until the player unpauses.
     */
    protected final void showNotify() {
        if(running) {
            if(!AppConfig.isSoundOn()) {
                this.soundPlayer.stop(1);
            } else {
                this.soundPlayer.play(1);
            }
        }

    }

    /**
     * Keys do nothing while the orientation is unsupported; otherwise every key press, handled or
     * not, triggers a repaint.
     */
    protected final void keyPressed(int keyCode) {
        if(this.orientationOk) {
            if(gameState == STATE_PLAYING) {
                Player2 player;
                // Key 4 fires and key 6 jumps. The negative codes are device soft-key and navigation
                // codes.
                switch(keyCode) {
                    // Stops sound and leaves: from the game-over screen it leaves the game and
                    // shows screen 1, otherwise it opens the menu.
                    case -7:
                        this.soundPlayer.stop(1);
                        if(this.gameOver) {
                            this.midlet.leaveGame();
                            this.midlet.showScreen(1);
                        } else {
                            this.midlet.showMenu();
                        }
                        break;
                    // Toggles pause through the button's two frames, so the sprite frame and the
                    // paused flag stay in step; resuming also returns the selection to the game
                    // option.
                    case -6:
                        this.pauseToggleSprite.nextFrame();
                        if(this.pauseToggleSprite.getFrame() == 0) {
                            this.paused = true;
                            running = false;
                        } else {
                            this.paused = false;
                            running = true;
                            this.selectedOption = 1;
                            if(AppConfig.isSoundOn()) {
                                this.soundPlayer.play(1);
                            }
                        }
                        break;
                    // Advances title to instructions to play. On the title with selection 1, the
                    // fall-through to handleMenuAction sets running at once, but paint still waits
                    // until showInstructions is cleared by the next press.
                    case -5:
                        if(this.showTitle) {
                            this.showTitle = false;
                            this.showInstructions = true;
                        } else if(this.showInstructions) {
                            this.showInstructions = false;
                            running = true;
                            if(AppConfig.isSoundOn()) {
                                this.soundPlayer.play(1);
                            }
                        }

                        if(!running) {
                            this.handleMenuAction();
                        }
                        break;
                    // Pauses, then moves the selection down with wrap: 1 goes to 2 (footer,
                    // running cleared) and 2 goes to 3, which is past maxOption and wraps to 0
                    // (header); only landing on 1 sets running.
                    case -2:
                        if(!this.paused) {
                            this.paused = true;
                        }

                        ++this.selectedOption;
                        if(this.selectedOption != this.levelCount) {
                            running = false;
                        }

                        if(this.selectedOption == this.levelCount) {
                            running = true;
                        }

                        if(this.selectedOption > this.maxOption) {
                            this.selectedOption = this.minOption;
                        }

                        if(this.selectedOption == 1 && !this.paused && !this.showInstructions) {
                            this.paused = true;
                        }
                        break;
                    // Moves the selection up with wrap: 1 goes to 0 and 0 goes to -1, which wraps
                    // to maxOption 2. Execution then continues into the group of ignored keys
                    // below, which only breaks.
                    case -1:
                        if(!this.paused) {
                            this.paused = true;
                        }

                        --this.selectedOption;
                        if(this.selectedOption != this.levelCount) {
                            running = false;
                        }

                        if(this.selectedOption == this.levelCount) {
                            running = true;
                        }

                        if(this.selectedOption < this.minOption) {
                            this.selectedOption = this.maxOption;
                        }

                        if(this.selectedOption == 1 && !this.paused) {
                            this.paused = true;
                        }
                    case -4:
                    case -3:
                    case KEY_NUM7:
                    case KEY_NUM8:
                    case KEY_NUM9:
                    case KEY_POUND:
                    case KEY_STAR:
                    case KEY_NUM0:
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                    default:
                        break;
                    // The jump is refused during the descent, after the level ends, while paused
                    // or on instructions, while one is already requested, or while the player
                    // shows frame 13.
                    case KEY_NUM6:
                        if(!this.jumpingDown && !this.levelFinished && !this.paused && !this.showInstructions && !this.jumpRequested) {
                            player = this.players[getDifficultyIndex()];
                            if(player.sprite.getFrame() != 13) {
                                this.jumpRequested = true;
                            }
                        }
                        break;
                    // One press claims the lowest free bullet slot and the lowest free missile
                    // slot, so up to four of each can fly; with all four in use the press does
                    // nothing. This path checks no pause or level state, so a slot set while
                    // paused waits until play resumes.
                    case KEY_NUM4:
                        if(!this.bulletActive[0]) {
                            this.bulletActive[0] = true;
                        } else if(this.bulletActive[0] && !this.bulletActive[1]) {
                            this.bulletActive[1] = true;
                        } else if(this.bulletActive[0] && this.bulletActive[1] && !this.bulletActive[2]) {
                            this.bulletActive[2] = true;
                        } else if(this.bulletActive[0] && this.bulletActive[1] && this.bulletActive[2] && !this.bulletActive[3]) {
                            this.bulletActive[3] = true;
                        }

                        if(!this.missileActive[0]) {
                            this.missileActive[0] = true;
                        } else if(this.missileActive[0] && !this.missileActive[1]) {
                            this.missileActive[1] = true;
                        } else if(this.missileActive[0] && this.missileActive[1] && !this.missileActive[2]) {
                            this.missileActive[2] = true;
                        } else if(this.missileActive[0] && this.missileActive[1] && this.missileActive[2] && !this.missileActive[3]) {
                            this.missileActive[3] = true;
                        }
                }
            }

            this.repaint();
        }

    }

    /**
     * Only -7 changes state, stopping play and leaving the game; releases of 4 and 6 end the
     * method through either the return or the break.
     */
    protected final void keyReleased(int keyCode) {
        if(this.orientationOk && running) {
            switch(keyCode) {
                case -7:
                    running = false;
                    this.midlet.leaveGame();
                case -6:
                case -5:
                case -2:
                case -1:
                case KEY_NUM7:
                case KEY_NUM9:
                case KEY_POUND:
                case KEY_NUM1:
                case KEY_NUM2:
                case KEY_NUM3:
                default:
                    break;
                case KEY_NUM4:
                    if(!this.paused && !this.showInstructions && !this.levelFinished) {
                        return;
                    }
                    break;
                case KEY_NUM6:
                    if(!this.paused && !this.showInstructions && !this.levelFinished) {
                        return;
                    }
            }
        }

    }

    /**
     * Option 0 pauses and asks the platform to open the header link, option levelCount + 1 does
     * the same with the footer link, and any other value resumes play with the selection reset to
     * 1. Failures of platformRequest are ignored.
     */
    private void handleMenuAction() {
        if(this.selectedOption == 0) {
            this.paused = true;
            running = false;

            try {
                this.midlet.platformRequest(AppConfig.headerUrl);
            } catch (Exception e) {
                ;
            }
        } else if(this.selectedOption == this.levelCount + 1) {
            this.paused = true;
            running = false;

            try {
                this.midlet.platformRequest(AppConfig.footerUrl);
            } catch (Exception e) {
                ;
            }
        } else {
            if(this.paused) {
                this.paused = false;
            }

            this.selectedOption = 1;
            running = true;
        }

    }

    /**
     * A yellow bar marks the selected banner: under the header for option 0, and above the footer
     * for option 2 only on title, instruction and game-over screens. During play only the header
     * is drawn, with its bottom at y = 35; any drawing exception is swallowed.
     */
    private void drawHud(Graphics graphics) {
        try {
            if(this.selectedOption == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, 40, this.screenWidth, 2);
            }

            if(this.selectedOption == this.levelCount + 1 && (this.showTitle || this.gameOver || this.showInstructions)) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, this.screenHeight - 2 - 40, this.screenWidth, 2);
            }

            if(this.showTitle || this.gameOver || this.showInstructions) {
                graphics.drawImage(AppConfig.footerImage, this.screenWidth / 2, this.screenHeight - 40, Graphics.HCENTER | Graphics.TOP);
                graphics.drawImage(AppConfig.headerImage, this.screenWidth / 2, 40, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                graphics.drawImage(AppConfig.headerImage, 0, 35, Graphics.LEFT | Graphics.BOTTOM);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Taps are not gated by orientation. A tap in the middle band, between an eighth and seven
     * eighths of the height (40 to 280 on a 320-high screen), advances the title and instruction
     * screens; then exactly one of the region checks below runs.
     */
    protected final void pointerPressed(int x, int y) {
        if(x > 0 && x < this.screenWidth && y > this.getHeight() / 8 && y < 7 * this.getHeight() / 8) {
            if(this.showTitle) {
                this.showTitle = false;
                this.showInstructions = true;
            } else if(this.showInstructions) {
                this.showInstructions = false;
                running = true;
                if(AppConfig.isSoundOn()) {
                    this.soundPlayer.play(1);
                }
            }
        }

        // The back button region is the rectangle of the back image at the bottom-right corner.
        if(x > this.screenWidth - ImageScaler.backImage.getWidth() && y > this.screenHeight - ImageScaler.backImage.getHeight()) {
            this.soundPlayer.stop(1);
            if(this.gameOver) {
                this.midlet.leaveGame();
                this.midlet.showScreen(1);
            } else {
                this.midlet.showMenu();
            }
        } else if(x < this.pauseToggleSprite.getX() + this.pauseToggleSprite.getWidth() + 5 && y > this.pauseToggleSprite.getY() - 5 && y < this.screenHeight) {
            this.pauseToggleSprite.nextFrame();
            if(this.pauseToggleSprite.getFrame() == 0) {
                this.paused = true;
                running = false;
            } else {
                this.paused = false;
                running = true;
                this.selectedOption = 1;
                if(AppConfig.isSoundOn()) {
                    this.soundPlayer.play(1);
                }
            }
        } else if(y > this.screenHeight - 40 && x < this.screenWidth - ImageScaler.backImage.getWidth() && x > this.pauseToggleSprite.getWidth() + 5) {
            this.selectedOption = this.levelCount + 1;
            if(this.showTitle || this.gameOver || this.showInstructions) {
                this.handleMenuAction();
            }
        } else if(y < 40) {
            this.selectedOption = 0;
            this.handleMenuAction();
        } else if(running || this.paused) {
            Player2 player;
            // right-hand button jumps
            if(x > this.upSprite.getX() - 10 && y > this.upSprite.getY() - 10 && y < this.screenHeight - AppConfig.headerImage.getHeight()) {
                if(!this.levelFinished && !this.paused && !this.showInstructions && !this.jumpRequested) {
                    player = this.players[getDifficultyIndex()];
                    if(player.sprite.getFrame() != 13) {
                        this.jumpRequested = true;
                    }
                }
            }

            // left-hand button fires
            if(x < this.downSprite.getWidth() + 10 && y > this.downSprite.getY() - 10 && y < this.screenHeight - AppConfig.headerImage.getHeight()) {
                if(!this.levelFinished && !this.paused && !this.showInstructions) {
                    if(!this.bulletActive[0]) {
                        this.bulletActive[0] = true;
                    } else if(this.bulletActive[0] && !this.bulletActive[1]) {
                        this.bulletActive[1] = true;
                    } else if(this.bulletActive[0] && this.bulletActive[1] && !this.bulletActive[2]) {
                        this.bulletActive[2] = true;
                    } else if(this.bulletActive[0] && this.bulletActive[1] && this.bulletActive[2] && !this.bulletActive[3]) {
                        this.bulletActive[3] = true;
                    }

                    if(!this.missileActive[0]) {
                        this.missileActive[0] = true;
                    } else if(this.missileActive[0] && !this.missileActive[1]) {
                        this.missileActive[1] = true;
                    } else if(this.missileActive[0] && this.missileActive[1] && !this.missileActive[2]) {
                        this.missileActive[2] = true;
                    } else if(this.missileActive[0] && this.missileActive[1] && this.missileActive[2] && !this.missileActive[3]) {
                        this.missileActive[3] = true;
                    }
                }
            }
        }

    }

    /**
     * While paused, a release in a band one pause-image height above and below the vertical centre
     * resumes play; with a 78-pixel pause image on a 320-high screen that band is 82 to 238.
     */
    protected final void pointerReleased(int x, int y) {
        if(this.orientationOk && (gameState == STATE_PLAYING || gameState == STATE_MENU) && this.paused) {
            if(x > 0 && x < this.screenWidth && y > this.getHeight() / 2 - this.pauseImage.getHeight() && y < this.getHeight() / 2 + this.pauseImage.getHeight()) {
                if(this.paused) {
                    this.paused = false;
                    this.selectedOption = 1;
                    running = true;
                    if(AppConfig.isSoundOn()) {
                        this.soundPlayer.play(1);
                    }
                }
            }
        }

    }

    /**
     * Drags are ignored.
     */
    protected final void pointerDragged(int x, int y) {
    }
}
