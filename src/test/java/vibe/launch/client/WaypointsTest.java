/*
 * Drives one scripted session on mc.example.net and checks that the waypoint keys and the
 * waypoints page act only on points whose world string names this server and its current
 * dimension. It reads both the printed frames and the config saved after the run.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Waypoints on a server: N before and after turning the module on in the menu, X bound in
 * options.txt to remove the nearest, then the waypoints page edits one point and deletes another.
 */
class WaypointsTest {
    @TempDir static Path dir;
    static String[] frames;
    static String config;

    @BeforeAll
    static void run() throws Exception {
        // Дом and Шахта are in this server's overworld; Портал is on the same server but in the
        // nether, and Рынок is on another server, so neither of those two may be removed, listed
        // or drawn.
        HostRun.config(dir, """
                {"waypoints": [
                 {"name": "Дом", "x": 0.5, "y": 64, "z": 10.5, "world": "mc.example.net|minecraft:overworld", "hue": 200},
                 {"name": "Шахта", "x": 40.5, "y": 64, "z": 0.5, "world": "mc.example.net|minecraft:overworld", "hue": 45},
                 {"name": "Портал", "x": 0.5, "y": 64, "z": 1.5, "world": "mc.example.net|minecraft:the_nether", "hue": 130},
                 {"name": "Рынок", "x": 0.5, "y": 64, "z": 1.5, "world": "other.net|minecraft:overworld", "hue": 330}]}""");
        // The removal key is bound only through this options.txt, written before the run starts.
        Files.writeString(dir.resolve("options.txt"), "key_key.vibelaunch.waypoint_remove:key.keyboard.x\n");
        // The first key 78 comes before the module is turned on in the menu; every click is a
        // screen coordinate, so a change to the menu or page layout moves these targets.
        String out = HostRun.run(dir, "join mc.example.net", "key 78", "tick",
                "key 344", "tick", "frame", "click 320 41", "type Waypoints", "frame",   // 1, 2: menu, search
                "click 390 72", "key 256",                                             // Waypoints on, menu closed
                "key 88", "tick", "frame",                                             // 3: X removes the nearest
                "key 78", "tick", "frame",                                             // 4: N adds one
                "key 344", "tick", "frame", "click 193 225", "frame",                  // 5, 6: the waypoints page
                "click 60 80", "frame",                                                // 7: Шахта selected
                "click 250 120", "key 269", "key 259", "key 259", "key 259", "key 259", "key 259", "type База",
                "click 290 160", "click 297 180", "click 350 195", "click 278 196",   // icon, colour, track, hide
                "click 60 105", "frame", "click 387 47",                               // 8: Точка 2 selected, deleted
                "click 253 225", "frame");                                             // 9: menu closed
        frames = out.split("screen ");
        // Read after the run, so the second test sees what the page's edits and the deletion
        // saved.
        config = Files.readString(dir.resolve("config/vibelaunch.json"));
    }

    @Test
    void keysAddAndRemoveOnlyInThisServersWorld() {
        assertTrue(frames[3].contains("Метка «Дом» удалена"), frames[3]);  // Портал and Рынок are nearer, elsewhere
        assertTrue(frames[4].contains("Метка «Точка 2» поставлена"), frames[4]);
        // 48 vertices are two beacons of 24 each, Шахта's and the new point's; the removed Дом has
        // none.
        assertTrue(frames[4].contains("vertices debug_quads 48"), frames[4]);  // Шахта's and Точка 2's beacons
        assertTrue(frames[6].contains("Шахта") && frames[6].contains("Точка 2"), frames[6]);
        assertFalse(frames[6].contains("Портал") || frames[6].contains("Рынок"), frames[6]);
    }

    @Test
    void pageRenamesRecoloursTracksHidesAndDeletes() {
        // Once the menu is closed the screen name is none, and a drawn text line shows the tracked
        // point under its new name.
        assertTrue(frames[9].startsWith("none") && frames[9].contains("text 186 8 #FFEDEDEF База  40m"), frames[9]);
        assertFalse(frames[9].contains("debug_quads"), frames[9]);  // the hidden point has no beacon
        // Whitespace is stripped so indentation does not matter, but the key order and number
        // forms (64.0, hue 270.0) must match the saved JSON exactly.
        String saved = config.replaceAll("\\s", "");
        assertTrue(saved.contains("\"name\":\"База\",\"x\":40.5,\"y\":64.0,\"z\":0.5,"
                + "\"world\":\"mc.example.net|minecraft:overworld\",\"hue\":270.0,\"icon\":3,\"shown\":false,\"tracked\":true"), saved);
        // Дом was removed with X and Точка 2 was deleted on the page, so neither name may remain
        // in the file.
        for (String gone : List.of("Дом", "Точка")) assertFalse(config.contains(gone), config);
        for (String kept : List.of("Портал", "Рынок")) assertTrue(config.contains(kept), config);
    }
}
