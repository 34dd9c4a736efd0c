/*
 * Draws sword sprites pixel by pixel on fixed-size canvases and turns each one into a
 * PixelBlades.Blade. Each builder creates a Canvas and paints the blade with blade(), which walks
 * rows from hilt to tip. For every covered pixel it asks a centre Shape, a half-width Shape and a
 * Paint. It then adds guard, grip and pommel with rect, set and grip. The canvas keeps an ARGB
 * pixel array and a parallel mask of pixels that blade shapes covered; outline darkens the
 * silhouette's border before both arrays go to the Blade. build appends ten art blades, five
 * katanas from one parameterised template, then KnifeArt's entries.
 */
package vibe.launch.client.katana;

import java.util.List;

import vibe.launch.client.cosmetics.Tex;

/**
 * Клинки, нарисованные попиксельно: каждый — параметрическая пиксельная сцена
 * на собственном холсте.
 */
final class PixelArt {
    private PixelArt() {
    }

    /** Холст с попиксельным лезвием. Коорды: x — вправо, y — вниз от навершия. */
    static final class Canvas {
        /**
         * Canvas size in pixels; both arrays are row-major, indexed y * w + x.
         */
        final int w, h;
        /**
         * ARGB colours where 0 is a transparent pixel.
         */
        final int[] px;
        /**
         * Set only by blade(); later rect or set calls over a flagged pixel recolour it but leave
         * the flag as it was.
         */
        final boolean[] blade;

        Canvas(int w, int h) {
            this.w = w;
            this.h = h;
            this.px = new int[w * h];
            this.blade = new boolean[w * h];
        }

        void set(int x, int y, int c) {
            if (x < 0 || y < 0 || x >= w || y >= h) return;
            // Off-canvas writes are dropped, so shapes may overhang the edges. Colour 0 erases to
            // transparent, so pure black cannot be drawn; any other RGB value is made opaque.
            px[y * w + x] = c == 0 ? 0 : (0xFF000000 | c);
        }

