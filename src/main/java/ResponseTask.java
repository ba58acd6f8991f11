final class ResponseTask implements Runnable {
    private final WordsnakeCanvas game;

    ResponseTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Replaces responseText with the fetched reply, or with the exception text on failure; denied
     * access also resets state to 0.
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
