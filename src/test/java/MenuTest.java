/*
 * Drives the main menu: the cursor wraps both ways over four items, a second SETUP skips the
 * licence, EXIT ends the MIDlet, and INSTRUCTIONS shows ins.utf page by page.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
    @Test
    public void mainMenuMovesRunsSetupAgainWithoutTheLicenceAndExits() throws Exception {
        Host.start();
        Host.toMenu();
        Host.press(Host.DOWN, "cursor", 1);
        Host.press(Host.UP, "cursor", 0);
        Host.press(Host.UP, "cursor", 3);
        Host.press(Host.DOWN, "cursor", 0);
        Host.choose(1, 3); // SETUP
        Host.softKeys(5);
        Host.press(Host.RIGHT_SOFT, 6); // sound OFF
        assertEquals(0, Host.num("volume"));
        Host.press(Host.RIGHT_SOFT, 16);
        Host.press(Host.UP, "cursor", 3);
        Host.key(Host.FIRE); // EXIT
        Host.waitUntil(Host::ended);
    }

    @Test
    public void instructionsShowEveryPageThenReturnToTheMenu() throws Exception {
        Host.start();
        Host.toMenu();
        Host.choose(2, 15);
        String ins = Host.text("/ins.utf");
        assertEquals(ins, Host.get("message"));
        // Pages are split at a literal backslash-P, so two markers give three parts and readPages
        // must turn 2 pages.
        assertEquals(ins.split("\\\\P").length - 1, Host.readPages());
        Host.press(Host.RIGHT_SOFT, 16); // END
    }
}
