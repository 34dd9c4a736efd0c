/*
 * One run joins a server, opens the pause screen with key 256, clicks its buttons, and checks
 * three frames: the mod's pause screen, no screen after returning to the game, and the mod's title
 * screen after disconnecting.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir Path dir;

    @Test
    void escapeInAWorldOpensTheModsPauseScreenAndLeavingReturnsToItsTitleScreen() throws Exception {
        String out = HostRun.run(dir, "join play.example.net", "key 256", "frame",
                "click 213 84", "frame", "key 256", "click 213 159", "frame");
        // The leading newline lets the first frame be cut like the others, so frames[0] is the
        // empty prefix and frames[1] is the first frame.
        String[] frames = ("\n" + out).split("\n(?=screen )");
        assertTrue(frames[1].startsWith("screen vibe.launch.client.screen.VibePauseScreen")
                && frames[1].contains("Вернуться к игре") && frames[1].contains("Отключиться"), frames[1]);
        assertTrue(frames[2].startsWith("screen none"), frames[2]);
        assertTrue(frames[3].startsWith("screen vibe.launch.client.screen.VibeTitleScreen")
                && frames[3].contains("Сетевая игра"), frames[3]);
    }
}
