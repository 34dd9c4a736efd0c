package vibe.launch.client.cosmetics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;

import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

/**
 * Моделер из боксов: дерево нод (grp/box) с позицией, поворотом и масштабом; цвета боксов
 * собираются в общую текстуру-палитру.
 */
public final class SiteRig {

    private SiteRig() {
    }

    /** Нода: позиция, поворот, масштаб, дочерние ноды и боксы. */
    public static final class Node {
        /**
         * Scale defaults to 1 and rotation to 0, so draw skips those transforms until a builder
         * changes them.
         */
        float x, y, z, rx, ry, rz, sx = 1, sy = 1, sz = 1;
        float len;
        final List<Node> kids = new ArrayList<>();
        final List<float[]> boxes = new ArrayList<>();

        Node pos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; return this; }
        void rot(float x, float y, float z) { rx = x; ry = y; rz = z; }
    }

    /** Новая нода, добавленная к родителю, если он есть. */
    static Node grp(Node parent, float x, float y, float z) {
        Node n = new Node().pos(x, y, z);
        if (parent != null) parent.kids.add(n);
        return n;
    }

    /** Бокс `w×h×d` с центром `(cx,cy,cz)` в локальных координатах ноды. */
    static void box(Node parent, float w, float h, float d, int color, float cx, float cy, float cz) {
        box(parent, w, h, d, color, cx, cy, cz, false);
    }

    /** Бокс хранится как {w, h, d, cx, cy, cz, цвет (биты int), glow}; {@code glow} рисуется вторым, светящимся проходом. */
    static void box(Node parent, float w, float h, float d, int color, float cx, float cy, float cz,
                    boolean glow) {
        // The color int is kept bit for bit as a float and read back with Float.floatToRawIntBits.
        // Index 7 is 1 for glow and 0 otherwise.
        parent.boxes.add(new float[]{w, h, d, cx, cy, cz, Float.intBitsToFloat(color), glow ? 1 : 0});
    }

    /** Палитра: каждому цвету – клетка CELL×CELL в сетке GRID×GRID. */
    private static final Map<Integer,Integer> PALETTE = new HashMap<>();
    private static final List<Integer> COLORS = new ArrayList<>();
    /**
     * CELL × GRID = 2 × 64 = 128 = PALETTE_SIZE, so changing one of these three needs the others
     * to match.
     */
    private static final int CELL = 2;
    private static final int GRID = 64; // клеток в ряд
    public static final int PALETTE_SIZE = 128; // сторона текстуры

    /** Индекс клетки цвета в палитре; новый цвет добавляется в конец. */
    private static int slot(int rgb) {
        // Alpha is masked off, so colors differing only in alpha share one cell. A repeated color
        // returns its existing index.
        return PALETTE.computeIfAbsent(rgb & 0xffffff, c -> {
            COLORS.add(c);
            // Indices are capped at 4095, so every color added after the 4096th maps to the last
            // cell.
            return Math.min(GRID * GRID - 1, COLORS.size() - 1);
        });
    }

    /** Текстура палитры для текущего набора цветов. */
    public static class_2960 palette() {
        // The name includes the color count, so a newly added color gives a new texture name and a
        // freshly painted image. An unchanged count reuses the cached one.
        return Tex.get("site_palette", "p" + COLORS.size(), PALETTE_SIZE, PALETTE_SIZE, paletteSnapshot());
    }

    /** Рисовальщик текущей палитры по снимку списка цветов. */
    public static Consumer<Tex> paletteSnapshot() {
        // The copy is taken now, so colors added later by slot do not change what this painter
        // draws.
        List<Integer> snapshot = List.copyOf(COLORS);
        return t -> {
            for (int i = 0; i < snapshot.size() && i < GRID * GRID; i++) {
                t.rect((i % GRID) * CELL, (i / GRID) * CELL, CELL, CELL, 0xff000000 | snapshot.get(i));
            }
        };
    }

    /** Регистрирует все цвета дерева заранее – до {@link #palette}, иначе они в текстуру не попадут. */
    public static void register(Node root, IntUnaryOperator recolor) {
        // Use the same recolor as draw, or draw adds colors after the palette image was already
        // painted.
        for (float[] b : root.boxes) slot(recolor.applyAsInt(Float.floatToRawIntBits(b[6])));
        for (Node k : root.kids) register(k, recolor);
    }

    /** Рисует дерево через очередь рендера: основной проход и, если есть светящиеся боксы, второй проход. */
    public static void submit(class_11659 queue, class_4587 poseStack, Node root, int light,
                              IntUnaryOperator recolor, boolean body) {
        // Registering must precede palette() so this tree's colors are in the image that gets
        // bound.
        register(root, recolor);
        net.minecraft.class_2960 tex = palette();
        poseStack.method_22903();
        // The body offset of 1.5 × 0.25 = 0.375 is applied before the scale below, so it is in
        // unscaled units.
        if (body) poseStack.method_46416(0f, 1.5f * 0.25f, 0f);
        // 0.0625 = 1/16, so box sizes and positions are in sixteenths. Negating y and z flips
        // those two axes for the whole tree.
        poseStack.method_22905(0.0625f, -0.0625f, -0.0625f);
        queue.method_73483(
                poseStack,
                class_12249.method_75994(tex),
                (entry, vc) -> draw(root, Mesh.stackFrom(entry), vc, light, class_4608.field_21444, recolor, false)
        );
        // The second pass is issued only when some box is marked glow.
        if (hasGlow(root)) {
                queue.method_73483(
                poseStack,
                class_12249.method_76014(tex),
                (entry, vc) -> draw(root, Mesh.stackFrom(entry), vc, 15728880, class_4608.field_21444, recolor, true)
            );
        }
        // Pairs with method_22903 at the start of this method.
        poseStack.method_22909();
    }

    /** То же, что {@link #submit}, но сразу в буферы вершин. */
    public static void drawNow(class_4597 consumers, class_4587 poseStack, Node root, int light,
                               IntUnaryOperator recolor) {
        register(root, recolor);
        net.minecraft.class_2960 tex = palette();
        poseStack.method_22903();
        poseStack.method_22905(0.0625f, -0.0625f, -0.0625f);
        draw(root, poseStack, consumers.method_73477(class_12249.method_75994(tex)), light, class_4608.field_21444, recolor, false);
        if (hasGlow(root)) {
            draw(root, poseStack, consumers.method_73477(class_12249.method_76014(tex)), 15728880, class_4608.field_21444, recolor, true);
        }
        poseStack.method_22909();
    }

    /** Есть ли в дереве хоть один светящийся бокс. */
    static boolean hasGlow(Node n) {
        for (float[] b : n.boxes) if (b[7] != 0) return true;
        for (Node k : n.kids) if (hasGlow(k)) return true;
        return false;
    }

    /**
     * Рекурсивно рисует ноду и её детей.
     *
     * @param glowPass рисовать только светящиеся боксы, с полной яркостью
     */
    public static void draw(Node n, class_4587 ms, class_4588 consumer,
                       int light, int overlay, IntUnaryOperator recolor, boolean glowPass) {
        ms.method_22903();
        // The order is translate, rotate x, y, z, then scale. Children inherit all of it.
        ms.method_46416(n.x, n.y, n.z);
        if (n.rx != 0) ms.method_22907(net.minecraft.class_7833.field_40714.rotation(n.rx));
        if (n.ry != 0) ms.method_22907(net.minecraft.class_7833.field_40716.rotation(n.ry));
        if (n.rz != 0) ms.method_22907(net.minecraft.class_7833.field_40718.rotation(n.rz));
        if (n.sx != 1 || n.sy != 1 || n.sz != 1) ms.method_22905(n.sx, n.sy, n.sz);

        class_4587.class_4665 last = ms.method_23760();
        for (float[] b : n.boxes) {
            // The glow pass draws only glow boxes, while the main pass draws every box, glow ones
            // included.
            if (glowPass && b[7] == 0) continue;
            int idx = slot(recolor.applyAsInt(Float.floatToRawIntBits(b[6])));
            // UV центра клетки палитры
            float u = ((idx % GRID) * CELL + 1f) / PALETTE_SIZE;
            float v = ((idx / GRID) * CELL + 1f) / PALETTE_SIZE;
            // Corners are centre ± half size, e.g. w = 4, cx = 1 spans x from -1 to 3.
            cube(last, consumer,
                b[3] - b[0] / 2, b[4] - b[1] / 2, b[5] - b[2] / 2,
                b[3] + b[0] / 2, b[4] + b[1] / 2, b[5] + b[2] / 2,
                u, v,
                glowPass ? 15728880 : light, overlay);
        }
        for (Node k : n.kids) draw(k, ms, consumer, light, overlay, recolor, glowPass);
        // Popped after the children so their transforms nest inside this node's.
        ms.method_22909();
    }

    /** Шесть граней бокса от (x0,y0,z0) до (x1,y1,z1), все одного цвета. */
    private static void cube(class_4587.class_4665 pose, class_4588 c,
                     float x0, float y0, float z0, float x1, float y1, float z1,
                     float u, float v, int light, int overlay) {
        face(pose, c, u, v, light, overlay, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        face(pose, c, u, v, light, overlay, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
        face(pose, c, u, v, light, overlay, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
        face(pose, c, u, v, light, overlay, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        face(pose, c, u, v, light, overlay, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
        face(pose, c, u, v, light, overlay, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
    }

    private static void face(class_4587.class_4665 pose, class_4588 c, float u, float v, int light, int overlay,
                             float nx, float ny, float nz, float... p) {
        // p must hold exactly four vertices of three coordinates, 12 floats.
        for (int i = 0; i < 12; i += 3) {
            c.method_56824(pose, p[i], p[i + 1], p[i + 2])
                .method_39415(-1)
                .method_22913(u, v)
                .method_22922(overlay)
                .method_60803(light)
                .method_60831(pose, nx, ny, nz);
        }
    }

    /** Перекраска в оттенок {@code color} с сохранением относительной яркости исходного цвета. */
    public static IntUnaryOperator tint(boolean on, int color) {
        if (!on) return c -> c;
        // Target luminance is floored at 30 so a near-black tint never divides by almost zero.
        float tl = Math.max(30, lum(color));
        return c -> {
            // Example: tint 0x808080 (lum 128) on a source of lum 128 gives k = 1.1, so each
            // channel becomes 140. k is capped at 2.2.
            float k = Math.min(2.2f, lum(c) / tl * 1.1f);
            // Alpha is masked off to match the RGB-only palette keys.
            return Tex.shade(0xff000000 | color, k) & 0xffffff;
        };
    }

    private static float lum(int c) {
        // The weights sum to 1, so white gives 255.
        return ((c >> 16) & 0xff) * 0.3f + ((c >> 8) & 0xff) * 0.59f + (c & 0xff) * 0.11f;
    }

    static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
