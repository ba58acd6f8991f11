final class RetryTask implements Runnable {
    private final WordsnakeCanvas game;

    RetryTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Same flow as the other fetch tasks: scratch is both the request and the result slot.
     */
    public final void run() {
        try {
            this.game.scratch = this.game.fetchUrl(this.game.scratch);
        } catch (Exception e) {
            this.game.scratch = "" + e;

            // Access was denied, so the game state is reset
            if (this.game.scratch.indexOf("SecurityException") > -1) {
                this.game.state = 0;
            }
        }
    }
}
