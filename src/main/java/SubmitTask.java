final class SubmitTask implements Runnable {
    private final WordsnakeCanvas game;

    SubmitTask(WordsnakeCanvas game) {
        this.game = game;
    }

    /**
     * On any exception the message replaces responseText, so the reply is lost; access denial
     * resets state.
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
