import java.util.TimerTask;

public final class TickTask extends TimerTask {
    private final WordsnakeCanvas game;

    public TickTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Each tick advances testNum and clears drawCount, so idling restarts from zero.
     */
    public final void run() {
        this.game.testNum++;
        this.game.drawCount = 0;
    }
}
