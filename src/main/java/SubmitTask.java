final class SubmitTask implements Runnable {
    private final WordsnakeCanvas game;
    private final String address;

    SubmitTask(WordsnakeCanvas game) {
        this.game = game;
        // the canvas puts the address into scratch just before, and may reuse scratch at its next frame
        this.address = game.scratch;
    }

    /**
     * On any exception the message replaces scratch, so the reply is lost; access denial
     * resets state.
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
