package vibe.launch.client.cosmetics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CapeMeshTest {
    @TempDir static Path dir;

    @BeforeAll
    static void gameDir() {
        System.setProperty("host.gameDir", dir.toString());
    }

    /** Keeps each vertex's UV. */
    static final class Uvs implements class_4588 {
        final List<float[]> uv = new ArrayList<>();
        @Override public class_4588 method_22912(float x, float y, float z) { uv.add(new float[2]); return this; }
        @Override public class_4588 method_22913(float u, float v) { uv.set(uv.size() - 1, new float[] {u, v}); return this; }
        @Override public class_4588 method_39415(int argb) { return this; }
        @Override public class_4588 method_22922(int overlay) { return this; }
        @Override public class_4588 method_60803(int light) { return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
    }

    @Test
    void capeIsOneBoxWithItsFrontOnTheTextureFace() {
        Uvs rec = new Uvs();
        Cape.draw(new Mesh(new class_4587(), rec, 64, 32, 0xF000F0, 0), 0, 0, 0);
        assertEquals(24, rec.uv.size());
        // The fourth face is the front (-Z): 10x16 pixels at (1, 1) of the 64x32 layout.
        float[][] front = {{11 / 64f, 1 / 32f}, {1 / 64f, 1 / 32f}, {1 / 64f, 17 / 32f}, {11 / 64f, 17 / 32f}};
        for (int i = 0; i < 4; i++) assertArrayEquals(front[i], rec.uv.get(12 + i), 1e-6f);
    }
}
