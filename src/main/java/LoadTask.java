final class LoadTask implements Runnable {
    private final WordsnakeCanvas game;
    private final String address;

    LoadTask(WordsnakeCanvas game) {
        this.game = game;
        // the canvas puts the address into scratch just before, and may reuse scratch at its next frame
        this.address = game.scratch;
    }

    /**
     * Writes the fetch result or error text into scratch; a SecurityException also sends
     * state back to 0.
     */
    public final void run() {
        try {
            this.game.scratch = this.game.fetchUrl(this.address);
        } catch (Exception e) {
            this.game.scratch = "" + e;

            // Access was denied, so the game state is reset
            if (this.game.scratch.indexOf("SecurityException") > -1) {
                this.game.state = 0;
            }
        }
    }
}
