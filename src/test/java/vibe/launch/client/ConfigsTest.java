/*
 * One HostRun session at 1280x720 saves a config, shares and imports it, loads the import, renames
 * it and deletes the original. It then round-trips a crosshair code. Each frame is checked for the
 * message and list rows it must show, and finally the files left on disk are checked.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu's configs page and the crosshair preview's code buttons, in a 1280x720 window. */
class ConfigsTest {
    @TempDir Path dir;

    @Test
    void saveShareImportLoadRenameDeleteAndCrosshairCode() throws Exception {
        String out = HostRun.run(dir, 1280, 720, "join", "key 344", "tick",
                // Animations on, Cape's settings opened on the Cosmetics tab, then the configs page:
                // save "PvP", share it and import the code
                "click 594 162", "click 260 48", "click 62 150 1", "click 62 150 1",
                "click 340 341", "click 80 76", "type PvP", "click 550 76", "frame",
                "click 470 98", "click 100 304", "frame",
                // Animations off again; loading the import turns it back on
                "click 280 341", "click 55 48", "click 594 162", "click 340 341", "click 400 98", "frame",
                "click 80 76", "type Friend", "click 528 98", "frame",
                "click 570 117", "click 570 117", "frame",
                // Crosshair: copy its code, set the line length to 20, paste the code back
                "click 280 341", "click 60 185", "click 220 83",
                "click 592 280", "key 259", "type 20", "key 257", "frame", "click 320 83", "frame");
        // Unlike the newline-prefixed splits elsewhere, indexes start at 0 here: in Java a
        // zero-width match at index 0 adds no empty leading element.
        String[] f = out.split("(?m)^(?=screen )");
        assertTrue(f[0].contains("Сохранено: PvP"), f[0]);
        // Importing PvP's own code while PvP exists yields a copy named "PvP 2".
        assertTrue(f[1].contains("Импортирован: PvP 2") && f[1].contains("#FFEDEDEF PvP\n"), f[1]);
        assertTrue(f[2].contains("Загружен: PvP 2"), f[2]);
        assertTrue(f[3].contains("Переименован в «Friend»") && !f[3].contains("PvP 2"), f[3]);
        // After the delete, no list row in the list colour reads PvP.
        assertTrue(f[4].contains("Удалён: PvP") && !f[4].contains("#FFEDEDEF PvP\n"), f[4]);
        assertTrue(f[5].contains("Длина линий, px") && f[5].contains(" 20\n"), f[5]);
        // The code was copied before the length was set to 20, so pasting it back restores 8.
        assertTrue(f[6].contains("Прицел из кода применён") && f[6].contains(" 8\n"), f[6]);
        try (Stream<Path> files = Files.list(dir.resolve("config/vibelaunch/configs"))) {
            // Only Friend.json is left: PvP was deleted and the import was renamed.
            assertEquals("[Friend.json]", files.map(p -> p.getFileName().toString()).toList().toString());
        }
        // Animations is on in the saved file because loading the import restored it after it had
        // been switched off.
        assertTrue(Files.readString(dir.resolve("config/vibelaunch.json")).contains("\"Animations\": true"));
    }
}
