final class LoadTask implements Runnable {
    private final WordsnakeCanvas game;

    LoadTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Writes the fetch result or error text into scratch; a SecurityException also sends
     * state back to 0.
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
