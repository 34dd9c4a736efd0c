/*
 * Builds one long script that turns each world module on and then off, printing a frame after each
 * change. It then turns on the play effects and stages the events they react to. Every printed
 * frame is reduced to its count of debug_quads vertices, and the tests compare these counts by
 * position in the list.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world pass that WorldFx.init() registers: each module's geometry is in the frame only while it is on; the effects of play draw too. */
class WorldFxTest {
    @TempDir static Path dir;
    /**
     * Each entry is a search query and the result row to click before flipping the switch; 0 skips
     * the row click.
     */
    static final String[][] MODULES = {{"Block", "0"}, {"Hitbox", "0"}, {"China", "0"}, {"Nimb", "0"}, {"Trails", "1"}};
    /** debug_quads vertices of each printed frame, in order. */
    static final List<Integer> quads = new ArrayList<>();
    static String out;

    /** Opens the menu, searches the module, picks its row and flips the switch in its header, then closes the menu. */
    private static void toggle(List<String> lines, String query, int row) {
        lines.addAll(List.of("key 344", "tick", "click 320 41", "type " + query));
        // Rows are 25 pixels apart starting from y 79, so row 1, as used for Trails, clicks at 60
        // 104.
        if (row > 0) lines.add("click 60 " + (79 + 25 * row));
        lines.addAll(List.of("click 386 76", "key 256", "tick"));
    }

    @BeforeAll
    static void run() throws Exception {
        HostRun.config(dir, "{\"cosmeticsServer\": \"off\"}");
        List<String> lines = new ArrayList<>(List.of("join", "player Bob 2 64 3"));
        // Waypoints goes first so that the following N places a beacon, which gives every later
        // frame a nonzero baseline.
        toggle(lines, "Waypoints", 0);
        // N adds a waypoint; the player looks down at the ground and F5 turns to third person.
        lines.addAll(List.of("key 78", "tick", "move 0 400", "key 294", "frame"));
        // Each module gives two frames: one with it on, and one after it is turned back off.
        for (String[] m : MODULES) {
            toggle(lines, m[0], Integer.parseInt(m[1]));
            lines.add("frame");
            toggle(lines, m[0], Integer.parseInt(m[1]));
            lines.add("frame");
        }
        // Back to first person, looking ahead, with the effects that follow the play on.
        lines.addAll(List.of("key 294", "key 294", "move 0 -400"));
        for (String m : List.of("Target ESP", "Jump Circles", "Projectile", "Kill Effect")) toggle(lines, m, 0);
        lines.addAll(List.of("frame", "player Eve 0.5 64 2.5", "tick", "frame",   // Eve under the crosshair
                "entity arrow 3 70 3", "tick 3", "frame", "tick 3", "frame"));        // a falling arrow
        toggle(lines, "Fake Player", 0);
        lines.addAll(List.of("tick", "frame"));
        for (int i = 0; i < 20; i++) lines.addAll(List.of("attack -1337", "tick 20"));  // the bot is hit until it dies
        // a jump last: its circle fades in real time
        lines.addAll(List.of("frame", "hold 32", "tick", "release 32", "frame"));
        out = HostRun.run(dir, lines.toArray(String[]::new));
        // The pattern splits only where "screen " starts a line, and pieces with no fov line are
        // skipped.
        for (String frame : out.split("(?m)^screen ")) {
            if (!frame.contains("fov ")) continue;
            Matcher v = Pattern.compile("(?m)^vertices debug_quads (\\d+)$").matcher(frame);
            // A frame with no debug_quads line counts as 0.
            quads.add(v.find() ? Integer.parseInt(v.group(1)) : 0);
        }
    }

    @Test
    void eachModulePutsItsGeometryIntoTheFrameOnlyWhileOn() {
        // One baseline frame, two frames per module and seven for the play effects: 1 + 2 × 5 + 7
        // = 18.
        assertEquals(1 + 2 * MODULES.length + 7, quads.size(), out);
        int base = quads.get(0);
        assertTrue(base > 0, "the waypoint's beacon is drawn: " + quads);
        for (int i = 0; i < MODULES.length; i++) {
            assertTrue(quads.get(1 + 2 * i) > base, MODULES[i][0] + " on adds geometry: " + quads);
            // An off frame must equal the baseline exactly, so any geometry left behind after a
            // module is turned off fails here.
            assertEquals(base, quads.get(2 + 2 * i), MODULES[i][0] + " off takes it out: " + quads);
        }
    }

    @Test
    void targetEspJumpCirclesProjectileTrailsAndKillEffectsDraw() {
        // i is the first frame taken with the four effects on, before Eve appears; each check
        // compares a frame with the one printed before it.
        int i = 1 + 2 * MODULES.length;
        assertTrue(quads.get(i + 1) > quads.get(i), "Target ESP around Eve: " + quads);
        assertTrue(quads.get(i + 3) > quads.get(i + 2), "the arrow's trail: " + quads);
        // The kill effect must add more than 100 vertices over the frame printed before the
        // attacks.
        assertTrue(quads.get(i + 5) > quads.get(i + 4) + 100, "the kill effect: " + quads);
        assertTrue(quads.get(i + 6) > quads.get(i + 5), "a jump circle: " + quads);
    }
}
