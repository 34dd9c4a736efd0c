/*
 * Runs one scripted session with Auto Sprint, Hand Position and Animations on, a Zoom factor of 5
 * and Aspect Ratio bound to key 75. It then checks the printed frames for the field of view, the
 * count of drawn line vertices and the sword's item vertices, and finally checks the player's
 * sprint state.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Zoom (hold C), aspect ratio (toggled by K), the hand and swing hooks, auto sprint (hold W). */
class ViewTest {
    @TempDir static Path dir;
    static String out;
    static String[] frames;

    @BeforeAll
    static void run() throws Exception {
        HostRun.config(dir, """
                {"modules": {"Auto Sprint": true, "Hand Position": true, "Animations": true},
                 "settings": {"Zoom/Приближение": 5, "Hand Position/Размер": 0.7, "Animations/Удар": 4},
                 "moduleKeys": {"Aspect Ratio": 75}}""");
        // Each hold is followed by a tick before its release, so frame 2 is printed while 67 is
        // still held.
        out = HostRun.run(dir, "join", "player Alex 10.5 64 10.5", "give mainhand diamond_sword",
                "frame",                                          // 1: Alex at the edge of the view
                "hold 67", "tick", "frame", "release 67", "tick",  // 2: zoomed
                "hold 75", "tick", "release 75", "tick", "frame",  // 3: aspect ratio on
                "attack 2", "tick 2", "frame",                     // 4: mid-swing
                "hold 87", "tick");
        // Splitting on "screen " leaves the text before the first frame at index 0, so frames[1]
        // to frames[4] match the numbered frame commands.
        frames = out.split("screen ");
    }

    @Test
    void holdingCDividesTheFovByTheZoomFactor() {
        assertTrue(frames[1].contains("fov 70.0"), frames[1]);
        // 70 divided by the Zoom setting of 5 gives 14.0.
        assertTrue(frames[2].contains("fov 14.0"), frames[2]);
        assertTrue(frames[3].contains("fov 70.0"), frames[3]);
    }

    @Test
    void aspectRatioNarrowsTheView() {
        // An outlined box takes 24 vertices (12 edges of 2), so 48 is two boxes and 24 is one.
        assertTrue(frames[1].contains("vertices lines 48\n"), frames[1]);   // Alex's box and the player's
        assertTrue(frames[3].contains("Aspect Ratio — включено"), frames[3]);
        assertTrue(frames[3].contains("vertices lines 24\n"), frames[3]);   // Alex is cut off
    }

    @Test
    void handAndSwingHooksKeepTheSwordDrawn() {
        assertFalse(out.contains("error"), out);
        assertTrue(frames[4].contains("vertices item:minecraft:diamond_sword 4"), frames[4]);
    }

    @Test
    void holdingForwardMakesThePlayerSprint() throws Exception {
        // The game classes are reached by reflection through the loader that boot() returns; the
        // check relies on the script's last steps, hold 87 and a tick.
        ClassLoader game = StandInLauncher.boot();
        Object client = game.loadClass("net.minecraft.class_310").getMethod("method_1551").invoke(null);
        Object player = client.getClass().getField("field_1724").get(client);
        assertEquals(true, player.getClass().getMethod("method_5624").invoke(player));
    }
}
