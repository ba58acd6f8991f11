/*
 * Runs the first-run setup with the file record store and checks what a second start reads back:
 * volume 100, and the seven defined keys working in place of the defaults. NO on the licence ends
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest {
    @Test
    public void firstRunSetupIsSavedAndASecondStartUsesTheDefinedKeys() throws Exception {
        Host.clearFileStore();
        Host.start("--rms", "file");
        Host.boot(3);
        Host.press(Host.LEFT_SOFT, "leftSoft", Host.LEFT_SOFT);
        // Using the left soft key again as the right one resets leftSoft to 0, so softKeys has to
        // start over.
        Host.press(Host.LEFT_SOFT, "leftSoft", 0); // the same key twice starts over
        Host.softKeys(4);
        assertTrue(Host.readPages() > 0);
        Host.press(Host.LEFT_SOFT, 5); // YES
        Host.press(Host.LEFT_SOFT, 6); // sound ON
        Host.press(Host.LEFT_SOFT, 7); // redefine controls
        // Keys in the order the redefine screen takes them, keyIndex counting 1 to 7; '8' then
        // works as DOWN and '5' as select.
        int[] keys = {'2', '8', '4', '6', '5', '1', '3'};
        for (int i = 0; i < keys.length; i++) Host.press(keys[i], "keyIndex", i + 1);
        Host.press(Host.LEFT_SOFT, 16); // ACCEPT

        Host.start("--rms", "file");
        Host.boot(16);
        assertEquals(100, Host.num("volume"));
        // Once keys are redefined, the default DOWN no longer moves the cursor.
        Host.key(Host.DOWN);
        Host.frames();
        assertEquals(0, Host.num("cursor"));
        Host.press('8', "cursor", 1);
        Host.press('5', 3); // SETUP, with the defined select key
    }

    @Test
    public void noOnTheLicenceEndsTheMidlet() throws Exception {
        Host.start();
        Host.boot(3);
        Host.softKeys(4);
        Host.readPages();
        Host.key(Host.RIGHT_SOFT);
        Host.waitUntil(Host::ended);
    }
}
