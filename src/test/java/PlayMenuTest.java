/*
 * Walks the play menu's branches. CONTINUE shows nwu.utf in the trial, NEW GAME shows ad.utf and
 * counts one more stage, and UNLOCK shows lock.utf followed by the device code and rejects a wrong
 * or empty code. Once 25 new games are counted, NEW GAME asks to unlock instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayMenuTest {
    @Test
    public void continueNeedsTheFullGameAndNewGameShowsTheTrialNotice() throws Exception {
        Host.start();
        Host.toMenu();
        Host.choose(0, 17);
        Host.choose(1, 9); // CONTINUE
        assertEquals(Host.text("/nwu.utf"), Host.get("message"));
        Host.press(Host.RIGHT_SOFT, 17); // END
        Host.choose(3, 16); // BACK
        Host.choose(0, 17);
        // stage counts started new games, so NEW GAME must raise it by exactly one.
        int stage = Host.num("stage");
        Host.choose(0, 9); // NEW GAME
        assertEquals(Host.text("/ad.utf"), Host.get("message"));
        assertEquals(stage + 1, Host.num("stage"));
        Host.press(Host.RIGHT_SOFT, 19);
        Host.press(Host.FIRE, 20);
    }

    @Test
    public void aWrongOrEmptyUnlockCodeLeavesTheGameLocked() throws Exception {
        Host.start();
        Host.toMenu();
        Host.choose(0, 17);
        Host.choose(2, 10); // UNLOCK
        String code = (String) Host.get("deviceCode");
        assertTrue(code.trim().length() > 0);
        assertEquals(Host.text("/lock.utf") + code, Host.get("message"));
        Host.readPages();
        Host.press(Host.RIGHT_SOFT, 11);
        // Digit keys go in as their character codes ('1' is 49), and enteredCode collects them as
        // typed text.
        Host.key('1');
        Host.key('2');
        Host.key('3');
        Host.waitUntil(() -> "123".equals(Host.get("enteredCode")));
        Host.press(Host.RIGHT_SOFT, 13); // ENTER
        assertEquals(0, Host.num("unlocked"));
        Host.press(Host.RIGHT_SOFT, 17); // NEXT

        Host.choose(2, 10);
        Host.readPages();
        Host.press(Host.RIGHT_SOFT, 11);
        Host.press(Host.LEFT_SOFT, 17); // CANCEL

        // After CANCEL the cursor still rests on UNLOCK, so FIRE alone reopens the unlock text.
        Host.press(Host.FIRE, 10);
        Host.readPages();
        Host.press(Host.RIGHT_SOFT, 11);
        Host.press(Host.RIGHT_SOFT, 13); // an empty code
        // An empty entry is kept as "0" and still leaves unlocked at 0.
        assertEquals("0", Host.get("enteredCode"));
        assertEquals(0, Host.num("unlocked"));
    }

    @Test
    public void pastTwentyFiveNewGamesThePlayMenuAsksToUnlock() throws Exception {
        Host.start();
        Host.setup(Host.LEFT_SOFT);
        // Set on the game's thread before the menu is reached, so the play menu acts on 25 as if
        // it came from the store.
        Host.between(() -> Host.set("stage", 25)); // the store says 25 new games were started
        Host.press(Host.RIGHT_SOFT, 16);
        Host.choose(0, 17);
        Host.choose(0, 18); // NEW GAME: PLEASE UNLOCK TO CONTINUE
        Host.press(Host.FIRE, 10);
        assertTrue(((String) Host.get("message")).startsWith(Host.text("/lock.utf")));
    }
}
