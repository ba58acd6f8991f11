final class LoadTask implements Runnable {
    private final WordsnakeCanvas game;

    LoadTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * Writes the fetch result or error text into responseText; a SecurityException also sends
     * state back to 0.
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
