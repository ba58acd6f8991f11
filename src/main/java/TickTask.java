import java.util.TimerTask;

public final class TickTask extends TimerTask {
    private final WordsnakeCanvas game;

    public TickTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Each tick (once a second) advances tickCount and clears drawCount, which counts the frames drawn since.
     */
    public final void run() {
        this.game.tickCount++;
        this.game.drawCount = 0;
    }
}