        void rect(int x0, int y0, int x1, int y1, int c) {
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) set(x, y, c);
            }
        }

        /** Лезвие: для каждой строки центр и полуширина клинка + шейдер (t∈[0..1], u∈[-1..1]). */
        void blade(int y0, int y1, Shape center, Shape half, Paint paint) {
            for (int y = y0; y <= y1; y++) {
                // t goes from 0 at y0 to 1 at y1; max(1, …) keeps a one-row blade (y0 == y1) from
                // dividing by zero, giving t = 0.
                float t = (float)(y - y0) / Math.max(1, y1 - y0);
                float c = center.at(t);
                float hw = half.at(t);
                // A non-positive half-width skips the row, mask included.
                if (hw <= 0) continue;
                for (int x = 0; x < w; x++) {
                    // Distance from the pixel's centre (x + 0.5) to the axis: with centre 7.5,
                    // column 7 gives dx = 0, so half-width 0.3 still covers exactly that column.
                    float dx = x + 0.5f - c;
                    if (Math.abs(dx) <= hw) {
                        // dx scaled by the half-width and clamped to [-1, 1]; the 0.5 floor avoids
                        // dividing by tiny widths. Example: hw 2.2, centre 7.5, x = 9 gives u = 2
                        // / 2.2 ≈ 0.91.
                        float u = Math.max(-1f, Math.min(1f, dx / Math.max(0.5f, hw)));
                        set(x, y, paint.at(t, u, x, y));
                        // The flag follows coverage, not colour, so a pixel the Paint returns 0
                        // for stays transparent yet flagged.
                        blade[y * w + x] = true;
                    }
                }
            }
        }

        /** Обмотанная рукоять: клетка из двух цветов. */
        void grip(int x0, int y0, int x1, int y1, int a, int b) {
            for (int y = y0; y <= y1; y++) {
                // Every third anti-diagonal (x + y divisible by 3) uses b, the rest a.
                for (int x = x0; x <= x1; x++) set(x, y, (((x + y) % 3) == 0) ? b : a);
            }
        }

        /** Затемняет краевые пиксели рисунка. */
        void outline(float k) {
            // Edges are tested against a snapshot, so darkening one pixel cannot change its
            // neighbours' test.
            int[] copy = px.clone();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = copy[y * w + x];
                    if (c == 0) continue;
                    // Edge means on the canvas border or next to a transparent 4-neighbour; the
                    // border checks short-circuit first, which keeps the neighbour indices in
                    // range.
                    boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1
                            || copy[y * w + x - 1] == 0 || copy[y * w + x + 1] == 0
                            || copy[(y - 1) * w + x] == 0 || copy[(y + 1) * w + x] == 0;
                    if (edge) px[y * w + x] = Tex.shade(c, k);
                }
            }
        }

        PixelBlades.Blade done(String name, int group, int guard, PixelBlades.Anim anim,
                               BladeFx.Kind fx, boolean emit) {
            // Outline factor 0.66, then the Blade gets Knife.NONE, and the guard row is passed
            // both as guard and as the last argument.
            outline(0.66f);
            return new PixelBlades.Blade(name, group, w, h, guard, px, blade, anim, fx, emit, 0.64f,
                    PixelBlades.Knife.NONE, guard);
        }

        PixelBlades.Blade knife(String name, int guard, PixelBlades.Knife kind, int pivot,
                                 PixelBlades.Anim anim) {
            // Knives use outline 0.7, group 2, no effect, no emit, and the caller's pivot in the
            // last slot.
            outline(0.7f);
            return new PixelBlades.Blade(name, 2, w, h, guard, px, blade, anim,
                    BladeFx.Kind.NONE, false, 0.46f, kind, pivot);
        }
    }

    /**
     * Maps t along the blade to a centre column or a half-width, in pixels.
     */
    interface Shape { float at(float t); }
    /**
     * Returns 0xRRGGBB from t, across-blade position u (-1 at the low-x edge, 1 at the high-x
     * edge) and the pixel's absolute position.
     */
    interface Paint { int at(float t, float u, int x, int y); }

    // --------- RGB-обёртки над хелперами Tex (RGB in/out) -------------
    static int mix(int a, int b, float k) {
        // Adds opaque alpha for Tex.mix, clamps k to [0, 1] and strips alpha again; mix(a, b,
        // 1.4f) acts as k = 1.
        return Tex.mix(0xFF000000 | a, 0xFF000000 | b, Math.max(0f, Math.min(1f, k))) & 0xFFFFFF;
    }

    static int shade(int c, float k) {
        return Tex.shade(0xFF000000 | c, k) & 0xFFFFFF;
    }

    static float hash(int x, int y) {
        // Multiplications wrap on int overflow as part of the mixing; equal (x, y) always give
        // equal results, and the low 16 bits over 65535 land in [0, 1].
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return (((h ^ (h >>> 16)) & 0xffff)) / 65535f;
    }

    /** Треугольник, сужающийся к кончику на доле {@code tip}. */
    static Shape taper(float hw, float tip) {
        // Constant hw until t = 1 - tip, then a straight ramp from hw + 0.3 down to 0.3. For
        // taper(2.6f, 0.16f): t = 0.5 gives 2.6, t = 0.84 gives 2.9, t = 1 gives 0.3, a one-pixel
        // point.
        return t -> t < 1f - tip ? hw : hw * (1f - t) / tip + 0.3f;
    }

    // ------------------------------------------------------------------------
    // Каталог — 10 арт-клинков, 5 катан и ножи. Коорды центра в px холста.
    // ------------------------------------------------------------------------

    static void build(List<PixelBlades.Blade> out) {
        // Entries land in out in call order: art blades, katanas, then knives.
        out.add(crystal());
        out.add(crimsonThorn());
        out.add(goldFlame());
        out.add(trident());
        out.add(abyss());
        out.add(rainbow());
        out.add(venom());
        out.add(iceGreat());
        out.add(sun());
        out.add(cleaver());

        // Базовые катаны, написанные пикселями.
        out.add(katana("Неоновая катана", 0x2A0A3A, 0xC23AFF, 0xFF7AE0, 0x141016, 0xFF4FC8, 0x3A3A44,
                PixelBlades.Anim.GLITCH,
                BladeFx.Kind.NONE, true));
        out.add(katana("Алмазная сабля", 0x2F9FC0, 0x8FE8FF, 0xE8FFFF, 0xD06A1A, 0x6A6E78, 0x9AA2AD,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.SPARKLE, false));
        out.add(katana("Закатная катана", 0x4A0D1E, 0xFF7A1A, 0xFFE08A, 0xA01828, 0xF2E6D0, 0xF2E6D0,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.NONE, false));
        out.add(katana("Стальная катана", 0x5A5F68, 0xB8BEC8, 0xFFFFFF, 0x18181C, 0xD4A64A, 0xD4A64A,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.NONE, false));
        out.add(katana("Золотая катана", 0xA06A10, 0xFFD23A, 0xFFF7C0, 0x2A2420, 0xE0C060, 0x6A6E78,
                PixelBlades.Anim.PULSE,
                BladeFx.Kind.END_ROD, true));

        // Ножи.
        KnifeArt.build(out);
    }

    // ------------------------------------------------------------------------
    // Арт-клинки
    // ------------------------------------------------------------------------

    private static PixelBlades.Blade crystal() {
        // Layout shared by most art blades on 15×44: blade rows 10–43, crossguard 8–9, grip 2–7,
        // pommel 0–1, guard row 9.
        Canvas c = new Canvas(15, 44);
        // Three colour bands by |u|; every fifth anti-diagonal is pushed 45% toward white.
        c.blade(10, 43, t -> 7.5f, taper(2.6f, 0.16f), (t, u, x, y) -> {
            int base = Math.abs(u) < 0.3f ? 0xC8FAFF : Math.abs(u) < 0.7f ? 0x5FD9F0 : 0x2A9FC4;
            if ((x + y) % 5 == 0) base = mix(base, 0xFFFFFF, 0.45f);
            return base;
        });
        c.rect(3, 8, 11, 9, 0x2B2F38);
        c.set(2, 9, 0x5FD9F0); c.set(12, 9, 0x5FD9F0);
        // Drawn after blade(), so it recolours the blade's first row while those pixels keep their
        // mask flag.
        c.rect(6, 10, 8, 10, 0x2B2F38);
        c.grip(6, 2, 8, 7, 0x22252B, 0x3A3F4A);
        c.rect(6, 0, 8, 1, 0x5FD9F0);
        c.set(7, 0, 0xC8FAFF);
        return c.done("Кристальный клинок", 0, 9,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.SPARKLE, false);
    }

    private static PixelBlades.Blade crimsonThorn() {
        Canvas c = new Canvas(15, 44);
        c.blade(10, 43, t -> 7.5f, taper(2.2f, 0.14f), (t, u, x, y) -> {
            if (Math.abs(u) < 0.25f) return 0xFF5A6A;
            return mix(0xD02A3A, 0x8A0F1E, Math.abs(u));
        });
        // The blade covers columns 5–9, so the dots in columns 4 and 10 sit one pixel outside it,
        // on rows 14, 19 … 34 on the left and two rows lower on the right.
        for (int y = 14; y < 38; y += 5) { c.set(4, y, 0x8A0F1E); c.set(10, y + 2, 0x8A0F1E); }
        c.rect(2, 8, 12, 9, 0x16161A);
        c.set(1, 10, 0x16161A); c.set(13, 10, 0x16161A);
        c.set(1, 11, 0x3A3A44);  c.set(13, 11, 0x3A3A44);
        c.set(7, 9, 0xD02A3A);
        c.grip(6, 2, 8, 7, 0x16161A, 0x2A2A30);
        c.rect(6, 0, 8, 1, 0x16161A);
        c.set(7, 0, 0xD02A3A);
        return c.done("Багровый шип", 0, 9,
                PixelBlades.Anim.PULSE,
                BladeFx.Kind.NONE, false);
    }

    private static PixelBlades.Blade goldFlame() {
        // The flame's centre swings with sin(14t), amplitude 1.1 at the hilt shrinking to 0.55 at
        // the tip; colour runs orange to yellow along t and pales toward the axis.
        Canvas c = new Canvas(15, 44);
        // Пламя: центр лезвия колеблется синусом — живое пламя из пикселей.
        c.blade(10, 43, t -> 7.5f + (float) Math.sin(t * 14f) * 1.1f * (1f - t * 0.5f),
                taper(2.4f, 0.12f), (t, u, x, y) -> mix(mix(0xFF7A1A, 0xFFE25A, t), 0xFFF4B0, 1f - Math.abs(u)));
        c.rect(3, 8, 11, 9, 0xB8862A);
        c.set(2, 10, 0xE0B040); c.set(12, 10, 0xE0B040);
        c.grip(6, 2, 8, 7, 0x5A2A10, 0x8A4A20);
        c.rect(6, 0, 8, 1, 0xE0B040);
        return c.done("Золотое пламя", 0, 9,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.FLAME, true);
    }

    private static PixelBlades.Blade trident() {
        Canvas c = new Canvas(15, 44);
        // Трезубец вместо клинка: древко по оси, три зубца на конце.
        c.rect(7, 0, 7, 33, 0x1F7F8F);
        // Shaft and crossbar come from rect and set, so none of them is in the mask; only the
        // prongs are.
        for (int y = 4; y < 32; y += 4) c.set(7, y, 0x5FD9E0);
        c.rect(4, 33, 10, 34, 0x2A9FB0); // перекладина
        // Средний зубец.
        c.blade(35, 43, t -> 7.5f, taper(0.9f, 0.3f),
                (t, u, x, y) -> mix(0x5FD9E0, 0xD8FFFF, t));
        // Левый и правый зубцы — короткие клинышки.
        c.blade(35, 41, t -> 4.5f - t * 0.6f, taper(0.7f, 0.35f),
                (t, u, x, y) -> mix(0x2A9FB0, 0xA8F4FF, t));
        // Mirrors the left prong: centres start at 4.5 and 10.5, drift 0.6 outward, and end at row
        // 41, two rows before the middle prong.
        c.blade(35, 41, t -> 10.5f + t * 0.6f, taper(0.7f, 0.35f),
                (t, u, x, y) -> mix(0x2A9FB0, 0xA8F4FF, t));
        c.rect(6, 0, 8, 1, 0x2A9FB0);
        return c.done("Морской трезубец", 0, 9,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.SPLASH, false);
    }

    private static PixelBlades.Blade abyss() {
        Canvas c = new Canvas(15, 44);
        c.blade(10, 43, t -> 7.5f, taper(3.2f, 0.14f), (t, u, x, y) -> {
            int base = mix(0x2A0F3A, 0x5A2280, 1f - Math.abs(u));
            // Яркие точки по оси лезвия через каждые 4 строки.
            if (Math.abs(u) < 0.2f && y % 4 == 0) return 0xD0203A;
            return base;
        });
        c.rect(1, 8, 13, 9, 0x1A0A24);
        c.rect(0, 10, 2, 11, 0x3A1450);
        c.rect(12, 10, 14, 11, 0x3A1450);
        c.set(7, 9, 0xD0203A);
        c.grip(6, 2, 8, 7, 0x1A0A24, 0x3A1450);
        c.rect(5, 0, 9, 1, 0x3A1450);
        c.set(7, 0, 0xD0203A);
        return c.done("Тёмный клинок бездны", 0, 9,
                PixelBlades.Anim.PULSE,
                BladeFx.Kind.PORTAL, false);
    }

    private static PixelBlades.Blade rainbow() {
        Canvas c = new Canvas(15, 44);
        c.blade(10, 43, t -> 7.5f, taper(2.6f, 0.12f),
                (t, u, x, y) -> mix(0x8A2AFF, 0xFFD23A, t));
        c.rect(3, 8, 11, 9, 0x2A2A30);
        c.grip(6, 2, 8, 7, 0x1A1A1E, 0x8A2AFF);
        c.rect(6, 0, 8, 1, 0x2A2A30);
        return c.done("Радужное пламя", 0, 9,
                PixelBlades.Anim.RAINBOW,
                BladeFx.Kind.END_ROD, true);
    }

    private static PixelBlades.Blade venom() {
        Canvas c = new Canvas(15, 44);
        // taper(2.2, 0.14) written out, plus 1.2 on rows whose hashRow exceeds 0.6: half-width 3.4
        // widens coverage from columns 5–9 to 4–10, a one-pixel spike on each edge.
        c.blade(10, 43, t -> 7.5f, t -> (t < 0.86f ? 2.2f : 2.2f * (1f - t) / 0.14f + 0.3f) + (hashRow(t) > 0.6f ? 1.2f : 0f),
                (t, u, x, y) -> {
            if (Math.abs(u) < 0.3f) return 0xD8E6D0;
            if (Math.abs(u) > 0.75f) return 0x5FBF1A;
            return 0x9BE52A;
        });
        c.rect(3, 8, 11, 9, 0x101012);
        c.set(2, 10, 0x6FE02A); c.set(12, 10, 0x6FE02A);
        c.set(1, 11, 0x6FE02A);  c.set(13, 11, 0x6FE02A);
        c.grip(6, 2, 8, 7, 0x101012, 0x2A2A30);
        c.rect(6, 0, 8, 1, 0x101012);
        return c.done("Ядовитый клинок", 0, 9,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.GREEN, false);
    }

    /** Дёшево и детерминированно: доля «шипности» строки. */
    private static float hashRow(float t) {
        // t * 34 gives each row of a 10–43 blade its own integer (row 42 → 32, row 43 → 34); the
        // fixed 7 makes the same rows spike every time.
        return hash((int)(t * 34), 7);
    }

    private static PixelBlades.Blade iceGreat() {
        Canvas c = new Canvas(15, 44);
        c.blade(11, 43, t -> 7.5f, taper(3.6f, 0.12f), (t, u, x, y) -> {
            // Лёд: мелкие ячейки и яркие искры.
            int base = mix(0x7FD0F0, 0xD8F6FF, 1f - Math.abs(u));
            float h = hash(x, y);
            // Sparks are checked before the cell pattern, so a spark wins where both apply.
            if (h > 0.86f) return 0xFFFFFF;
            if (((x + y * 2) % 9) == 0) return 0x4FA8D8;
            return base;
        });
        c.rect(0, 9, 14, 10, 0xC8EAFF);
        c.set(0, 11, 0x8FD8FF); c.set(14, 11, 0x8FD8FF);
        c.set(7, 10, 0x4FC8FF);
        c.grip(6, 3, 8, 8, 0x26324A, 0x3F5A7A);
        c.rect(5, 1, 9, 2, 0xC8EAFF);
        c.set(7, 0, 0x4FC8FF);
        // Guard row 10 because the whole hilt sits one row lower than on the other art blades.
        return c.done("Ледяной великий меч", 0, 10,
                PixelBlades.Anim.SHIMMER,
                BladeFx.Kind.SNOW, false);
    }

    private static PixelBlades.Blade sun() {
        Canvas c = new Canvas(15, 44);
        c.blade(10, 43, t -> 7.5f, t -> t < 0.86f ? 2.4f : 2.4f * (1f - t) / 0.14f + 0.3f, (t, u, x, y) -> {
            int base = mix(0xFFC21A, 0xFFF6A0, 1f - Math.abs(u));
            // Зазубрины по одной кромке — прозрачные пиксели через строку.
            if (u > 0.6f && (y % 2) == 0) return 0;
            return base;
        });
        c.rect(3, 8, 11, 9, 0xE0A020);
        c.grip(6, 2, 8, 7, 0x5A3A10, 0xE0A020);
        c.rect(6, 0, 8, 1, 0xFFF6A0);
        return c.done("Солнечный клинок", 0, 9,
                PixelBlades.Anim.PULSE,
                BladeFx.Kind.FLAME, true);
    }

    private static PixelBlades.Blade cleaver() {
        Canvas c = new Canvas(15, 44);
        // Тесак: широкое лезвие постоянной ширины со светлой кромкой.
        c.blade(10, 34, t -> 8f, t -> 4.2f, (t, u, x, y) ->
                u > 0.7f ? 0xFFFFFF : mix(0xE8E0CC, 0xB8AE98, Math.abs(u) * 0.6f));
        // Coverage is columns 4–11 and only column 11 passes u > 0.7 for the white edge. The hole
        // is cut before done(), so outline darkens the pixels around it.
        c.set(10, 30, 0); c.set(10, 31, 0); // отверстие в лезвии
        c.rect(5, 8, 9, 9, 0x6A5A48);
        c.grip(6, 1, 8, 7, 0xD8CCB0, 0xA89C80);
        c.set(7, 4, 0x4A3A2A);
        return c.done("Тесак", 0, 9,
                PixelBlades.Anim.NONE,
                BladeFx.Kind.NONE, false);
    }

    // ------------------------------------------------------------------------
    // Катаны: холст 13×64
    // ------------------------------------------------------------------------

    private static PixelBlades.Blade katana(String name,
                                             int dark, int mid, int glow,
                                             int wrapA, int wrapB, int pommel,
                                             PixelBlades.Anim anim,
                                             BladeFx.Kind fx,
                                             boolean emit) {
        // 13×64 canvas: blade rows 17–63, collar 15–16, tsuba 12–14, grip 2–11, pommel 0–1.
        Canvas c = new Canvas(13, 64);
        // Лезвие: слегка изогнутое (выгиб к режущей кромке), острие — треугольник.
        int steel = mix(mid, 0xFFFFFF, 0.2f);
        // The centre drifts from 6.5 to 7.9 along t^2.2, bending mostly near the tip; half-width
        // falls from 2.3 to 1.85 at t = 0.9, then ramps from 2.15 to 0.3.
        c.blade(17, 63, t -> 6.5f + (float) Math.pow(t, 2.2) * 1.4f,
                t -> t < 0.9f ? 2.3f - t * 0.5f : (1f - t) / 0.1f * 1.85f + 0.3f,
                (t, u, x, y) -> {
            // Хамон — неровная закалка по режущей кромке.
            float hamon = 0.15f + 0.22f * (float) Math.sin(y * 0.75f) + 0.08f * (float) Math.sin(y * 1.9f);
            // The spine test runs first; hamon, computed per row, stays within -0.15 to 0.45, so
            // the hardened band on the high-x side changes width row by row. Edge and body both
            // add hash(x, y) jitter.
            if (u < -0.55f) return shade(dark, 0.85f);           // спинка
            if (u > hamon)  return mix(glow, 0xFFFFFF, 0.15f + 0.15f * hash(x, y)); // закалённая кромка
            return mix(mid, steel, 0.25f * (1f - Math.abs(u)) + 0.08f * hash(x, y));
        });
        // Муфта у основания лезвия и гарда (цуба) между лезвием и рукоятью.
        c.rect(5, 15, 8, 16, 0xD8B04A);
        c.set(5, 16, 0xF4D878);
        // Tsuba on rows 12–14, columns 1–11, with the end columns drawn only on row 13; row 14 and
        // the ends take the lighter shade(pommel, 1.2f).
        for (int y = 12; y <= 14; y++)
            for (int x = 1; x <= 11; x++)
                if (!((x == 1 || x == 11) && y != 13))
                    c.set(x, y, y == 14 || x == 1 || x == 11 ? shade(pommel, 1.2f) : pommel);
        c.rect(5, 13, 7, 13, shade(pommel, 0.7f));
        // Рукоять с обмоткой (плетение wrapA + ромбы wrapB).
        for (int y = 2; y <= 11; y++)
            for (int x = 5; x <= 7; x++) {
                // Even rows put wrapB only in column 6, odd rows in columns 5 and 7, forming the
                // diamond lattice.
                boolean diamond = ((y % 2) == 0) == (x == 6);
                c.set(x, y, diamond ? mix(wrapB, 0xFFFFFF, 0.1f) : wrapA);
            }
        // Украшения по бокам рукояти и навершие.
        c.set(4, 7, 0xD8B04A); c.set(8, 6, 0xD8B04A);
        c.rect(5, 0, 7, 1, shade(pommel, 0.9f));
        c.set(6, 0, shade(pommel, 1.25f));
        // Тёмный контур по краю всего рисунка.
        Canvas done = c;
        done.outline(0.62f);
        // Built directly instead of through done(): outline 0.62, group 1, and guard row 15, the
        // collar's top, passed in both guard positions.
        return new PixelBlades.Blade(name, 1, c.w, c.h, 15, c.px, c.blade, anim,
                fx, emit, 0.45999998f, PixelBlades.Knife.NONE, 15);
    }


}
