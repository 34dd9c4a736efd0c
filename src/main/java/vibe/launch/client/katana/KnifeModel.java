package vibe.launch.client.katana;

import java.util.List;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

import vibe.launch.client.cosmetics.Tex;

/**
 * Knife art: the per-style {@link Spec} table plus the shared blade/handle
 * geometry and paint helpers. {@link #paint} bakes a style's texture and
 * {@link #draw} builds its mesh.
 */
public final class KnifeModel {

    /** Silhouette families. */
    enum Shape { M9, PUSH, SKELETON, HUNTSMAN, MERCY, TAC, TOMAHAWK, KARAMBIT, BUTTERFLY }

    /** Per-style art parameters. {@code grip}/{@code grip2} colour the handle,
     *  {@code finish} textures the blade, {@code metal} colours the fittings and
     *  {@code pivot} is the style's pivot X in model pixels. */
    record Spec(Shape shape, KnifeArt.Finish finish, int grip, int grip2, int metal, float pivot) {}

    /**
     * Indexed by a style's position within its run of knife styles; index() maps a style to that
     * position.
     */
    private static final Spec[] SPECS = new Spec[0];

    private KnifeModel() {}

    static int index(int style) {
        if (PixelBlades.knife(style) == PixelBlades.Knife.NONE) return -1;
        // walk back to the first knife style of this run
        int first = style;
        while (first > 6 && PixelBlades.knife(first - 1) != PixelBlades.Knife.NONE) first--;
        int i = style - first;
        // Any position past the end of SPECS gives -1, the same result as a non-knife style.
        return i >= 0 && i < SPECS.length ? i : -1;
    }

    public static boolean has(int style) { return def(style) != null; }

    /** Style → its {@link KnifeRegistry.Def} entry, by position within the run
     *  of knife styles; null when out of range. */
    public static KnifeRegistry.Def def(int style) {
        if (PixelBlades.knife(style) == PixelBlades.Knife.NONE) return null;
        int first = style;
        while (first > 6 && PixelBlades.knife(first - 1) != PixelBlades.Knife.NONE) first--;
        int i = style - first;
        List<KnifeRegistry.Def> all = KnifeRegistry.all();
        return i >= 0 && i < all.size() ? all.get(i) : null;
    }

    /** Pivot X in model pixels, per-style (from {@link Spec}). */
    static float pivot(int style) {
        int i = index(style);
        return i >= 0 && i < SPECS.length ? SPECS[i].pivot() : 0f;
    }

