package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The key binds registered at the start, under their defaults, and one rebound in options.txt. */
class StartBindsTest {
    @TempDir Path dir;

    @Test
    void registeredBindsActOnTheirKeys() throws Exception {
        HostRun.config(dir, "{\"modules\": {\"Waypoints\": true}}");
        // The remove-waypoint bind has no key by default.
        Files.writeString(dir.resolve("options.txt"), "key_key.vibelaunch.waypoint_remove:key.keyboard.r\n");
        String out = HostRun.run(dir, "join",
                "key 344", "tick", "frame", "key 256",
                "hold 67", "tick", "frame", "release 67", "tick",
                "key 66", "tick", "frame", "key 256",
                "key 78", "tick", "frame", "key 82", "tick", "frame");
        String[] frames = ("\n" + out).split("\n(?=screen )");
        assertTrue(frames[1].startsWith("screen vibe.launch.client.screen.VisualsScreen"), frames[1]);
        assertTrue(frames[2].contains("fov 17.5"), frames[2]);
        assertTrue(frames[3].startsWith("screen vibe.launch.client.screen.EmoteWheelScreen"), frames[3]);
        assertTrue(frames[4].contains("Метка «Точка 1» поставлена"), frames[4]);
        assertTrue(frames[5].contains("Метка «Точка 1» удалена"), frames[5]);
    }
}
