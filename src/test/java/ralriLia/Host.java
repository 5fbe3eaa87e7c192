package ralriLia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host inside this JVM, as the phone starts it, and
 * then takes over its clock: the canvas's timer is stopped and each step() is one paint, so one
 * game step. Each test class runs in a JVM of its own.
 */
final class Host {
    static RalriLia midlet;
    static GameCanvas canvas;
    static Image screen;
    /** What the host printed, platformRequest's log line among it. */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Every test calls this; only the first call boots the host, and the rest return, since the
     * host lives once per JVM.
     */
    static synchronized void start() throws Exception {
        if (midlet != null) {
            return;
        }
        // The tee goes in before the host starts, so its log lines, platformRequest's among them,
        // reach out while still printing to the console.
        System.setOut(new PrintStream(new TeeStream(System.out, out), true));
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "240", "--rms", "memory", "ralriLia.RalriLia"});
        // An off-screen image of the game's size that step() paints into in place of the device.
        screen = Image.createImage(DisplayConfig.width, DisplayConfig.height);
        midlet = (RalriLia) MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) get(midlet, "canvas");
        ((Timer) get(canvas, "timer")).cancel();
        // The game's timer is already cancelled here, so only step() advances the game.
        waitFor(canvas);
    }

    /** Waits until displayable is shown (null: until the canvas is not) and its events ran. */
    static void waitFor(Displayable displayable) throws InterruptedException {
        // At most 100 sleeps of 20 ms, about 2 s; on timeout it goes on without failing.
        for (int i = 0; i < 100 && (displayable == null ? current() == canvas : current() != displayable); i++) {
            Thread.sleep(20);
        }
        // A task queued behind the pending events runs after them, so the latch falls once they
        // are done; the wait is capped at 2 s and its result ignored.
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(2, TimeUnit.SECONDS);
    }

    /** Whether the host has logged a platformRequest for url, waiting a second for it. */
    static boolean opened(String url) throws InterruptedException {
        // 50 × 20 ms is about a second; the check is repeated after the loop so a late line still
        // counts.
        for (int i = 0; i < 50 && !out.toString().contains("following URL: " + url); i++) {
            Thread.sleep(20);
        }
        return out.toString().contains("following URL: " + url);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Runs paint once; returns the colour drawn at x, y. */
    static int step(int x, int y) {
        canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The mask drops alpha, leaving 0xRRGGBB.
        return pixel[0] & 0xffffff;
    }

    static void steps(int count) {
        for (int i = 0; i < count; i++) {
            step(0, 0);
        }
    }

    /** A key press; its release goes to whatever is shown by then, as in the host's window. */
    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.serviceRepaints();
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        canvas.serviceRepaints();
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    static Object call(Object target, String name) throws Exception {
        // getDeclaredMethod and getDeclaredField find only members declared by the exact class,
        // not inherited ones.
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    private static Field field(Object target, String name) throws Exception {
        // A Class target reaches that class's static fields.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream first;
        private final java.io.OutputStream second;

        TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
            this.first = first;
            this.second = second;
        }

        public void write(int b) throws java.io.IOException {
            first.write(b);
            synchronized (second) {
                second.write(b);
            }
        }
    }
}
