import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** WAP EULA and the emulator checks, against the studio server's stand-in (stubs/EulaServer.java) on loopback. */
public class LinkTest {
    private static Process stub;
    private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private static String port;

    @BeforeClass
    public static void startStub() throws Exception {
        // A port free at this moment; the server process binds it itself.
        port = "" + freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The same JDK's launcher runs the source file directly; error output is merged so it
        // reaches the queue as lines too.
        stub = new ProcessBuilder(java, "stubs/EulaServer.java", port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) requests.add(line);
            } catch (Exception e) {
                requests.add("" + e);
            }
        });
        // A daemon reader keeps the JVM from waiting on it at exit.
        reader.setDaemon(true);
        reader.start();
        // Proxy settings are set only once the server listens, so no request goes to a closed
        // port.
        request("listening");
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Waits for a line of the stand-in's that starts with the text (earlier lines are passed over). */
    private static void request(String start) throws Exception {
        // Each line gets up to 30 s; lines that don't match are consumed.
        for (String line; (line = requests.poll(30, TimeUnit.SECONDS)) != null;) {
            if (line.startsWith(start)) return;
        }
        throw new AssertionError("the stand-in received no " + start);
    }

    /** A first run that opens WAP EULA on the licence page before it, then goes on to the main menu. */
    private static void toMenuWithLink() throws Exception {
        // Drops lines of earlier runs so they can't match this one's request.
        requests.clear();
        Host.start();
        Host.boot(3);
        Host.softKeys(4);
        // Turns to page index 3, where LEFT_SOFT opens the link.
        for (int page = 1; page <= 3; page++) Host.press(Host.RIGHT_SOFT, "pageIndex", page);
        Host.press(Host.LEFT_SOFT, "linkOpened", 1); // WAP EULA
        request("GET http://www.studio.example/cgi-bin/eula.cgi?MicroEmulator-2.0,");
        // The link of the WML page is read into scratch.
        Host.waitUntil(() -> Host.game.scratch.equals("http://www.studio.example/eula/wordsnake.wml"));
        assertEquals(4, Host.game.state);
        Host.readPages();
        Host.press(Host.LEFT_SOFT, 5);
        Host.press(Host.LEFT_SOFT, 6);
        Host.press(Host.RIGHT_SOFT, 16);
    }

    @Test
    public void wapEulaFetchesTheLicenceLinkAndAnErrorLeavesTheGameGoingOn() throws Exception {
        toMenuWithLink();
        Host.start();
        Host.boot(3);
        Host.softKeys(4);
        for (int page = 1; page <= 3; page++) Host.press(Host.RIGHT_SOFT, "pageIndex", page);
        // A port just freed, so the connection is refused and the game sees an exception.
        System.setProperty("http.proxyPort", "" + freePort()); // nothing listens there
        try {
            Host.press(Host.LEFT_SOFT, "linkOpened", 1);
            Host.waitUntil(() -> Host.game.scratch.contains("Exception"));
        } finally {
            // Restored so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
        // The error has had frames to show, yet the game stays on the licence (state 4).
        Host.frames();
        assertEquals(4, Host.game.state);
    }

    /** The game shows err.utf with the code after it, and its END ends the MIDlet. */
    private static void errorPageEndsTheMidlet(String code) throws Exception {
        Host.waitUntil(() -> Host.game.state == 9);
        // The message is err.utf's text followed at once by the code.
        assertTrue(((String) Host.get("message")).startsWith(Host.text("/err.utf") + code));
        Host.key(Host.RIGHT_SOFT); // END
        Host.waitUntil(Host::ended);
    }

    /** Turns the platform into an SDK's before SETUP, which saves what it found; then starts a new game's level. */
    private static void levelStartOnAnSdk() throws Exception {
        String platform = System.getProperty("microedition.platform");
        System.setProperty("microedition.platform", "J2ME SDK");
        try {
            Host.choose(1, 3);
            Host.softKeys(5);
            Host.press(Host.LEFT_SOFT, 6);
            Host.press(Host.RIGHT_SOFT, 16);
        } finally {
            System.setProperty("microedition.platform", platform);
        }
        Host.toLevelIntro();
        Host.key(Host.FIRE);
    }

    @Test
    public void aLevelStartOnAnSdkShowsTheErrorOrAsksTheServer() throws Exception {
        Host.start();
        Host.toMenu();
        levelStartOnAnSdk();
        // Without the link opened, the SDK platform leads to the error page.
        errorPageEndsTheMidlet("19-2461-");

        toMenuWithLink();
        levelStartOnAnSdk();
        // The server prints URI then protocol, so the trailing space means the query is exactly
        // "SDK".
        request("GET http://www.studio.example/cgi-bin/eula.cgi?SDK ");
        Host.waitUntil(() -> Host.game.state == 20);
    }

    /** Completes the level of a new game with gate past 25. */
    private static void levelCompletePastTheGate() throws Exception {
        Host.toLevelIntro();
        Host.press(Host.FIRE, 20);
        Host.between(() -> {
            Host.set("gate", 26);
            Host.set("score", Host.num("targetScore") + 10);
        });
        Host.timeOut();
    }

    @Test
    public void levelCompletePastTheGateShowsTheErrorOrAsksTheServer() throws Exception {
        Host.start();
        Host.toMenu();
        levelCompletePastTheGate();
        errorPageEndsTheMidlet("14-934");

        toMenuWithLink();
        levelCompletePastTheGate();
        Host.waitUntil(() -> Host.game.state == 14);
        // level complete asks the server at every frame until it ends: let its 10 s run out at once
        Host.between(() -> Host.set("stepTime", System.currentTimeMillis() - 10001));
        // Query exactly "pc", as the trailing space shows.
        request("GET http://www.studio.example/cgi-bin/eula.cgi?pc ");
        Host.waitUntil(() -> Host.game.state == 21);
    }
}
