/*
 * One run in a 1280x720 window clicks through the main menu's tabs, a module's settings, search,
 * the cosmetics buy window, a preview, themes and two dock pages, printing eleven frames. The
 * lookahead split keeps "screen " at the head of each part, so f[0] to f[10] follow the script's
 * frame lines in order. The system property set first changes what the menu offers. At the end,
 * the saved config is checked for every setting changed along the way.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main menu (Right Shift) in a 1280x720 window, as a site-linked player without a pass sees it. */
class MenuTest {
    @TempDir Path dir;

    @Test
    void menuTabsSearchSettingsPreviewPagesAndBuyWindow() throws Exception {
        // This is set before run, because the launch is what reads the menu's state.
        System.setProperty("vibelaunch.siteAuth", "1");
        String out = HostRun.run(dir, 1280, 720, "join", "key 344", "tick", "frame",
                // Animations: header toggle, the Удар dropdown, the speed slider typed in
                "click 594 162", "click 590 220", "click 590 259",
                "click 595 235", "key 259", "key 259", "key 259", "type 2.5", "key 257", "frame",
                // HUD tab, Armor HUD's toggle setting; search, Hit Bubble's colour swatch
                "click 123 48", "click 590 246", "frame",
                "click 470 48", "type hit bub", "click 590 220", "frame",
                // Cosmetics → Мечи: a locked blade opens the buy window; its lock shows the link
                "click 260 48", "click 345 78", "click 70 130", "frame", "click 378 206", "click 101 172", "frame",
                // Target ESP's turning preview, settings → Темы, pick Неон; the dock's keys and waypoints pages; Escape
                "click 470 48", "type target esp", "frame", "click 574 48", "click 460 84", "frame", "click 317 100",
                "click 320 341", "frame", "click 300 341", "frame", "key 256", "frame");
        // Because the split is zero-width, the first part is the first frame itself and not an
        // empty prefix.
        String[] f = out.split("(?m)^(?=screen )");
        assertTrue(f[0].startsWith("screen vibe.launch.client.screen.VisualsScreen") && f[0].contains("Utilities")
                && f[0].contains("Cosmetics") && f[0].contains("PREVIEW")
                && f[0].contains("Плавный и более медленный взмах рукой") && f[0].contains("Удар"), f[0]);
        // The leading space and the newline make " 2.5\n" match only the slider's whole value at
        // the end of a line, so a value such as 12.5 would not pass.
        assertTrue(f[1].contains("Взмах ▾") && f[1].contains(" 2.5\n"), f[1]);
        assertTrue(f[2].contains("Armor HUD") && f[2].contains("Прочность в процентах"), f[2]);
        // The search "hit bub" must filter out the other entries, such as Aspect Ratio, and leave
        // Hit Bubble.
        assertTrue(f[3].contains("Hit Bubble") && !f[3].contains("Aspect Ratio"), f[3]);
        assertTrue(f[4].contains("Купите подписку") && f[4].contains("Купить подписку"), f[4]);
        // After the lock is clicked the buy window is gone, and the lock's own message is shown
        // instead.
        assertTrue(f[5].contains("Этот предмет не куплен,") && !f[5].contains("Купите подписку"), f[5]);
        assertTrue(f[6].contains("Target ESP") && f[6].contains("PREVIEW"), f[6]);
        assertTrue(f[7].contains("Неон") && f[7].contains("Свой цвет"), f[7]);
        assertTrue(f[8].contains("Меню визуалов") && f[8].contains("Зум"), f[8]);
        assertTrue(f[9].contains("МОИ МЕТКИ"), f[9]);
        // Escape leaves no screen open.
        assertTrue(f[10].startsWith("screen none"), f[10]);
        String config = Files.readString(dir.resolve("config/vibelaunch.json"));
        // Toggles and dropdowns are saved as floats. The chosen Удар entry is 2.0 and the percent
        // toggle is 1.0, while the theme is saved as the index 2 of the picked Неон.
        for (String saved : new String[] {"\"Animations\": true", "\"Animations/Удар\": 2.0",
                "\"Animations/Скорость взмаха\": 2.5", "\"Armor HUD/Прочность в процентах\": 1.0",
                "\"Hit Bubble/Цвет\": 0.0", "\"theme\": 2"})
            assertTrue(config.contains(saved), saved + "\n" + config);
    }
}
