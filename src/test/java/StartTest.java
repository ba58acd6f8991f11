/*
 * Boots a first run to the soft-key setup and checks the loading: all 76 tile images exist,
 * loadIndex stopped at 83, and the first line holds the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunLoadsEveryTileAndReachesTheSoftKeySetup() throws Exception {
        Host.start();
        Host.boot(3);
        Image[] tiles = (Image[]) Host.get("tileImages");
        for (int i = 0; i < 76; i++) assertNotNull("tile " + i, tiles[i]);
        assertEquals(83, Host.num("loadIndex"));
        assertEquals("WORDSNAKE 1.0", ((String[]) Host.get("lines"))[0]);
    }
}
