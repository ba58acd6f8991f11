import java.util.TimerTask;

public final class TickTask extends TimerTask {
    private final WordsnakeCanvas game;

    public TickTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Each tick advances tickCount and clears idleTicks, so idling restarts from zero.
     */
    public final void run() {
        this.game.tickCount++;
        this.game.idleTicks = 0;
    }
}
