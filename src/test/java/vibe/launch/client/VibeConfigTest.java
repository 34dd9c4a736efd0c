/*
 * Checks VibeConfig's recovery and saving: a load that cannot parse the file renames it aside and
 * writes nothing, the next load writes defaults, and a toggle is saved at once and survives a
 * reload.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VibeConfigTest {
    @TempDir static Path dir;
    static Path file;

    @BeforeAll
    static void gameDir() {
        // Set before any load so the config lands in the temporary directory; the property is
        // JVM-wide.
        System.setProperty("host.gameDir", dir.toString());
        file = dir.resolve("config/vibelaunch.json");
    }

    @Test
    void setsABrokenFileAsideThenCreatesDefaultsAndSavesToggles() throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{ broken");
        VibeConfig.load();
        try (var files = Files.list(file.getParent())) {
            assertEquals(1, files.filter(f -> f.getFileName().toString().startsWith("vibelaunch.json.corrupt-")).count());
        }
        assertFalse(Files.exists(file));
        assertFalse(Modules.WAYPOINTS.on());

        VibeConfig.load();
        assertTrue(Files.readString(file).contains("\"menuAnimations\": true"));

        // No save call follows, so toggle() itself must write the file.
        Modules.WAYPOINTS.toggle();
        assertTrue(Files.readString(file).contains("\"Waypoints\": true"));
        VibeConfig.load();
        assertTrue(Modules.WAYPOINTS.on());
    }
}
