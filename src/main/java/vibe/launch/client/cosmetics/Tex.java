package vibe.launch.client.cosmetics;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Процедурные текстуры: холст с простыми примитивами рисования, регистрируемый как динамическая текстура.
 */
public final class Tex {

    private static final Map<String, String> loaded = new HashMap<>();

    final class_1011 img;
    final int w, h;
    private final Random rnd;

    private Tex(int w, int h, long seed) {
        this.w = w;
        this.h = h;
        img = new class_1011(w, h, true);
        img.method_4326(0, 0, w, h, 0); // прозрачный фон
        rnd = new Random(seed);
    }

    /** Текстура по группе и ключу: painter рисует её при первом запросе, дальше берётся готовая. */
    public static class_2960 get(String group, String name, int w, int h, Consumer<Tex> painter) {
        // The path comes from the group and the name's hash, not the name itself.
        String pathFull = "cosmetics/" + group + "_" + Integer.toHexString(name.hashCode());
        class_2960 id = class_2960.method_60655("vibelaunch", pathFull);
        // The painter runs once per path. Later calls reuse the registered image and ignore w, h
        // and painter.
        if (!loaded.containsKey(pathFull)) {
            // The seed is the name's hash, so the same name always produces the same noise.
            Tex t = new Tex(w, h, name.hashCode());
            painter.accept(t);
            class_310.method_1551().method_1531()
                    .method_4616(id, new class_1043(() -> "vibelaunch " + group, t.img));
            // The path is recorded only after registration, so if the painter throws, the next
            // call tries again.
            loaded.put(pathFull, name);
        }
        return id;
    }

    /** Рисует изображение без регистрации текстуры. */
    public static class_1011 render(int w, int h, long seed, Consumer<Tex> painter) {
        Tex tex = new Tex(w, h, seed);
        painter.accept(tex);
        return tex.img;
    }

    public void set(int x, int y, int argb) {
        // Writes outside the image are dropped, so primitives may overhang the edges.
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        img.method_61941(x, y, argb);
    }

    public void rect(int x, int y, int rw, int rh, int argb) {
        for (int i = 0; i < rw; i++) for (int j = 0; j < rh; j++) set(x + i, y + j, argb);
    }

    /** Прямоугольник со случайным разбросом яркости на {@code noise}. */
    public void noisy(int x, int y, int rw, int rh, int argb, float noise) {
        for (int i = 0; i < rw; i++) for (int j = 0; j < rh; j++)
            set(x + i, y + j, shade(argb, 1f + (rnd.nextFloat() * 2 - 1) * noise));
    }

    /** Вертикальный градиент от {@code top} к {@code bottom} с шумом яркости. */
    public void gradient(int x, int y, int rw, int rh, int top, int bottom, float noise) {
        for (int j = 0; j < rh; j++) {
            // With rh ≤ 1, t is 0 to avoid dividing by zero. rh = 5 gives t = 0, 0.25, 0.5, 0.75,
            // 1.
            float t = rh <= 1 ? 0 : j / (float) (rh - 1);
            int c = mix(top, bottom, t);
            for (int i = 0; i < rw; i++)
                set(x + i, y + j, shade(c, 1f + (rnd.nextFloat() * 2 - 1) * noise));
        }
    }

    /** Заливает развёртку куба {@code bw×bh×bd} в UV-раскладке ванильной модели с точки (u, v). */
    public void boxFill(int u, int v, int bw, int bh, int bd, int argb, float noise) {
        // Example: bw = bh = bd = 8 at (0, 0) fills x 8–23, y 0–7 for top and bottom, and x 0–31,
        // y 8–15 for the sides.
        noisy(u + bd, v, bw * 2, bd, argb, noise); // верх и низ
        noisy(u, v + bd, bd * 2 + bw * 2, bh, argb, noise); // боковые грани
    }

    /** X передней грани развёртки. */
    public static int frontX(int u, int bd) {
        return u + bd;
    }

    /** Y передней грани развёртки. */
    public static int frontY(int v, int bd) {
        return v + bd;
    }

    public float rnd() {
        return rnd.nextFloat();
    }

    public static int shade(int argb, float k) {
        // Alpha is taken unsigned and left unscaled. Channels are clamped, e.g. 200 × 1.5 = 300
        // becomes 255.
        int a = argb >>> 24;
        int r = clamp((int) (((argb >> 16) & 0xff) * k));
        int g = clamp((int) (((argb >> 8) & 0xff) * k));
        int b = clamp((int) ((argb & 0xff) * k));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Линейное смешение двух ARGB-цветов, {@code t} ограничивается [0, 1]. */
    public static int mix(int a, int b, float t) {
        t = Math.max(0, Math.min(1, t));
        int aa = (a >>> 24), ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = (a & 255);
        int ba = (b >>> 24), br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = (b & 255);
        // Each cast binds before its shift, so every channel is truncated and then placed.
        return (int) (aa + (ba - aa) * t) << 24
            | (int) (ar + (br - ar) * t) << 16
            | (int) (ag + (bg - ag) * t) << 8
            | (int) (ab + (bb - ab) * t);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
