/*
 * Drives the game through Host: keys, taps, single paint steps that return the colour at a probe
 * point, and reflective reads and writes of canvas fields. The @Before method brings each test
 * back to the title, on the canvas with sound on. play() then enters a run with no hurdle and no
 * enemy on screen, and comes() places one chosen hurdle. The tests check scrolling, scoring and
 * the stored best score, firing, jumping, each hurdle's effect, enemy ships, pause, the menu,
 * banner links, the orientation warning and game over.
 */
package ralriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.HurdleSprite;
import unnamed.Player2;
import unnamed.PreferenceStore;
import unnamed.Ship;

/**
 * The game's jobs, each as a player does it, then the rules they rest on. The colours are those
 * of the placeholder images in src/main/resources/res.
 */
public class GameTest {
    /**
     * These are the colours expected at probe points on each screen: title instructions, banners,
     * back button, ready, pause, game over and orientation warning.
     */
    static final int INSTRUCTION = 0xffffc8, BANNER = 0xffc800, BACK = 0xc800c8, READY = 0x00ff00;
    static final int PAUSE = 0x00c8c8, GAME_OVER = 0x3c003c, WARNING = 0x191919;

    GameCanvas canvas;
    Sprite rider;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
    }

    @Before
    public void title() throws Exception {
        // A test may leave a menu or an alert current, so the canvas is shown again. The sound
        // setting is reset and the run ended, so each test starts at the title.
        canvas = Host.canvas;
        if (Host.current() != canvas) {
            Display.getDisplay(Host.midlet).setCurrent(canvas);
            Host.waitFor(canvas);
        }
        RalriLia.isSoundOn = "true";
        Host.midlet.leaveGame();
        // The rider is the sprite of the first player, index 0.
        rider = ((Player2[]) Host.get(canvas, "players"))[0].sprite;
    }

    /** Enter on the title and on the ready screen, then no hurdle and no enemy for a while. */
    void play() throws Exception {
        // Key -5 is Enter: the first press leaves the title, the second starts play.
        Host.key(-5);
        Host.key(-5);
        // Hiding the hurdle and the ships and their shots, and setting the spawn and frame
        // counters, keeps the run clear until a test places something.
        hurdle(0).getSprite().setVisible(false);
        Host.set(canvas, "hurdleVisible", false);
        Host.set(canvas, "frameCounter", 51);
        Host.set(canvas, "spawnTimer", 1);
        for (int i = 0; i < 2; i++) {
            ship(i).sprite.setVisible(false);
            ((unnamed.Bullet1Sprite[]) Host.get(canvas, "enemyShots"))[i].getSprite().setVisible(false);
        }
    }

    HurdleSprite hurdle(int index) throws Exception {
        return ((HurdleSprite[]) Host.get(canvas, "hurdles"))[index];
    }

    Ship ship(int index) throws Exception {
        return ((Ship[]) Host.get(canvas, "enemyShips"))[index];
    }

    /** Brings hurdle index on screen at x, as paint does every 50 frames. */
    Sprite comes(int index, int x) throws Exception {
        Host.set(canvas, "activeHurdle", index);
        Host.set(canvas, "hurdleVisible", true);
        // placeSprite sets the hurdle's usual y. Only x is then overridden.
        hurdle(index).placeSprite(index);
        Sprite sprite = hurdle(index).getSprite();
        sprite.setPosition(x, sprite.getY());
        sprite.setVisible(true);
        return sprite;
    }

    double score() throws Exception {
        return (Double) Host.get(canvas, "score");
    }

    boolean flag(String name) throws Exception {
        return (Boolean) Host.get(canvas, name);
    }

    @Test
    public void startShowsTheTitleWithBannersAndBackButton() {
        assertSame(canvas, Host.current());
        // Each probe paints one step and compares the colour there: instructions at the centre,
        // banners at the top and bottom, back button at the bottom right.
        assertEquals(INSTRUCTION, Host.step(160, 120));
        assertEquals(BANNER, Host.step(160, 20));
        assertEquals(BANNER, Host.step(160, 220));
        assertEquals(BACK, Host.step(305, 225));
    }

    @Test
    public void enterGoesToReadyThenPlayScrollsBringsAHurdleAndPlaysMusic() throws Exception {
        Host.key(-5);
        assertEquals(READY, Host.step(160, 120));
        Host.key(-5);
        Object background = Host.get(canvas, "background");
        // The base layer offset is kept before play so scrolling can be seen as a change.
        int base = (Integer) Host.get(background, "baseOffsetB");
        // frameCounter 50 hits the every-50-frames point, so the next few steps bring a hurdle on
        // screen.
        Host.set(canvas, "frameCounter", 50);
        Host.steps(3);
        assertNotEquals(base, Host.get(background, "baseOffsetB"));
        assertTrue(flag("hurdleVisible"));
        int index = (Integer) Host.get(canvas, "activeHurdle");
        assertTrue(hurdle(index).getSprite().isVisible());
        assertTrue(hurdle(index).getSprite().getX() < canvas.screenWidth);
        Player music = (Player) Host.get(Host.get(canvas, "soundPlayer"), "player");
        assertEquals(Player.STARTED, music.getState());
    }

    @Test
    public void aPassedHurdleScoresTenAndTheBestScoreIsKept() throws Exception {
        // Clearing the stored best lets this run's 10 become the new best.
        PreferenceStore.write("HighScore", "");
        play();
        // Hurdle 2 placed at x -40 is already past the rider, so one step hides it and scores 10.
        Sprite heap = comes(2, -40);
        Host.step(0, 0);
        assertFalse(heap.isVisible());
        assertFalse(flag("hurdleVisible"));
        assertEquals(10.0, score(), 0);
        // Later steps must not count the same hurdle again.
        Host.steps(3);
        assertEquals(10.0, score(), 0);
        // The best score is stored as the text of a double, here "10.0".
        assertEquals("10.0", PreferenceStore.read("HighScore"));
        assertEquals(10.0, (Double) Host.get(canvas, "highScore"), 0);
    }

    @Test
    public void fireDestroysAShipWithABulletAndAHeapWithAMissile() throws Exception {
        play();
        ship(0).sprite.setPosition(50, 60);
        ship(0).sprite.setVisible(true);
        // Key 52 fires. Hitting the ship and the heap at 220 gives 10 each, so the loop runs until
        // 20 or 10 steps.
        Sprite heap = comes(2, 220);
        Host.key(52);
        Sprite explosion = ((unnamed.Blast) Host.get(canvas, "explosion")).getSprite();
        boolean exploded = false;
        for (int i = 0; i < 10 && score() < 20; i++) {
            Host.step(0, 0);
            exploded |= explosion.isVisible();
        }
        assertEquals(20.0, score(), 0);
        assertTrue(exploded);
        assertFalse(heap.isVisible());
        // A destroyed ship is moved just off the left edge, at -width.
        assertEquals(-ship(0).sprite.getWidth(), ship(0).sprite.getX());
    }

    @Test
    public void sixJumpsUpAndComesBackDown() throws Exception {
        play();
        // Key 54 jumps. The rider shows frame 13 while rising, and its top must reach screenHeight
        // / 3 + 20, which is 100 on the 240-pixel screen.
        Host.key(54);
        int top = rider.getY();
        for (int i = 0; i < 100 && !flag("jumpingDown"); i++) {
            Host.step(0, 0);
            assertEquals(13, rider.getFrame());
            top = Math.min(top, rider.getY());
        }
        assertTrue(top <= canvas.screenHeight / 3 + 20);
        // A jump press during the descent is ignored.
        Host.key(54);
        assertFalse("no jump while coming down", flag("jumpRequested"));
        for (int i = 0; i < 100 && flag("jumpingDown"); i++) {
            Host.step(0, 0);
        }
        // Landing puts the rider at 2 × 240 / 3 − 10 = 150 with frame 0.
        assertEquals(2 * canvas.screenHeight / 3 - 10, rider.getY());
        assertEquals(0, rider.getFrame());
    }

    @Test
    public void aPitMakesTheRiderFallThenRatingAndGameOver() throws Exception {
        play();
        // Hurdle 0, a pit, placed at x 60 is under the rider, who falls to frame 17 and y ≥ 170.
        comes(0, 60);
        for (int i = 0; i < 40 && !flag("levelFinished"); i++) {
            Host.step(0, 0);
        }
        assertEquals(17, rider.getFrame());
        assertTrue(rider.getY() >= 2 * canvas.screenHeight / 3 + 10);
        Host.waitFor(null);
        Alert rating = (Alert) Host.current();
        // The rating alert opens; Yes opens the rating page and then returns to the canvas.
        Host.midlet.commandAction((Command) Host.get(Host.midlet, "rateYes"), rating);
        assertTrue(Host.opened("http://api.adnetwork.example/rate?app=ralriLia"));
        Host.waitFor(canvas);
        assertSame(canvas, Host.current());
        // Up to 41 more steps lead to game over, whose colour is probed at (10,120).
        for (int i = 0; i < 41 && !flag("gameOver"); i++) {
            Host.step(0, 0);
        }
        assertEquals(GAME_OVER, Host.step(10, 120));
        int frame = (Integer) Host.get(canvas, "frameCounter");
        // On game over, the left soft key does not pause, and the frame counter stays fixed over
        // 50 steps.
        Host.key(-6);
        assertFalse(flag("paused"));
        Host.steps(50);
        assertEquals("the run stays over", frame, Host.get(canvas, "frameCounter"));
        assertSame(canvas, Host.current());
    }

    @Test
    public void aHeapOrMineExplodesAndEndsTheLevel() throws Exception {
        // Hurdles 2 and 3 each end the level with an explosion. title() restarts between them.
        for (int index = 2; index <= 3; index++) {
            title();
            play();
            comes(index, 60);
            Host.step(0, 0);
            assertTrue(flag("levelFinished"));
            assertTrue(((unnamed.Blast) Host.get(canvas, "explosion")).getSprite().isVisible());
            // The rating alert may not be current yet right after the step, so the test waits for
            // a screen other than the canvas.
            assertTrue(Host.current() instanceof Alert || Host.current() == canvas);
            Host.waitFor(null);
            Host.midlet.commandAction((Command) Host.get(Host.midlet, "rateNo"), Host.current());
            Host.waitFor(canvas);
            assertSame(canvas, Host.current());
        }
    }

    @Test
    public void shipsZigzagAndShootAndTheFifthHitMakesTheRiderInvincible() throws Exception {
        play();
        // With spawnTimer 0, the next step launches ship 0 and its shot.
        Host.set(canvas, "spawnTimer", 0);
        Host.step(0, 0);
        Sprite shot = ((unnamed.Bullet1Sprite[]) Host.get(canvas, "enemyShots"))[0].getSprite();
        assertTrue(ship(0).sprite.isVisible() && shot.isVisible());
        int x = ship(0).sprite.getX();
        Host.step(0, 0);
        // A ship moves 4 pixels right per step here.
        assertEquals(x + 4, ship(0).sprite.getX());
        // From x 0 and y 95, one step leaves the ship at x −5.
        ship(0).sprite.setPosition(0, 95);
        Host.step(0, 0);
        assertEquals(-5, ship(0).sprite.getX());
        Sprite blast = (Sprite) Host.get(canvas, "blastSprite");
        // Clearing the blast counters makes the count of hits start at zero.
        Host.set(canvas, "blastTimer", 0);
        Host.set(canvas, "blastCount", 0);
        for (int hit = 1; hit <= 5; hit++) {
            assertFalse(flag("invincible"));
            // Each shot is placed on the rider and must be used up. The first hit shows the blast,
            // and after the fifth the rider is invincible and shows frame 14.
            shot.setPosition(rider.getX() + 40, rider.getY() + 10);
            shot.setVisible(true);
            Host.step(0, 0);
            assertFalse("the shot is used up", shot.isVisible());
            assertTrue(hit > 1 || blast.isVisible());
        }
        assertTrue(flag("invincible"));
        Host.step(0, 0);
        assertEquals(14, rider.getFrame());
    }

    @Test
    public void leftSoftKeyAndPauseIconPauseAndResume() throws Exception {
        int frame = (Integer) Host.get(canvas, "frameCounter");
        // On the title, key -6 (left soft key) neither pauses nor advances the frame counter.
        Host.key(-6);
        Host.key(-6);
        assertFalse(flag("paused"));
        Host.steps(50);
        assertEquals("the title holds the run", frame, Host.get(canvas, "frameCounter"));
        play();
        // In a run, -6 pauses, shown by the pause colour and a frozen counter, and a second press
        // resumes.
        Host.key(-6);
        assertEquals(PAUSE, Host.step(160, 120));
        frame = (Integer) Host.get(canvas, "frameCounter");
        Host.steps(2);
        assertEquals(frame, Host.get(canvas, "frameCounter"));
        Host.key(-6);
        Host.step(0, 0);
        assertTrue(frame < (Integer) Host.get(canvas, "frameCounter"));
        // A tap at (10,225), the pause icon, pauses the game, and a tap at the centre resumes it.
        Host.tap(10, 225);
        assertTrue(flag("paused"));
        Host.tap(160, 120);
        assertFalse(flag("paused"));
    }

    @Test
    public void rightSoftKeyOpensTheMenuForSoundAndBack() throws Exception {
        play();
        // Key -7, the right soft key, opens the three-entry menu, whose sound entry reads "Sound
        // off" while sound is on.
        Host.key(-7);
        Host.waitFor(null);
        List menu = (List) Host.current();
        assertEquals(3, menu.size());
        assertEquals("Sound off", menu.getString(1));
        menu.setSelectedIndex(1, true);
        Host.midlet.commandAction(List.SELECT_COMMAND, menu);
        assertEquals("false", RalriLia.isSoundOn);
        Host.waitFor(canvas);
        // Leaving the menu returns to the same run; the title is not shown.
        assertFalse("still in the run", flag("showTitle"));
        Host.midlet.showMenu();
        Host.waitFor(null);
        menu = (List) Host.current();
        assertEquals("Sound on", menu.getString(1));
        menu.setSelectedIndex(0, true);
        Host.midlet.commandAction(List.SELECT_COMMAND, menu);
        Host.waitFor(canvas);
        assertSame(canvas, Host.current());

        // During game over, a tap on the back button at (305,225) ends the run and opens the menu.
        Host.set(canvas, "gameOver", true);
        Host.tap(305, 225);
        Host.waitFor(null);
        assertTrue("game over leaves the run", flag("showTitle"));
        assertTrue(Host.current() instanceof List);
    }

    @Test
    public void upAndDownSelectALinkThatEnterOrATapOpens() throws Exception {
        AppConfig.headerUrl = "http://header.test/";
        AppConfig.footerUrl = "http://footer.test/";
        play();
        // Key -1 is up and -2 is down. Option 0 is the header link and option 2 is the footer
        // link, and Enter opens the selected one.
        Host.key(-1);
        assertEquals(0, Host.get(canvas, "selectedOption"));
        Host.key(-5);
        assertTrue(Host.opened("http://header.test/"));
        Host.key(-1);
        assertEquals("Up wraps to the footer", 2, Host.get(canvas, "selectedOption"));
        Host.key(-2);
        assertEquals("Down wraps to the header", 0, Host.get(canvas, "selectedOption"));
        // From the header, two presses down reach option 2, the footer.
        Host.key(-2);
        Host.key(-2);
        Host.key(-5);
        assertTrue(Host.opened("http://footer.test/"));

        Host.midlet.leaveGame();
        Host.out.reset();
        // On the title, taps on the footer banner at (160,220) and the header banner at (160,20)
        // open their urls.
        Host.tap(160, 220);
        assertTrue(Host.opened("http://footer.test/"));
        Host.tap(160, 20);
        assertTrue(Host.opened("http://header.test/"));
    }

    @Test
    public void anotherCanvasSizeShowsTheOrientationWarning() throws Exception {
        play();
        // A 240 × 320 canvas differs from the 320 × 240 layout, so the warning colour shows and
        // the run stops. Restoring the size removes the warning.
        canvas.sizeChanged(240, 320);
        assertEquals(WARNING, Host.step(5, 5));
        assertFalse(flag("running"));
        canvas.sizeChanged(320, 240);
        assertNotEquals(WARNING, Host.step(5, 5));
    }

    @Test
    public void fireArmsAtMostFourBulletsAndFourMissiles() throws Exception {
        play();
        // Five presses arm four bullets and four missiles; the fifth press finds no free slot.
        for (int press = 0; press < 5; press++) {
            Host.key(52);
        }
        boolean[] bullets = (boolean[]) Host.get(canvas, "bulletActive");
        boolean[] missiles = (boolean[]) Host.get(canvas, "missileActive");
        for (int i = 0; i < 4; i++) {
            assertTrue(bullets[i] && missiles[i]);
        }
        bullets[2] = false;
        // Freeing bullet slot 2 lets the next press arm it again.
        Host.key(52);
        assertTrue("a freed slot is armed again", bullets[2]);
    }

    @Test
    public void eachHurdleHasItsEffectAndMissilesSparePitsAndMines() throws Exception {
        // A collision with hurdles 0 and 1 sets the pit flag, and a collision with hurdles 2 to 5
        // sets the heap-or-mine flag.
        for (int index = 0; index < 6; index++) {
            title();
            play();
            comes(index, 60);
            Host.call(canvas, "checkCollisions");
            assertEquals("hurdle " + index, index < 2, flag("hitPitFlag"));
            assertEquals("hurdle " + index, index >= 2, flag("hitHeapOrMineFlag"));
        }
        // A missile hides hurdles 2, 4 and 5, and leaves 0, 1 and 3.
        for (int index = 0; index < 6; index++) {
            title();
            play();
            Sprite hurdle = comes(index, 200);
            Sprite missile = ((unnamed.Bullet2Sprite[]) Host.get(canvas, "missiles"))[0].getSprite();
            missile.setPosition(hurdle.getX(), hurdle.getY());
            missile.setVisible(true);
            Host.call(canvas, "checkHits");
            assertEquals("hurdle " + index, index == 2 || index >= 4, !hurdle.isVisible());
        }
    }

    @Test
    public void aHigherStoredBestIsKeptAndAnUnreadableOneIsIgnored() throws Exception {
        play();
        // A stored best of 500.0 is higher than the run's score, so it is kept.
        PreferenceStore.write("HighScore", "500.0");
        Host.call(canvas, "updateHighScore");
        assertEquals("500.0", PreferenceStore.read("HighScore"));
        // An unreadable stored value is left as it is, and the best held in memory stays 500.0.
        PreferenceStore.write("HighScore", "lots");
        Host.call(canvas, "updateHighScore");
        assertEquals(500.0, (Double) Host.get(canvas, "highScore"), 0);
        assertEquals("lots", PreferenceStore.read("HighScore"));
    }
}
