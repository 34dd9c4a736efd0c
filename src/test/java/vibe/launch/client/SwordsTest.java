/*
 * Builds one long script with type, frame and category, records which printed frame index belongs
 * to each named checkpoint, runs it once, and then looks frames up by name. Named checkpoints must
 * go through frame, which takes the index before the frame line is counted. Plain "frame" lines
 * passed to type still count, so later indices stay right. The second test feeds missing and
 * malformed model data straight to KnifeRegistry and GltfModel, without launching anything.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vibe.launch.client.katana.KnifeRegistry;
import vibe.launch.client.katana.gltf.GltfModel;

class SwordsTest {
    @TempDir Path dir;

    /** The typed lines, and which printed frame is which. */
    private final List<String> lines = new ArrayList<>();
    /**
     * Maps a checkpoint name to its zero-based index in the list of printed frames.
     */
    private final Map<String, Integer> frames = new HashMap<>();
    /**
     * The number of "frame" lines typed so far, which is also the index the next frame will print
     * at.
     */
    private int frameCount;

    private void type(String... more) {
        for (String l : more) {
            lines.add(l);
            // Counting here, and not only in frame, includes the unnamed frames typed in the
            // scrolling loops.
            if (l.equals("frame")) frameCount++;
        }
    }

    private void frame(String name) {
        // The index is stored before the frame is typed. With three frames typed already, the new
        // one is printed[3] and is stored as 3.
        frames.put(name, frameCount);
        type("frame");
    }

    /** Opens the menu on the Cosmetics tab and picks the catalog category at x. */
    private void category(int x) {
        // x picks the catalog category: 150 opens Мечи and 235 opens Ножи, as used below.
        type("key 344", "tick", "click 250 45", "click " + x + " 88");
    }

    @Test
    void bladesFromTheCatalogAreHeldDrawnInspectedAndEdited() throws Exception {
        HostRun.config(dir, "{\"cosmeticsServer\": \"off\"}");
        type("join", "give mainhand diamond_sword");
        category(150);                                                  // Мечи: Аметистовая коса-клинок
        type("click 50 150", "key 256", "tick");
        frame("mesh");
        type("key 294");                                                // third person
        frame("third");
        type("key 294", "key 294");
        category(150);                                                  // second row: Кристальный клинок
        type("scroll 100 150 -3");
        // The twelve unnamed frames are counted too, so the pixel checkpoint's index lands after
        // them.
        for (int i = 0; i < 12; i++) type("frame");
        type("click 50 150", "key 256", "tick 20");
        frame("pixel");
        category(235);                                                  // Ножи: Керамбит
        type("click 50 150", "key 256", "tick", "key 71", "tick");      // G inspects it
        frame("knife");
        type("key 74", "tick");                                         // J: the editor module is off
        frame("noEditor");
        category(150);                                                  // the Sword Editor card under the catalog
        type("scroll 100 150 -100");
        // The thirty unnamed frames are counted the same way, which puts the editor checkpoint
        // after them.
        for (int i = 0; i < 30; i++) type("frame");
        type("click 80 172");
        frame("editor");
        // A double click picks the main hand, a drag moves it, Enter saves; J opens the editor again.
        type("click 300 200", "click 300 200", "drag 300 200 325 180", "key 257", "key 74", "tick");
        frame("editorAgain");

        String out = HostRun.run(dir, lines.toArray(String[]::new));
        List<String> printed = new ArrayList<>();
        // Parts that do not start with "screen " (any text before the first frame) are dropped, so
        // printed.get(i) is frame i.
        for (String f : out.split("(?m)^(?=screen )")) if (f.startsWith("screen ")) printed.add(f);
        // If a frame goes missing, every later index would shift and a check would read the wrong
        // frame, so the count must match first.
        assertEquals(frameCount, printed.size(), out);
        String mesh = printed.get(frames.get("mesh")), third = printed.get(frames.get("third")),
                pixel = printed.get(frames.get("pixel")), knife = printed.get(frames.get("knife"));

        assertTrue(mesh.contains("Клинок выбран") && mesh.contains("vertices entity_cutout:vibelaunch:cosmetics/katana_"), mesh);
        assertFalse(mesh.contains("item:minecraft:diamond_sword"), "the blade replaces the sword: " + mesh);
        assertTrue(third.contains("cosmetics/katana_") && third.contains("entity/player/"), "on the arm: " + third);
        assertTrue(pixel.contains("cosmetics/pxblade_") && pixel.contains("vertices particle "), pixel);
        assertTrue(knife.contains("vertices entity_cutout:vibelaunch:gltf/") && knife.contains("entity/player/"),
                "the knife model in the drawn fist: " + knife);
        // With the editor module off, J opens nothing and no screen is shown.
        assertTrue(printed.get(frames.get("noEditor")).startsWith("screen none"));
        assertTrue(printed.get(frames.get("editor")).contains("Редактор меча"));
        assertTrue(printed.get(frames.get("editorAgain")).startsWith("screen vibe.launch.client.screen.SwordEditorScreen"));
        String config = Files.readString(dir.resolve("config/vibelaunch.json"), StandardCharsets.UTF_8);
        // The drag moved 25 pixels right and 20 up, and the horizontal setting is saved as 0.1.
        assertTrue(config.contains("\"Sword Editor/Влево / вправо\": 0.1"), config);
    }

    @Test
    void missingAndBrokenModelFilesAreRefusedCleanly() {
        // A Def whose file does not exist must make model return null rather than throw.
        assertNull(KnifeRegistry.model(new KnifeRegistry.Def("x", "x", "missing.glb", "default", 1f, false,
                new float[3], new float[3], "")), "a missing file gives no model");
        // A .glb whose chunk claims more bytes than the file has.
        byte[] glb = new byte[20];
        // Five little-endian ints fill all 20 bytes. The third int gives a total length of 20,
        // matching the array, but the fourth claims a 1000-byte chunk, and no bytes are left to
        // hold it.
        ByteBuffer.wrap(glb).order(ByteOrder.LITTLE_ENDIAN).putInt(0x46546C67).putInt(2).putInt(20)
                .putInt(1000).putInt(0x4E4F534A);
        // The bad length must be refused with IllegalArgumentException before any read past the
        // end of the array.
        assertThrows(IllegalArgumentException.class, () -> GltfModel.read(glb));
        // glTF text that points at an outside file.
        assertThrows(IllegalArgumentException.class, () -> GltfModel.read(
                "{\"buffers\":[{\"uri\":\"knife.bin\",\"byteLength\":4}]}".getBytes(StandardCharsets.UTF_8)));
        // Nodes that are each other's child would never end a walk.
        assertThrows(IllegalArgumentException.class, () -> GltfModel.read(
                "{\"nodes\":[{\"children\":[1]},{\"children\":[0]}]}".getBytes(StandardCharsets.UTF_8)));
    }
}
