/*
 * Walks through the menus and every cosmetics category in one HostRun session and fails if any
 * bound texture is reported missing. It then checks that a fixed set of textures was actually
 * bound, so the run cannot pass by drawing nothing.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The assets the code names are shipped: every texture the menus bind. */
class AssetsTest {
    @TempDir Path dir;

    @Test
    void menusBindOnlyShippedTextures() throws Exception {
        HostRun.config(dir, "{\"menuAnimations\": false}");
        // For each category, the pill is clicked and a frame is drawn, then the list is scrolled
        // down and drawn again. The scroll back goes further than the scroll down, so the next
        // pill starts at the top.
        List<String> lines = new ArrayList<>(List.of("frame", "join", "key 344", "tick", "frame",
                "click 110 44", "frame", "click 180 44", "frame", "click 250 45", "tick"));
        // every card category of the cosmetics catalog, scrolled through
        for (String pill : new String[] {"45 72", "90 72", "138 72", "182 72", "45 86", "100 86", "150 86", "188 86", "236 86"})
            lines.addAll(List.of("click " + pill, "frame", "scroll 200 160 -20", "frame", "scroll 200 160 40"));
        // Afterwards the run leaves the catalog and draws the remaining screens before exiting.
        lines.addAll(List.of("key 256", "key 66", "tick", "frame", "key 256", "key 256", "frame"));
        String out = HostRun.run(dir, lines.toArray(String[]::new));
        // The message is built even when the check passes. indexOf then gives -1, so substring(0)
        // returns the whole output and nothing throws.
        assertFalse(out.contains("\nmissing "), out.substring(out.indexOf("\nmissing ") + 1));
        for (String shown : new String[] {"gui/icon/play.png", "gui/icon/search.png", "gui/smoke.png",
                "gui/cosmetics/cape_0.png", "gui/cosmetics/wings_0.png", "gui/cosmetics/totem_0.png", "gui/cosmetics/sword_0.png"})
            assertTrue(out.contains("texture vibelaunch:textures/" + shown), shown);
    }
}
