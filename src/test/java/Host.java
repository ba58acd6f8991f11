import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and plays keys into it, as NOTES.md says. */
final class Host {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static WordsnakeCanvas game;

    /** Starts WordsnakeME with the host's extra arguments first (for example "--rms", "file"). */
    static WordsnakeCanvas start(String... extra) throws Exception {
        String[] args = new String[extra.length + 2];
        System.arraycopy(extra, 0, args, 0, extra.length);
        args[extra.length] = "--usesystemclassloader";
        args[extra.length + 1] = "WordsnakeME";
        Headless.main(args);
        long end = System.currentTimeMillis() + 20000;
        while (!(display().getCurrent() instanceof WordsnakeCanvas)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the canvas never showed");
            Thread.sleep(20);
        }
        game = (WordsnakeCanvas) display().getCurrent();
        while (game.paintCount == 0) Thread.sleep(5);
        return game;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key as the phone does. */
    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** Presses a key, then waits until the game is in the given state. */
    static void press(int code, int state) throws Exception {
        key(code);
        waitState(state);
    }

    static void waitState(int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (game.state != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + game.state + ", expected " + state);
            }
            Thread.sleep(10);
        }
    }

    /** Waits two frames, so that a key that changes no state has been read by paint. */
    static void frames() throws Exception {
        int seen = game.paintCount;
        long end = System.currentTimeMillis() + 10000;
        while (game.paintCount < seen + 2 && System.currentTimeMillis() < end) Thread.sleep(5);
    }

    /** Skips the intros and the loading screen of a first run: ends on the soft-key setup (state 3). */
    static void toSetup() throws Exception {
        press(FIRE, 1);
        press(FIRE, 3);
    }

    static Object get(String name) throws Exception {
        Field f = WordsnakeCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game);
    }

    static int num(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        Field f = WordsnakeCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(game, value);
    }
}