    /** Paints one style: a procedural finish over the blade, a patterned grip
     *  over the handle, and metallic fittings. */
    public static void paint(Tex t, int style) {
        // An index of -1 is clamped to 0, so an unknown style is painted with the first spec.
        Spec s = SPECS[Math.max(0, index(style))];
        // Blade: finish across the strip + a bright glint along v.
        var b = KatanaMesh.BLADE;
        for (int y = 0; y < (int) b.h(); y++) {
            for (int x = 0; x < (int) b.w(); x++) {
                float u = x / b.w(), v = y / b.h();
                // The second argument maps v from [0, 1) onto [-1, 1). The last two arguments
                // group the pixels into 3×3 cells.
                int c = s.finish().at(u, v * 2f - 1f, x / 3, y / 3);
                // A Gaussian band centred at v = 0.42 with a peak of 0.35. At v = 0.49 it is
                // 0.35·e⁻¹ ≈ 0.13.
                float glint = (float) Math.exp(-Math.pow((v - 0.42f) / 0.07f, 2)) * 0.35f;
                // Past v = 0.9 the weight can exceed 1, and mix clamps it to 1.
                c = mix(c, 0xFFFFFF, glint + (v > 0.9f ? 0.35f : 0f));    // edge highlight
                if (v < 0.06f) c = mix(c, 0, 0.35f);                      // spine shadow
                // The helpers return 24-bit RGB, so full alpha is set here.
                t.set((int) b.u() + x, (int) b.v() + y, 0xFF000000 | c);
            }
        }
        // Grip: shape-specific pattern.
        var h = KatanaMesh.HANDLE;
        for (int y = 0; y < (int) h.h(); y++) {
            for (int x = 0; x < (int) h.w(); x++) {
                float u = x / h.w(), v = y / h.h();
                int c = switch (s.shape()) {
                    // The colour toggles every 7 units of x + 2y, which makes stripes slanting
                    // across the grip.
                    case SKELETON -> ((x + y * 2) / 7) % 2 == 0 ? s.grip() : s.grip2();   // diagonal stripes
                    case MERCY -> mix(s.grip(), s.grip2(),
                            (float) Math.abs(Math.sin(u * 40 + v * 3)) * 0.5f);           // fine waves
                    // Rows 0 to 3 of every 20 use grip2.
                    case TOMAHAWK -> (y / 4) % 5 == 0 ? s.grip2() : s.grip();           // bands
                    case KARAMBIT, BUTTERFLY -> mix(s.grip(), s.grip2(), v * 0.6f);       // gradient
                    // Two of every eight columns are darkened, which draws the cord lines.
                    default -> ((x % 8) < 2 ? mix(s.grip(), 0, 0.35f)
                            : mix(s.grip(), s.grip2(), v * 0.5f));                 // cord wrap
                };
                // The shade factor runs from 0.75 at both edges to 1.10 at v = 0.5.
                float shade = 0.75f + 0.35f * (float) Math.sin(v * Math.PI);   // barrel shading
                t.set((int) h.u() + x, (int) h.v() + y, 0xFF000000 | shadeRgb(c, shade));
            }
        }
        // Fittings: the style's metal, a matte dark, a lightened metal and steel.
        metal(t, KatanaMesh.ACCENT, s.metal());
        metal(t, KatanaMesh.DARK, 0x1C1C20);
        metal(t, KatanaMesh.HOLES, mix(s.metal(), 0xFFFFFF, 0.25f));
        metal(t, KatanaMesh.STEEL, 0xC4C7CC);
    }

    /** Brushed-metal fill: vertical gradient + horizontal specular streak. */
    private static void metal(Tex t, KatanaMesh.Region r, int base) {
        for (int y = 0; y < (int) r.h(); y++) {
            for (int x = 0; x < (int) r.w(); x++) {
                float v = y / r.h();
                // The gradient runs from base × 1.25 at the top to base × 0.6 at the bottom.
                int c = mix(shadeRgb(base, 1.25f), shadeRgb(base, 0.6f), v);
                // A streak centred at v = 0.25 with a peak of 0.3.
                c = mix(c, 0xFFFFFF, 0.3f * (float) Math.exp(-Math.pow((v - 0.25f) / 0.08f, 2)));
                t.set((int) r.u() + x, (int) r.v() + y, 0xFF000000 | c);
            }
        }
    }

    // ─── GEOMETRY ───

