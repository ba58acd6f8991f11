/*
 * Builds one game canvas on this MIDlet's display and shows it on start, and clears the canvas's
 * playing flag on pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WordsnakeME extends MIDlet {
    private Display display;
    private WordsnakeCanvas gameCanvas;

    public WordsnakeME() {
        super();

        this.display = Display.getDisplay(this);
        this.gameCanvas = new WordsnakeCanvas(this.display, this);
    }

    public void pauseApp() {
        // Clearing playing shows the pause menu while paused.
        this.gameCanvas.playing = false;
    }

    public void destroyApp(boolean unconditional) {
    }

    public void startApp() {
        // The platform calls this on first start and again on resume, so the same canvas is shown
        // each time.
        this.display.setCurrent(this.gameCanvas);
    }
}
