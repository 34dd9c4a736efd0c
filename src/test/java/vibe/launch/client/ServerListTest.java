/*
 * Writes a config that stores Tab Customizer as on, opens the server list twice from the title
 * screen, then holds key 258 in a world. It checks that the pinned server tops the list exactly
 * once on each visit, and that the tab list draws the vanilla ping icon.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerListTest {
    @TempDir Path dir;

    @Test
    void pinnedServerTopsTheListOnceAndTheTabListKeepsVanillaPingBars() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Tab Customizer is a removed module: a stored "true" leaves it off.
        Files.writeString(dir.resolve("config/vibelaunch.json"), "{\"modules\": {\"Tab Customizer\": true}}");
        String out = HostRun.run(dir, "click 213 100", "frame", "key 256", "click 213 100", "frame",
                "key 256", "join play.example.net", "player Bob 3 64 3", "hold 258", "frame");
        // With the newline prefix, frames[1] and frames[2] are the two server-list visits and
        // frames[3] is the in-world frame.
        String[] frames = ("\n" + out).split("\n(?=screen )");
        // The second visit reopens the list, so a pin that was added again would show up there.
        for (int i = 1; i <= 2; i++) {
            assertTrue(frames[i].startsWith("screen net.minecraft.class_500")
                    && frames[i].contains("text 113 40 #FFFFFFFF Pinned Server\n"), frames[i]);
            // Counting lines that end with the pinned address catches a duplicate entry; there
            // must be exactly one in each frame.
            assertEquals(1, frames[i].lines().filter(l -> l.endsWith(" play.pinned.example")).count(), frames[i]);
        }
        assertTrue(frames[3].contains("texture minecraft:icon/ping_5 2"), frames[3]);
        assertFalse(frames[3].contains("#FF6BE38F 0\n"), frames[3]);
    }
}
