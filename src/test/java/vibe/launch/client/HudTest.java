/*
 * Seeds a config with nine HUD modules on and scripts a single run: it joins, equips items, sets a
 * cooldown, an effect and a TNT entity, then prints three frames. The run happens once in
 * @BeforeAll and is kept in the shared frames array, so both tests depend on its order of steps.
 * The temp directory is static so that it outlives that one setup call.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD blocks in a world, and the HUD editor: T opens the chat, the watermark is dragged away. */
class HudTest {
    @TempDir static Path dir;
    static String[] frames;

    @BeforeAll
    static void run() throws Exception {
        HostRun.config(dir, """
                {"modules": {"Keystrokes": true, "Hotkeys": true, "Cooldowns HUD": true, "Inventory HUD": true,
                 "Saturation HUD": true, "Hit Counter": true, "TNT Timer": true, "Totem Bar": true, "Player Near": true}}""");
        String out = HostRun.run(dir, "join", "player Steve 3 64 5", "give head netherite_helmet",
                "give 5 totem_of_undying 2", "give 2 ender_pearl 16", "cooldown ender_pearl 20",
                "effect blindness 30", "entity tnt 2 64 2", "attack 2", "tick",
                "hold 87", "frame", "release 87",                 // 1: the HUD, W held
                "key 84", "tick", "frame",                         // 2: chat open, the editor's frames
                "drag 10 8 200 100", "key 256", "frame");          // 3: watermark moved
        // Splitting on "screen " leaves frames[0] as the text before the first frame. That way
        // frames[1] to frames[3] match the numbered script comments, and each frame starts with
        // the class name of the open screen.
        frames = out.split("screen ");
    }

    @Test
    void blocksShowWhatThePlayerHasAndFaces() {
        String f = frames[1];
        // Several needles carry an x, a y and a colour as well as text, for example "27 65
        // #FFFFFFFF W". So moving a block or changing its colour breaks them, not only a change of
        // wording.
        for (String s : new String[] {"Vibe Visuals", "Насыщение 5.0", "Серия: 1", "TNT 4.0 с · 2 м",
                "27 65 #FFFFFFFF W", "Пробел", "Зум: C", "00:29", "112 229 #FFFFFFFF 2", "262 140 #FFEDEDEF Steve",
                "Players Near", "texture item:item.minecraft.netherite_helmet 1",
                "texture item:item.minecraft.ender_pearl 2", "texture minecraft:mob_effect/blindness 1"})
            assertTrue(f.contains(s), s + "\n" + f);
        assertFalse(f.contains("minecraft:hud/hotbar"), f);     // the mod's own hotbar replaces vanilla's
    }

    @Test
    void chatOpensTheEditorAndADragMovesTheBlock() throws Exception {
        // The split removed the word "screen", so the frame begins directly with the screen's
        // class name.
        assertTrue(frames[2].startsWith("net.minecraft.class_408") && frames[2].contains("Перетащите блоки HUD"), frames[2]);
        // The watermark's text is now printed at 211,100 after the drag toward 200,100, while the
        // info block has taken the top left.
        assertTrue(frames[3].contains("text 211 100 #FFEDEDEF Vibe Visuals"), frames[3]);
        assertTrue(frames[3].contains("text 14 5 #FFEDEDEF Насыщение"), frames[3]); // info takes the top
        // The drag is saved at once: the config on disk holds a watermark array after the run.
        assertTrue(Files.readString(dir.resolve("config/vibelaunch.json")).contains("\"watermark\": ["));
    }
}
