final class RetryTask implements Runnable {
    private final WordsnakeCanvas game;

    RetryTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Same flow as the other fetch tasks: responseText is both the request and the result slot.
     */
    public final void run() {
        try {
            this.game.responseText = this.game.fetch(this.game.responseText);
        } catch (Exception e) {
            this.game.responseText = "" + e;

            // Access was denied, so the game state is reset
            if (this.game.responseText.indexOf("SecurityException") > -1) {
                this.game.state = 0;
            }
        }
    }
}
