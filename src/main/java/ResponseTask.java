final class ResponseTask implements Runnable {
    private final WordsnakeCanvas game;
    private final String address;

    ResponseTask(WordsnakeCanvas game) {
        this.game = game;
        // the canvas puts the address into scratch just before, and may reuse scratch at its next frame
        this.address = game.scratch;
    }

    /**
     * Replaces scratch with the fetched reply, or with the exception text on failure; denied
     * access also resets state to 0.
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
