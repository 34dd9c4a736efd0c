/*
 * Seeds four command binds, then scripts one run through the pause menu's keybind manager and the
 * main menu. It removes binds with right clicks, adds /home on H and a message bind on K, presses
 * H in the world and binds module keys. Frames are cut where a line begins "screen ". The last
 * checks read both options.txt and the mod's config, to confirm the binds were saved to disk.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Command binds in the keybind manager (pause menu) and module keys in the main menu. */
class KeysTest {
    @TempDir Path dir;

    @Test
    void commandBindsAndModuleKeysActInTheWorld() throws Exception {
        HostRun.config(dir, "{\"binds\": [{\"command\": \"/a\", \"code\": 65}, {\"command\": \"/b\", \"code\": 66},"
                + " {\"command\": \"/c\", \"code\": 67}, {\"command\": \"/d\", \"code\": 68}]}");
        // A fourth number on a click picks the mouse button. 1 is the right click that removes
        // binds, and 3 is the button Zoom gets bound to.
        String out = HostRun.run(dir, "join", "key 256", "click 260 132",
                // /d lies below the list's clip: a right click there keeps it; /a, /b and /c are removed
                "click 50 160 1", "click 50 92 1", "click 50 92 1", "click 50 92 1", "frame", "click 50 92 1",
                // H → /home; a quick bind "hello" on K, then removed with a right click
                "click 220 102", "type home", "key 257",
                "click 300 50", "key 259", "type hello", "key 257", "key 75", "frame",
                "click 50 117 1", "frame",
                "key 256", "click 200 82", "hold 72", "tick", "release 72", "tick", "sent",
                // Animations on O; Zoom's hold key on mouse button 4
                "key 344", "tick", "click 380 114", "key 79", "frame",
                "click 320 44", "type zoom", "click 380 114", "click 380 114 3", "key 256",
                "hold 79", "tick", "release 79", "tick", "frame");
        // The zero-width split never yields an empty leading part when the output starts with a
        // frame. So f[0] to f[4] are the script's five frames in order.
        String[] f = out.split("(?m)^(?=screen )");
        // Matching "/d\n" with its newline requires a whole line, so "/d" inside longer text would
        // not count.
        assertTrue(f[0].contains("/d\n") && !f[0].contains("/c\n"), f[0]);
        assertTrue(f[1].startsWith("screen vibe.launch.client.screen.KeybindScreen") && f[1].contains("/home")
                && f[1].contains("Команда") && f[1].contains("hello") && f[1].contains("Сообщение"), f[1]);
        assertTrue(f[2].contains("/home") && !f[2].contains("hello"), f[2]);
        // "sent /home" shows that holding H in the world ran the bind. The removed hello bind sent
        // nothing.
        assertTrue(f[2].contains("sent /home\n") && !f[2].contains("sent hello"), f[2]);
        assertTrue(f[3].contains("#FFEDEDEF O\n"), f[3]);
        assertTrue(f[4].startsWith("screen none") && f[4].contains("Animations — включено"), f[4]);
        // The click with button index 3 is stored as key.mouse.4, so the numbering in options.txt
        // starts at one.
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.vibelaunch.zoom:key.mouse.4"));
        // Module keys are saved in the mod's config as key codes: O is 79.
        assertTrue(Files.readString(dir.resolve("config/vibelaunch.json")).contains("\"Animations\": 79"));
    }
}
