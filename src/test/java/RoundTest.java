/*
 * Plays rounds to their end. A time bar run out below or above targetScore ends the trial or
 * completes the level. The best score survives a new game and a new start with the file record
 * store. The pause menu is reached both by pauseApp and by the right soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RoundTest {
    @Test
    public void timeOutBelowTheTargetEndsTheTrialGame() throws Exception {
        Host.start();
        Host.toGame();
        // The score is still below targetScore, so the round ends in state 21 with no lives left.
        Host.timeOut();
        Host.waitUntil(() -> Host.game.state == 21);
        assertEquals(0, Host.num("lives"));
    }

    @Test
    public void timeOutAboveTheTargetCompletesTheLevelAndSelectAfterThreeSecondsEndsTheTrial() throws Exception {
        Host.start();
        Host.toGame();
        Host.between(() -> Host.set("score", Host.num("targetScore") + 10));
        Host.timeOut();
        Host.waitUntil(() -> Host.game.state == 14);
        // SELECT right after level complete is ignored: a few frames later the state is still 14.
        Host.key(Host.FIRE);
        Host.frames();
        assertEquals(14, Host.game.state);
        // 3.1 s takes the next SELECT past the three-second wait.
        Thread.sleep(3100);
        Host.press(Host.FIRE, 21);
    }

    @Test
    public void theBestScoreLastsIntoTheNextGameAndTheNextStart() throws Exception {
        // With the store emptied, a best score left by an earlier run can't satisfy the checks.
        Host.clearFileStore();
        Host.start("--rms", "file");
        Host.toGame();
        Host.between(() -> Host.set("score", 30));
        Host.timeOut();
        Host.waitUntil(() -> Host.game.state == 21);
        Thread.sleep(1100);
        Host.press(Host.FIRE, 16);
        Host.toLevelIntro();
        assertEquals(30, Host.num("bestScore"));

        // The second start uses the same file store, boots straight to the menu and must read 30
        // back.
        Host.start("--rms", "file");
        Host.boot(16);
        assertEquals(30, Host.num("bestScore"));
    }

    @Test
    public void pauseMenuResumesStepsTheVolumeAndQuitsTheTrial() throws Exception {
        Host.start();
        Host.toGame();
        // On startApp the game stays paused with the cursor at 6, RESUME.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertFalse(Host.game.playing);
        MIDletBridge.getMIDletAccess().startApp();
        Host.frames();
        assertFalse(Host.game.playing);
        assertEquals(6, Host.num("cursor"));
        Host.key(Host.FIRE); // RESUME
        Host.waitUntil(() -> Host.game.playing);

        Host.key(Host.RIGHT_SOFT);
        Host.waitUntil(() -> !Host.game.playing);
        Host.press(Host.DOWN, "cursor", 7);
        // Each FIRE steps the volume: from 100 it wraps to 0 (OFF), and the next step gives 10.
        Host.press(Host.FIRE, "volume", 0); // 100 wraps to OFF
        Host.press(Host.FIRE, "volume", 10);
        Host.press(Host.DOWN, "cursor", 8);
        Host.press(Host.FIRE, 21); // QUIT
        assertEquals(25, Host.num("stage"));
        assertTrue(Host.num("lives") > 0);
    }
}
