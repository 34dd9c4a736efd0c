/*
 * One run in @BeforeAll seeds Totem and Wings on, Totem's Вид setting at 3, and both modules on
 * key 75. It then prints five frames around holding and releasing key 342 and pressing K. The
 * three tests read the shared frames array. Splitting on "screen " leaves frames[0] as the text
 * before the first frame, so frames[1] to frames[5] follow the numbered script comments.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The camera, item model and elytra hooks, through the start: Totem and Wings on, both toggled by K. */
class MixinHooksTest {
    @TempDir static Path dir;
    static String[] frames;

    @BeforeAll
    static void run() throws Exception {
        HostRun.config(dir, """
                {"modules": {"Totem": true, "Wings": true}, "settings": {"Totem/Вид": 3},
                 "moduleKeys": {"Totem": 75, "Wings": 75}}""");
        // Only the release of 342 ends free look, so the frames between each hold and release show
        // the camera turned while the player keeps facing the same way.
        String out = HostRun.run(dir, "join", "player Bob 10 64 0.5", "give mainhand totem_of_undying",
                "give chest elytra",
                "frame",                                        // 1: first person, Bob off to the left
                "hold 342", "tick", "move -600 0", "frame",     // 2: free look turned 90° toward Bob
                "release 342", "tick", "frame",                 // 3: back in first person
                "hold 75", "tick", "release 75", "tick",        // K: Totem and Wings off
                "hold 342", "tick", "frame",                    // 4: third person again
                "release 342", "tick", "frame");                // 5: first person
        frames = out.split("screen ");
    }

    @Test
    void altAndTheMouseTurnTheCameraNotThePlayer() {
        // A box outline has 12 edges of 2 vertices each, so one box gives 24 line vertices and two
        // boxes give 48.
        assertTrue(frames[1].contains("vertices lines 24\n"), frames[1]); // only the player's own box
        assertTrue(frames[2].contains("vertices lines 48\n"), frames[2]); // Bob's box in view too
        assertTrue(frames[3].contains("vertices lines 24\n"), frames[3]); // the player still faces away
    }

    @Test
    void heldTotemTakesTheCosmeticModel() {
        // totem_3 matches the Вид value of 3 seeded in the config. frames[5] is printed after K
        // turned Totem off, so it shows the plain totem item.
        assertTrue(frames[1].contains("vertices item:vibelaunch:totem_3 4"), frames[1]);
        assertTrue(frames[5].contains("vertices item:minecraft:totem_of_undying 4"), frames[5]);
    }

    @Test
    void wingsHideTheElytra() {
        String elytra = "vertices entity_cutout:minecraft:textures/entity/equipment/wings/elytra.png";
        // With Wings on, even the third-person frame draws no elytra. After K, frames[4] draws the
        // elytra with 8 vertices.
        assertFalse(frames[2].contains(elytra), frames[2]);
        assertTrue(frames[4].contains(elytra + " 8"), frames[4]);
    }
}
