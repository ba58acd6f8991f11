import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and plays keys into it, as NOTES.md says. */
final class Host {
    /**
     * Negative codes as the host passes them to the canvas; digit keys are sent as their character
     * codes ('1' is 49).
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static WordsnakeCanvas game;

    /** Starts WordsnakeME with the host's extra arguments first (for example "--rms", "file"). */
    static WordsnakeCanvas start(String... extra) throws Exception {
        String[] args = new String[extra.length + 2];
        System.arraycopy(extra, 0, args, 0, extra.length);
        args[extra.length] = "--usesystemclassloader";
        args[extra.length + 1] = "WordsnakeME";
        // The previous canvas is kept so that a second start in one JVM waits for the new canvas
        // instead of taking the old one, still shown.
        WordsnakeCanvas old = game;
        Headless.main(args);
        waitUntil(() -> display() != null && display().getCurrent() instanceof WordsnakeCanvas && display().getCurrent() != old);
        game = (WordsnakeCanvas) display().getCurrent();
        // No key is sent before the first frame is drawn.
        waitUntil(() -> game.paintCount > 0);
        return game;
    }

    /** Empties the file record store of this JVM (below user.home, which the build points into target/). */
    static void clearFileStore() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File f) {
        File[] in = f.listFiles();
        // listFiles gives null for a plain file or a missing folder, which ends the recursion; a
        // failed delete is ignored.
        if (in != null) for (File c : in) delete(c);
        f.delete();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The MIDlet has ended and the host shows its launcher in its place. */
    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != null && !(MIDletBridge.getCurrentMIDlet() instanceof WordsnakeME)
                && display() != null && display().getCurrent() != null;
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Each wait gives up after 20 s and names the game's state, to show where it stuck.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out in state " + (game == null ? "-" : "" + game.state));
            Thread.sleep(5);
        }
    }

    /** Runs a set-up step on the game's own thread, between two frames, and waits for it. */
    static void between(Step step) throws Exception {
        // One-element arrays, because the lambda can only capture effectively final locals.
        Exception[] failed = {null};
        boolean[] done = {false};
        display().getDisplay().callSerially(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failed[0] = e;
            }
            // Set after the catch, so a failing step still ends the wait and its exception is
            // thrown here.
            done[0] = true;
        });
        waitUntil(() -> done[0]);
        if (failed[0] != null) throw failed[0];
    }

    interface Step {
        void run() throws Exception;
    }

    /** Presses and releases a key as the phone does (the host queues it for the game's thread). */
    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** Presses a key, then waits until the game is in the given state. */
    static void press(int code, int state) throws Exception {
        key(code);
        waitUntil(() -> game.state == state);
    }

    /** Presses a key, then waits until the named field of the canvas holds the value. */
    static void press(int code, String field, int value) throws Exception {
        key(code);
        waitUntil(() -> num(field) == value);
    }

    /** Waits a few frames, so that the game has drawn what it now holds. */
    static void frames() throws Exception {
        int seen = num("paintCount");
        // The frame being drawn when sampled may have started before the call; more than two new
        // paints means a whole later frame was drawn.
        waitUntil(() -> num("paintCount") > seen + 2);
    }

    /** Skips the two intros and the loading screen; a first run ends on the soft-key setup (state 3). */
    static void boot(int state) throws Exception {
        // The first FIRE leads to state 1, the second past the loading screen.
        press(FIRE, 1);
        press(FIRE, state);
    }

    /** The soft-key setup: left soft, then right soft. */
    static void softKeys(int next) throws Exception {
        press(LEFT_SOFT, "leftSoft", LEFT_SOFT);
        press(RIGHT_SOFT, next);
    }

    /** Turns the pages of a message with NEXT; returns how many were turned. */
    static int readPages() throws Exception {
        int turned = 0;
        while (morePages()) {
            press(RIGHT_SOFT, "pageIndex", num("pageIndex") + 1);
            // Waits until the drawn page index (held in temp) catches up, so morePages samples the
            // new page.
            waitUntil(() -> num("temp") == num("pageIndex"));
            turned++;
        }
        return turned;
    }

    /** moreText is false while a frame draws the page: there are more pages when a few samples find it set. */
    private static boolean morePages() throws Exception {
        // 100 samples 0.1 ms apart: at least about 10 ms during which a set flag should be seen.
        for (int i = 0; i < 100; i++) {
            if ((Boolean) get("moreText")) return true;
            Thread.sleep(0, 100000);
        }
        return false;
    }

    /** A first run from the start to "redefine controls?" (state 6): soft keys, licence, YES, sound ON or OFF. */
    static void setup(int sound) throws Exception {
        boot(3);
        softKeys(4);
        readPages();
        press(LEFT_SOFT, 5);
        press(sound, 6);
    }

    /** A first run from the start to the main menu, with sound ON and the controls kept. */
    static void toMenu() throws Exception {
        setup(LEFT_SOFT);
        press(RIGHT_SOFT, 16);
    }

    /** From the main menu: PLAY, NEW GAME, and END on the trial notice: the level intro (state 19). */
    static void toLevelIntro() throws Exception {
        choose(0, 17);
        choose(0, 9);
        press(RIGHT_SOFT, 19);
    }

    /** From the start to a new game in play (state 20). */
    static void toGame() throws Exception {
        toMenu();
        toLevelIntro();
        press(FIRE, 20);
    }

    /** Lets the time bar run out at the next frame. */
    static void timeOut() throws Exception {
        between(() -> {
            set("timeLeft", 0);
            set("lastSlideTime", 0L);
        });
    }

    /** Moves the menu cursor to the item and selects it. */
    static void choose(int item, int state) throws Exception {
        while (num("cursor") != item) press(DOWN, "cursor", (num("cursor") + 1) % 4);
        press(FIRE, state);
    }

    static Object get(String name) throws Exception {
        // Only fields declared on WordsnakeCanvas itself are found; setAccessible allows private
        // ones.
        Field f = WordsnakeCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game);
    }

    static int num(String name) throws Exception {
        // Any numeric field type is read as an int.
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        Field f = WordsnakeCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(game, value);
    }

    static String text(String resource) throws Exception {
        java.io.InputStream in = WordsnakeCanvas.class.getResourceAsStream(resource);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads byte by byte; toString decodes with the platform's default charset. A missing
        // resource makes getResourceAsStream give null.
        for (int b; (b = in.read()) >= 0;) out.write(b);
        return out.toString();
    }
}
