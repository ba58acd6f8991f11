/*
 * With microedition.media.version set, setup loads a player and a volume control for each of the
 * nine effects. The test swaps the move pair for dynamic proxies that log every call into calls
 * and pass it on. One menu move must set the chosen level and then start the move player, checked
 * for sound ON and OFF.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SoundTest {
    /**
     * Synchronized because the proxies add from the game's thread while the test thread reads the
     * list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Wraps one of the game's players or volume controls so that its calls are written down, then handed on. */
    private Object recorded(Object target, Class<?> type, String name) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(name + "." + method.getName() + (args == null ? "" : Arrays.toString(args)));
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the target's exception so the game gets what the real object threw, not
                // the reflection wrapper.
                throw e.getCause();
            }
        });
    }

    @Test
    public void theNineEffectsLoadAndAMenuMoveStartsTheMovePlayerAtTheChosenVolume() throws Exception {
        System.setProperty("microedition.media.version", "1.1"); // the platform declares MMAPI
        for (int sound : new int[] {Host.LEFT_SOFT, Host.RIGHT_SOFT}) { // ON, OFF
            Host.start();
            Host.setup(sound);
            Host.press(Host.RIGHT_SOFT, 16);
            for (String effect : "move yes no target lost life die tup tdown".split(" ")) {
                assertNotNull(effect, Host.get(effect + "Music"));
                assertNotNull(effect, Host.get(effect + "Volume"));
            }
            // Cleared on each pass, so the list holds only this pass's calls.
            calls.clear();
            Host.between(() -> {
                Host.set("moveMusic", recorded(Host.get("moveMusic"), Player.class, "move"));
                Host.set("moveVolume", recorded(Host.get("moveVolume"), VolumeControl.class, "volume"));
            });
            Host.press(Host.DOWN, "cursor", 1);
            // ON expects level 100 and OFF expects 0; for OFF the log must be exactly setLevel[0],
            // then start.
            int level = sound == Host.LEFT_SOFT ? 100 : 0;
            assertEquals(Arrays.asList("volume.setLevel[" + level + "]", "move.start"), calls);
        }
    }
}