    private static float smooth(float e0, float e1, float x) {
        float t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0)));
        // A Hermite ease with zero slope at both ends; for example, smooth(0, 1, 0.5) = 0.5.
        return t * t * (3 - 2 * t);
    }

    /** Blade thickness: thickest at v=0, thinning towards v=1 and slightly
     *  towards the tip, never below 0.02. */
    private static final KatanaMesh.Thickness BEVEL =
            (u, v) -> Math.max(0.020f, 0.19f * (float) Math.pow(1 - v, 1.3) * (1 - 0.3f * u));

    /** Straight blade of width {@code w}: both outlines narrow from
     *  {@code tipStart} towards the tip by the {@code clip} fraction. */
    private static void straight(KatanaMesh m, float len, float w, float clip, float belly, float tipStart) {
        m.blade(u -> {
            float k = smooth(tipStart, 1, u);
            // The left edge moves in by clip·w over the tip. For M9 (w = 2.5, clip = 0.3) it goes
            // from -1.25 to -0.5.
            return new float[]{-w / 2 + clip * w * k, 0.2f + u * len};
        }, u -> {
            // The right edge starts narrowing 0.1 earlier than the left edge.
            float k = smooth(tipStart - 0.1f, 1, u);
            // At u = 1 this gives w/2 - w(1 - clip) = -w/2 + clip·w, the left edge's end point, so
            // the two outlines close at a single tip.
            float x = w / 2 - w * (1 - clip) * k - belly * (float) Math.sin(Math.PI * u) * 0.0f;
            // The max stops the right outline from crossing the left one while both are narrowing.
            return new float[]{Math.max(-w / 2 + clip * w * smooth(tipStart, 1, u), x), 0.2f + u * len - belly * k};
        }, BEVEL, 40, 6, KatanaMesh.BLADE);
    }

    /** Handle cylinder with a slight swell in the middle. */
    private static void handle(KatanaMesh m, float y0, float y1, float a, float b, KatanaMesh.Region r) {
        int n = 14;
        float[][] path = new float[n][];
        float[] aa = new float[n], bb = new float[n];
        for (int i = 0; i < n; i++) {
            float u = (float) i / (n - 1);
            // The path bows 0.05 towards +X at mid-length.
            path[i] = new float[]{0.05f * (float) Math.sin(u * Math.PI), y0 + (y1 - y0) * u, 0};
            // The cross-section swells to 1.08 times its radius at mid-length.
            float swell = 1 + 0.08f * (float) Math.sin(u * Math.PI);
            aa[i] = a * swell;
            bb[i] = b * swell;
        }
        m.tube(path, aa, bb, 14, r, false, true);
    }

    /** Builds the mesh for one style; {@code swing} is only used by the butterfly. */
    public static void draw(KatanaMesh m, int style, float swing) {
        // Same clamp as in paint: an unknown style gets the first spec's shape.
        Spec s = SPECS[Math.max(0, index(style))];
        switch (s.shape()) {
            case M9 -> {
                // Clip blade, guard, pommel ring, five spacers.
                straight(m, 10f, 2.5f, 0.30f, 0, 0.78f);
                m.box(-1.9f, -0.4f, -0.4f, 1.9f, 0.2f, 0.4f, KatanaMesh.ACCENT);     // cross guard
                m.torus(new float[]{2.4f, -0.1f, 0}, new float[]{1, 0, 0}, new float[]{0, 1, 0},
                        0.70f, 0.18f, 16, 6, KatanaMesh.ACCENT);                       // pommel ring
                handle(m, -0.4f, -6f, 0.8f, 0.6f, KatanaMesh.HANDLE);
                for (int i = 0; i < 5; i++) {                                         // spacers
                    // The spacers run from y = -1.2 to -5.2, all inside the handle span of -0.4 to
                    // -6.
                    float y = -1.2f - i * 1.0f;
                    m.torus(new float[]{0, y, 0}, new float[]{1, 0, 0}, new float[]{0, 0, 1},
                            0.80f, 0.09f, 18, 5, KatanaMesh.DARK);
                }
                m.box(-0.75f, -6.5f, -0.55f, 0.75f, -6f, 0.55f, KatanaMesh.ACCENT);  // pommel
            }
            case PUSH -> {
                // Push dagger: short pointed blade, guard, a crossbar handle,
                // three finger rings and a bar below them.
                m.blade(u -> new float[]{-1.9f * (1 - smooth(0.25f, 1, u)), 1.0f + u * 6.4f},
                        u -> new float[]{1.9f * (1 - smooth(0.25f, 1, u)), 1.0f + u * 6.4f},
                        (u, v) -> Math.max(0.020f, 0.2f * (1 - Math.abs(v * 2 - 1))), 30, 6, KatanaMesh.BLADE);
                m.box(-0.7f, -0.1f, -0.45f, 0.7f, 1.05f, 0.45f, KatanaMesh.DARK);      // guard
                float[][] path = {{-2.4f, -0.55f, 0}, {-1.2f, -0.75f, 0}, {0, -0.8f, 0},
                        {1.2f, -0.75f, 0}, {2.4f, -0.55f, 0}};                         // crossbar
                m.tube(path, new float[]{0.50f, 0.55f, 0.58f, 0.55f, 0.50f},
                        new float[]{0.42f, 0.45f, 0.48f, 0.45f, 0.42f}, 14, KatanaMesh.HANDLE, false, true);
                // The three rings sit at x = -1.35, 0 and +1.35.
                for (int i = -1; i <= 1; i++)                                         // finger rings
                    m.torus(new float[]{i * 1.35f, -2.0f, 0}, new float[]{1, 0, 0}, new float[]{0, 1, 0},
                            0.62f, 0.2f, 18, 6, KatanaMesh.ACCENT);
                m.box(-2.3f, -2.85f, -0.25f, 2.3f, -2.5f, 0.25f, KatanaMesh.ACCENT); // bottom bar
            }
            case SKELETON -> {
                straight(m, 8.8f, 2.2f, 0.25f, 0, 0.55f);
                m.box(-1.2f, -0.35f, -0.35f, 1.2f, 0.15f, 0.35f, KatanaMesh.DARK);   // guard
                handle(m, -0.35f, -4.8f, 0.55f, 0.40f, KatanaMesh.HANDLE);           // grip
                // Pommel ring (slim ring, not a ball).
                m.torus(new float[]{0, -5.6f, 0}, new float[]{1, 0, 0}, new float[]{0, 1, 0},
                        0.85f, 0.22f, 20, 8, KatanaMesh.DARK);
            }
            case HUNTSMAN -> {
                // Clip blade with spine teeth, guard, grip, washer.
                straight(m, 10f, 2.6f, 0.38f, 0, 0.70f);
                for (int i = 0; i < 6; i++) {                                        // spine teeth
                    // The teeth cover y = 1.4 to 1.4 + 5·0.85 + 0.75 = 6.4.
                    float y = 1.4f + i * 0.85f;
                    // x = -1.3 is the blade's left edge (-2.6 / 2), so each tooth sits on the
                    // spine and peaks at x = -1.85.
                    m.blade(u -> new float[]{-1.3f, y + u * 0.75f},
                            u -> new float[]{-1.3f - 0.55f * (1 - Math.abs(u * 2 - 1)), y + u * 0.75f},
                            (u, v) -> 0.12f * (1 - v * 0.8f), 4, 2, STEEL_R);
                }
                m.box(-1.7f, -0.4f, -0.4f, 1.7f, 0.2f, 0.4f, KatanaMesh.DARK);       // guard
                handle(m, -0.4f, -5.8f, 0.82f, 0.62f, KatanaMesh.HANDLE);
                m.box(-0.8f, -6.3f, -0.6f, 0.8f, -5.8f, 0.6f, KatanaMesh.DARK);      // washer
            }
            case MERCY -> {
                // Blade, guard, grip with paired side rings, pommel block.
                straight(m, 9.6f, 2.4f, 0.32f, 0, 0.68f);                            // blade
                m.box(-1.6f, -0.4f, -0.42f, 1.6f, 0.2f, 0.42f, KatanaMesh.ACCENT);   // guard
                handle(m, -0.4f, -5.6f, 0.85f, 0.60f, KatanaMesh.HANDLE);
                for (int i = 0; i < 3; i++) {                                        // side rings
                    float y = -1.4f - i * 1.6f;
                    // A pair of rings at z = -0.6 and +0.6 for each row.
                    for (int side = -1; side <= 1; side += 2)
                        m.torus(new float[]{0, y, side * 0.6f}, new float[]{1, 0, 0}, new float[]{0, 1, 0},
                                0.18f, 0.12f, 10, 5, KatanaMesh.ACCENT);
                }
                m.box(-0.85f, -6.1f, -0.62f, 0.85f, -5.6f, 0.62f, KatanaMesh.ACCENT);
            }
            case TAC -> {
                // Long narrow blade, guard, slim handle, four-ring wrap, pommel cap.
                m.blade(u -> new float[]{-0.75f * (1 - u * 0.92f), 0.2f + u * 10.5f},
                        u -> new float[]{0.75f * (1 - u * 0.92f), 0.2f + u * 10.5f},
                        (u, v) -> Math.max(0.020f, 0.16f * (1 - Math.abs(v * 2 - 1)) * (1 - 0.4f * u)), 40, 6, KatanaMesh.BLADE);
                m.box(-1.2f, -0.3f, -0.3f, 1.2f, 0.2f, 0.3f, KatanaMesh.DARK);       // guard
                handle(m, -0.3f, -5.6f, 0.55f, 0.45f, KatanaMesh.HANDLE);
                for (int i = 0; i < 4; i++) {                                        // ring wrap
                    m.torus(new float[]{0, -1.2f - i * 1.1f, 0}, new float[]{1, 0, 0}, new float[]{0, 0, 1},
                            0.55f, 0.07f, 16, 5, KatanaMesh.DARK);
                }
                m.box(-0.6f, -6.1f, -0.5f, 0.6f, -5.6f, 0.5f, KatanaMesh.DARK);      // pommel cap
            }
            case TOMAHAWK -> tomahawk(m);
            case KARAMBIT -> karambit(m);
            case BUTTERFLY -> butterfly(m, swing);
        }
    }

    private static final KatanaMesh.Region STEEL_R = KatanaMesh.STEEL;

    /** Throwing axe: haft, a bulging bit on +X, a back spike on -X, head block
     *  and butt cap. */
    private static void tomahawk(KatanaMesh m) {
        int n = 16;
        float[][] path = new float[n][];
        float[] a = new float[n], b = new float[n];
        for (int i = 0; i < n; i++) {
            float u = (float) i / (n - 1);
            // The haft runs from y = -4.5 to 9.5 and bows 0.15 towards +X at the middle.
            path[i] = new float[]{0.15f * (float) Math.sin(u * Math.PI), -4.5f + u * 14f, 0};
            a[i] = 0.62f - 0.08f * u;                                        // radius along X
            b[i] = 0.50f - 0.06f * u;                                        // radius along Z
        }
        m.tube(path, a, b, 14, KatanaMesh.HANDLE, false, true);
        m.blade(u -> new float[]{0.55f, 6.3f + u * 3.0f},                    // inner edge at the haft
                u -> {
                    float e = (float) Math.sin(Math.PI * u);
                    // The cutting edge spans y = 4.6 to 10.8 against the inner edge's 6.3 to 9.3,
                    // so the bit fans out beyond the head.
                    return new float[]{4.6f + 0.5f * e, 4.6f + u * 6.2f};    // bulging bit edge (+X)
                }, (u, v) -> Math.max(0.030f, 0.42f * (float) Math.pow(1 - v, 1.4)), 30, 8, KatanaMesh.BLADE);
        m.blade(u -> new float[]{-0.55f, 7.0f + u * 1.6f},                   // back spike
                u -> new float[]{-0.55f - 2.6f * (1 - Math.abs(u * 2 - 1)), 7.0f + u * 1.6f},
                (u, v) -> Math.max(0.030f, 0.30f * (1 - v)), 12, 6, KatanaMesh.DARK);
        // Head block.
        m.box(-0.75f, 6.0f, -0.62f, 0.75f, 9.6f, 0.62f, KatanaMesh.DARK);
        m.box(-0.5f, -5.0f, -0.55f, 0.5f, -4.5f, 0.55f, KatanaMesh.DARK);    // pommel cap
    }

    /** Karambit: a curved blade, guard, grooved grip and a finger ring. */
    private static void karambit(KatanaMesh m) {
        float len = 8.5f;
        m.blade(u -> {
            // The sweep reaches 1.25 rad, about 72°, at the tip.
            double a = u * 1.25;                                             // rad, tip bows +X
            // At u = 1 the spine ends near (2.71, 6.49).
            return new float[]{(float) (-0.90f + (1 - Math.cos(a)) * len * 0.62f),
                    (float) (0.2f + Math.sin(a) * len * 0.78f)};
        }, u -> {
            double a = u * 1.25;
            // The width goes from 2.05 at the base to 0.05 at the tip, so the two outlines never
            // quite meet.
            float w = 2.0f * (1 - smooth(0.55f, 1, u)) + 0.05f;              // wide base, narrowing tip
            float cx = (float) (-0.90f + (1 - Math.cos(a)) * len * 0.62f);
            float cy = (float) (0.2f + Math.sin(a) * len * 0.78f);
            // The offset direction (cos a, -sin a) points along +X at the base and turns with the
            // curve.
            return new float[]{cx + w * (float) Math.cos(a), cy - w * (float) Math.sin(a)};
        }, BEVEL, 48, 6, KatanaMesh.BLADE);
        m.box(-1.3f, -0.4f, -0.4f, 1.3f, 0.25f, 0.4f, KatanaMesh.DARK);      // guard
        float[][] path = new float[12][];
        float[] a = new float[12], b = new float[12];
        for (int i = 0; i < 12; i++) {                                       // grip
            float u = i / 11f;
            path[i] = new float[]{0.6f * u * u, -0.4f - u * 4.6f, 0};
            // sin(3πu) narrows the grip to 0.66 at u = 1/6 and u = 5/6 and widens it to 0.90 at u
            // = 1/2.
            a[i] = 0.78f - 0.12f * (float) Math.sin(u * Math.PI * 3);        // finger grooves
            b[i] = 0.55f;
        }
        m.tube(path, a, b, 14, KatanaMesh.HANDLE, false, true);
        // The loop is centred at y = -6.4, below the grip's end at -5.0.
        m.torus(new float[]{0.7f, -6.4f, 0}, new float[]{1, 0, 0}, new float[]{0, 1, 0},
                1.35f, 0.35f, 24, 8, KatanaMesh.HOLES);                      // finger loop
    }

    /** Butterfly knife: a straight blade and two handle halves rotated by
     *  {@code swing} degrees in opposite directions, plus a butt piece. */
    private static void butterfly(KatanaMesh m, float swing) {
        straight(m, 9.2f, 1.9f, 0.30f, 0, 0.75f);                            // single blade
        for (int side = -1; side <= 1; side += 2) {
            var s = m.m();
            // Each half is pushed and popped separately. Without the pop, the first half's swing
            // would carry into the second half and the butt piece.
            s.method_22903();
            // The offset is side × 0.6 / 16 = ±0.0375.
            s.method_46416(side * 0.6f / 16f, 0, 0);
            // The halves swing in opposite directions because side flips the sign.
            s.method_22907(class_7833.field_40718.rotationDegrees(side * swing));
            m.box(-0.50f, -6.2f, -0.36f, -0.25f, 0.1f, 0.36f, KatanaMesh.HANDLE); // scale half
            m.box(0.25f, -6.2f, -0.36f, 0.50f, 0.1f, 0.36f, KatanaMesh.HANDLE);   // scale half
            for (float y : new float[]{-0.3f, -2.2f, -4.1f, -6.0f})          // bands share the handle's angle
                m.box(-0.5f, y - 0.25f, -0.3f, 0.5f, y, 0.3f, KatanaMesh.HANDLE);
            m.box(-0.12f, -3.6f, -0.2f, 0.12f, -2.6f, 0.2f, KatanaMesh.ACCENT);  // inlay
            s.method_22909();
        }
        // Drawn outside the push/pop, so the butt piece does not swing.
        m.box(-0.30f, -6.6f, -0.3f, 0.30f, -6.2f, 0.3f, KatanaMesh.ACCENT);  // butt piece
    }

    // RGB helpers over Tex's ARGB mix/shade; k is clamped to [0, 1] for mix.
    private static int mix(int a, int b, float k) { return Tex.mix(0xFF000000 | a, 0xFF000000 | b, Math.max(0, Math.min(1, k))) & 0xFFFFFF; }
    private static int shadeRgb(int c, float k) { return Tex.shade(0xFF000000 | c, k) & 0xFFFFFF; }
}
