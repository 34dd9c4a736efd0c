/*
 * Prints a single frame on a fresh game directory. It checks that the mod's title screen is shown
 * with Одиночная игра, and that the launch alone wrote config/vibelaunch.json.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir Path dir;

    @Test
    void startOpensTheModsTitleScreenAndWritesTheConfig() throws Exception {
        String out = HostRun.run(dir, "frame");
        assertTrue(out.contains("screen vibe.launch.client.screen.VibeTitleScreen"), out);
        assertTrue(out.contains("Одиночная игра"), out);
        assertTrue(Files.exists(dir.resolve("config/vibelaunch.json")));
    }
}
