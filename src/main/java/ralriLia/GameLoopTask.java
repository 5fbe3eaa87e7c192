package ralriLia;

import java.util.TimerTask;

/**
 * Repaints the canvas on each tick; paint runs one game step.
 */
final class GameLoopTask extends TimerTask {

    private final GameCanvas canvas;

    GameLoopTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * repaint only asks for a paint, so ticks that come faster than painting may merge into one
     * step.
     */
    public final void run() {
        this.canvas.repaint();
    }
}
