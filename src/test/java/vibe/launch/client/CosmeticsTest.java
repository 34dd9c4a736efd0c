/*
 * Equips cosmetics through the menu catalog once in @BeforeAll and keeps the last two frames: the
 * menu with its preview doll and the world view after the menu is closed. The test then asserts
 * that the same cosmetic draws appear in both.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CosmeticsTest {
    @TempDir static Path dir;
    static String menu, world;

    /** In the menu's catalog: cape "Туман", wings, fox hat, demon pet; the cape's colour in its settings; then F5. */
    @BeforeAll
    static void wearThroughTheCatalog() throws Exception {
        HostRun.config(dir, "{\"menuAnimations\": false}");
        String out = HostRun.run(dir, "join", "key 344", "tick", "click 260 45",
                "click 118 140", "click 90 75", "click 60 140", "click 138 75", "click 60 140",
                "click 182 75", "click 60 140", "click 45 75", "click 118 140 1",
                "scroll 100 150 -30", "frame", "scroll 100 150 -30", "click 150 128", "frame",
                "key 256", "key 256", "key 294", "frame");
        // Splitting on "screen " drops that prefix, so each element starts with the screen's name;
        // the last two are the menu frame and the world frame.
        String[] frames = out.split("(?m)^screen ");
        menu = frames[frames.length - 2];
        world = frames[frames.length - 1];
    }

    @Test
    void piecesDrawOnTheDollAndOnThePlayerInThirdPerson() {
        for (String frame : new String[] {menu, world}) {
            // The cape must be a whole line with exactly 24 vertices. The other pieces only need
            // their texture path prefix to appear.
            assertTrue(frame.matches("(?s).*vertices entity_cutout:vibelaunch:cosmetics/cape_\\w+ 24\n.*"), frame);
            assertTrue(frame.contains("vertices entity_cutout:vibelaunch:cosmetics/site_palette_"), frame); // wings
            assertTrue(frame.contains("vertices entity_cutout:vibelaunch:cosmetics/fox_hat_"), frame);
            assertTrue(frame.contains("vertices entity_cutout:vibelaunch:cosmetics/demon_"), frame);
        }
        // With the menu closed, no screen is open in the world frame.
        assertTrue(world.startsWith("none"), world);
    }
}
