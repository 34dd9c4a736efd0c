package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of command binds and module keys. */
class KeyRulesTest {
    @TempDir static Path dir;

    @BeforeAll
    static void gameDir() {
        System.setProperty("host.gameDir", dir.toString());
        VibeConfig.load();
    }

    @Test
    void oneBindPerKeyOrButtonWithKeyboardAndMouseApart() {
        Binds.clear();
        Binds.set(" /home ", 3, false);
        Binds.set("hello", 3, true);
        Binds.set("/spawn", 3, false);
        assertEquals(2, Binds.all().size());
        assertEquals("/spawn", Binds.find(3, false).command);
        assertEquals("hello", Binds.find(3, true).command);
        assertEquals("M4", Binds.keyName(3, true));
        assertEquals("H", Binds.keyName(72, false));
    }

    @Test
    void moduleKeyLabelShowsTheKeyOrElseTheHint() {
        assertEquals("N — метка", ModuleKeys.label(Modules.WAYPOINTS));
        assertNull(ModuleKeys.label(Modules.TRAILS));
        ModuleKeys.set(Modules.WAYPOINTS, 75);
        assertEquals("K", ModuleKeys.label(Modules.WAYPOINTS));
        ModuleKeys.set(Modules.WAYPOINTS, null);
        assertNull(ModuleKeys.get(Modules.WAYPOINTS));
    }
}
