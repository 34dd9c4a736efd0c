/*
 * Builds the 3D models and paints the textures for mesh sword styles 2 to 5. draw picks a builder
 * by style, and each builder adds a blade strip, guard pieces, a handle tube and a pommel to a
 * KatanaMesh, tagging every piece with a texture region. paint fills those same regions in a Tex:
 * a per-style blade gradient, a banded handle wrap and four metal gradients. Colors are handled as
 * 24-bit RGB, and opaque alpha is added only around Tex calls and when writing pixels.
 */
package vibe.launch.client.katana;

import vibe.launch.client.cosmetics.Tex;

/**
 * Mesh sword styles 2 to 5: model builders and texture painters.
 */
final class Swords {
private Swords() {}

static final int AMETHYST = 2, DRAGON = 3, LILAC = 4, ROYAL = 5;

/**
 * Smoothstep: clamps (t - a) / (b - a) to [0, 1], then eases it with 3f² - 2f³. For example, a =
 * 0.86, b = 1, t = 0.93 gives f = 0.5 and a result of 0.5. Every call here passes a different a
 * and b, which keeps the division defined.
 */
private static float smooth(float a, float b, float t) {
    float f = Math.max(0f, Math.min(1f, (t - a) / (b - a)));
    return f * f * (3f - 2f * f);
}

/**
 * Uses floor, so negative inputs also land in [0, 1); for example, -0.25 gives 0.75.
 */
private static float frac(float v) { return v - (float) Math.floor(v); }

static void draw(KatanaMesh m, int style) {
    // Any style other than 2, 3 or 4 builds the royal sword, including out-of-range ids.
    switch (style) {
        case AMETHYST -> amethyst(m);
        case DRAGON -> dragon(m);
        case LILAC -> lilac(m);
        default -> royal(m);
    }
}

// ---------------- AMETHYST: serrated shard ----------------

private static void amethyst(KatanaMesh m) {
    float len = 21, base = 0.6f;
    // The edge curves map u in [0, 1] along the blade to an x, y point; the left edge shifts 0.2
    // right over the last tenth, toward the tip.
    m.blade(u -> new float[]{ -0.45f + 0.2f * smooth(0.9f, 1f, u), base + u * len },
        u -> {
            // frac(u * 11) ramps from 0 to 0.32 and then drops, giving about nine sawtooth teeth
            // before u = 0.85. For example, u = 0.5 gives 0.16.
            float teeth = u < 0.85f ? 0.32f * frac(u * 11f) : 0f;
            float point = smooth(0.86f, 1f, u);
            // At u = 1 the point term pulls the right edge to x = -0.45 and drops it 0.4, near the
            // left edge's tip at x = -0.25.
            return new float[]{ 0.45f + teeth - 0.9f * point, (base + u * len) - 0.4f * point };
        },
        (u, v) -> Math.max(0.03f, 0.2f * (1f - 0.4f * u) * (1f - 0.7f * v)),
        96, 6, KatanaMesh.BLADE);
    // Guard block
    m.box(-0.9f, -0.1f, -0.4f,  0.9f, 0.6f, 0.4f, KatanaMesh.ACCENT);
    handle(m, 7.4f, 0.55f, 0.45f);
    // Pommel
    m.box(-0.5f, -8.3f, -0.5f,  0.5f, -7.4f, 0.5f, KatanaMesh.ACCENT);
}

// ---------------- DRAGON: curved blade with a flame-serrated edge, ringed guard ----------------

private static void dragon(KatanaMesh m) {
    // The blade bends left along a parabola; at u = 1 the center sits at x = -2.2.
    float len = 16.5f, base = 0.8f;
    KatanaMesh.Curve center = u -> new float[]{ -2.2f * u * u, base + u * len };
    // Strip along the curve; flame-serrated right edge
    m.blade(u -> { float[] c = center.at(u); float w = 2.2f + 1.0f * (float) Math.sin(u * Math.PI * 0.85); return new float[]{ c[0] - w * 0.35f, c[1] }; },
        u -> {
            float[] c = center.at(u); float w = 2.2f + 1.0f * (float) Math.sin(u * Math.PI * 0.85);
            // Only the positive half of the wavy sine survives, squared, so flames are separate
            // bumps; the last factor fades them out above u = 0.85.
            float flame = 0.45f * (float) Math.pow(Math.max(0, Math.sin(u * 38f + Math.sin(u * 9f))), 2) * (1f - smooth(0.85f, 1f, u));
            float point = smooth(0.8f, 1f, u);
            // Width w runs from 2.2 at the base to about 3.2 near u = 0.59. At u = 1 the point
            // term gives c - 0.35w, exactly the left edge's x, so the two edges meet.
            return new float[]{ c[0] + w * 0.65f + flame - w * point, c[1] - 1.2f * point };
        },
        (u, v) -> Math.max(0.03f, 0.3f * (1f - 0.3f * u) * (1f - 0.75f * v)),
        96, 8, KatanaMesh.BLADE);
    // Crossguard bar with a ring at each end
    m.box(-2.6f, -0.2f, -0.55f,  2.6f, 0.8f, 0.55f, KatanaMesh.HOLES);
    // The rings lie in the XY plane, centered at x = ±2.9, just beyond the bar ends at ±2.6.
    m.torus(new float[]{ -2.9f, 0.6f, 0 }, new float[]{1, 0, 0}, new float[]{0, 1, 0}, 0.75f, 0.28f, 18, 8, KatanaMesh.ACCENT);
    m.torus(new float[]{ 2.9f, 0.6f, 0 }, new float[]{1, 0, 0}, new float[]{0, 1, 0}, 0.75f, 0.28f, 18, 8, KatanaMesh.ACCENT);
    // Handle + sphere pommel
    handle(m, 6.6f, 0.6f, 0.5f);
    // The handle ends at -0.2 - 6.6 = -6.8, so the sphere, with its top at -6.65, overlaps it
    // slightly.
    sphere(m, 0, -7.4f, 0.75f, KatanaMesh.HOLES);
}

// ---------------- LILAC: leaf blade, hexagonal guard, diamond pommel ----------------

private static void lilac(KatanaMesh m) {
    // Both edges share p, so at u = 1 they meet at x = 0, lifted 0.6 above the blade length.
    float len = 16.0f, base = 0.8f;
    // Leaf profile narrowing to a point
    m.blade(u -> { float p = smooth(0.86f, 1f, u); return new float[]{ -1.05f + 1.05f * p, base + u * len + 0.6f * p }; },
        u -> { float p = smooth(0.86f, 1f, u); return new float[]{ 1.05f - 1.05f * p, base + u * len + 0.6f * p }; },
        (u, v) -> Math.max(0.03f, 0.32f * (1f - Math.abs(v - 0.5f) * 1.7f)),
        72, 9, KatanaMesh.BLADE);
    // Hexagonal guard plus a collar
    m.prism(new float[][]{{-3.4f,0f},{-1.6f,0.75f},{1.6f,0.75f},{3.4f,0f},{1.6f,-0.75f},{-1.6f,-0.75f}}, -0.2f, 0.8f, KatanaMesh.ACCENT);
    // The collar sits on top of the hexagon, which ends at y = 0.8.
    m.box(-1.2f, 0.8f, -0.45f,  1.2f, 1.3f, 0.45f, KatanaMesh.ACCENT);
    // Handle + diamond pommel
    handle(m, 6.2f, 0.58f, 0.48f);
    // The diamond spans y -7.6 to -6.4, starting right where the handle, at -0.2 - 6.2, ends.
    m.prism(new float[][]{{-0.7f,0f},{0f,0.7f},{0.7f,0f},{0f,-0.7f}}, -7.6f, -6.4f, KatanaMesh.STEEL);
}

// ---------------- ROYAL: straight blade, ringed crossguard, sphere pommel ----------------

private static void royal(KatanaMesh m) {
    // This has the same leaf-style taper as lilac but narrower, with the tip starting at u = 0.88
    // and lifted 0.5.
    float len = 16.5f, base = 0.8f;
    m.blade(u -> { float p = smooth(0.88f, 1f, u); return new float[]{ -0.95f + 0.95f * p, base + u * len + 0.5f * p }; },
        u -> { float p = smooth(0.88f, 1f, u); return new float[]{ 0.95f - 0.95f * p, base + u * len + 0.5f * p }; },
        (u, v) -> Math.max(0.03f, 0.3f * (1f - Math.abs(v - 0.5f) * 1.6f)),
        72, 9, KatanaMesh.BLADE);
    // Crossguard bar with a ring at each end
    m.box(-3.0f, -0.2f, -0.55f,  3.0f, 0.85f, 0.55f, KatanaMesh.HOLES);
    // The rings sit at y = 1.1, above the bar's top at 0.85.
    m.torus(new float[]{ -3.3f, 1.1f, 0 }, new float[]{1, 0, 0}, new float[]{0, 1, 0}, 0.65f, 0.25f, 18, 8, KatanaMesh.HOLES);
    m.torus(new float[]{ 3.3f, 1.1f, 0 }, new float[]{1, 0, 0}, new float[]{0, 1, 0}, 0.65f, 0.25f, 18, 8, KatanaMesh.HOLES);
    // Diamond centerpiece + bar
    m.prism(new float[][]{{-0.55f,0f},{0f,0.55f},{0.55f,0f},{0f,-0.55f}}, -0.1f, 0.95f, KatanaMesh.ACCENT);
    m.box(-0.35f, 0.1f, -0.7f,  0.35f, 0.75f, 0.7f, KatanaMesh.ACCENT);
    // Handle + sphere pommel with a band
    handle(m, 6.4f, 0.58f, 0.48f);
    sphere(m, 0, -7.2f, 0.8f, KatanaMesh.HOLES);
    // The band is 0.85 deep in z, past the sphere's radius of 0.8, so it shows around the pommel.
    m.box(-0.3f, -7.5f, -0.85f,  0.3f, -6.9f, 0.85f, KatanaMesh.ACCENT);
}

// ---------------- shared pieces ----------------

/** Handle running down from the guard, with two constant radii. */
private static void handle(KatanaMesh m, float len, float topR, float botR) {
    // The handle is a straight vertical path of 20 samples from y = -0.2 down by len. Every sample
    // gets the same rx and ry, so the cross-section never changes along the handle.
    int n = 20;
    float[][] path = new float[n][];
    float[] rx = new float[n], ry = new float[n];
    for (int s = 0; s < n; s++) {
        float t = s / (float) (n - 1);
        path[s] = new float[]{0, -0.2f - t * len, 0};
        rx[s] = topR; ry[s] = botR;
    }
    m.tube(path, rx, ry, 14, KatanaMesh.HANDLE, false, true);
}

/** A sphere as a short tube (pommel gem). */
private static void sphere(KatanaMesh m, float cx, float cy, float r, KatanaMesh.Region reg) {
    int n = 8;
    float[][] path = new float[n][];
    float[] rr = new float[n];
    for (int s = 0; s < n; s++) {
        float t = s / (float) (n - 1);
        path[s] = new float[]{cx, cy + r - t * 2 * r, 0};
        // The radius follows a circle profile, r·sqrt(1 - (1 - 2t)²): it is r at t = 0.5 and 0 at
        // both ends, clamped to 0.08 so the end rings keep some size.
        rr[s] = Math.max(0.08f, r * (float) Math.sqrt(Math.max(0, 1 - (1 - 2 * t) * (1 - 2 * t))));
    }
    m.tube(path, rr, rr, 14, reg, false, true);
}

// ---------------- textures ----------------

/** Paints the blade, handle and metal regions; custom colors replace the style defaults. */
static void paint(Tex t, int style, boolean custom, int base, int wrap, int guard) {
    KatanaMesh.Region blade = KatanaMesh.BLADE;
    // u and v are normalized within the blade region, and u(), v() offset each pixel into the
    // shared texture. A base of -1 selects the style's own colors.
    for (int yy = 0; yy < (int) blade.h(); yy++) for (int xx = 0; xx < (int) blade.w(); xx++) {
        float u = xx / blade.w(), v = yy / blade.h();
        int c = switch (style) {
            case AMETHYST -> amethystBlade(u, v, custom ? base : -1);
            case DRAGON -> dragonBlade(u, v, custom ? base : -1);
            case LILAC -> lilacBlade(u, v, custom ? base : -1);
            default -> royalBlade(u, v, custom ? base : -1);
        };
        t.set((int) blade.u() + xx, (int) blade.v() + yy, 0xFF000000 | c);
    }
    // Wrap (handle): diagonal bands of shaded wrap color
    int grip = custom ? wrap : switch (style) {
        case AMETHYST -> 0x24122E;
        case DRAGON -> 0x3A1A12;
        case LILAC -> 0x22203F;
        default -> 0x4A1F6E;
    };
    KatanaMesh.Region handleReg = KatanaMesh.HANDLE;
    for (int yy = 0; yy < (int) handleReg.h(); yy++) for (int xx = 0; xx < (int) handleReg.w(); xx++) {
        float tt = yy / handleReg.h();
        // Diagonal stripes repeat ten times down the handle, sheared 1.5 bands across its width.
        float band = frac(tt * 10f + xx / handleReg.w() * 1.5f);
        // The first 75% of each band brightens along a sine arc to a peak of 1.3 (band = 0.375);
        // the rest is a dark 0.45 gap.
        int c = band < 0.75f ? shade(grip, 0.8f + 0.5f * (float) Math.sin(band / 0.75f * Math.PI)) : shade(grip, 0.45f);
        t.set((int) handleReg.u() + xx, (int) handleReg.v() + yy, 0xFF000000 | c);
    }
    // Metal parts: accent + holes + dark + steel, each a gradient with a highlight band
    int accent = custom ? guard : switch (style) {
        case AMETHYST -> 0x3B1450;
        case DRAGON -> 0xE8DCC0;
        case LILAC -> 0xC9CCD3;
        default -> 0xC4122A;
    };
    // Only the accent takes the custom guard color; holes, dark and steel keep fixed colors.
    metal(t, KatanaMesh.ACCENT, accent, shade(accent, 0.5f));
    metal(t, KatanaMesh.HOLES, 0xE8B84A, 0x8A6420);
    metal(t, KatanaMesh.DARK, 0x26262A, 0x101012);
    metal(t, KatanaMesh.STEEL, 0xC4C7CC, 0x6F727A);
}

// Blade color recipes (custom tints the base; otherwise the style's own colors)

private static int amethystBlade(float u, float v, int base) {
    int steel0 = base >= 0 ? shade(base, 0.45f) : 0x3A0F4A;
    int steel1 = base >= 0 ? base : 0xB0208A;
    int col = mix(steel0, steel1, (float) Math.pow(v, 0.8));
    col = mix(col, 0xFFD8F0, 0.7f * smooth(0.82f, 0.97f, u) * smooth(0.35f, 0.9f, v)); // edge
    // A thin strip above v = 0.92 is lightened halfway toward pink.
    return v > 0.92f ? mix(col, 0xFFC0EA, 0.5f) : col;
}

private static int dragonBlade(float u, float v, int base) {
    int spine = base >= 0 ? shade(base, 0.6f) : 0x5A0A10;
    // A Gaussian bump centered at v = 0.2 brightens the spine band up to a factor of 1.1.
    spine = shade(spine, 0.85f + 0.25f * (float) Math.exp(-Math.pow((v - 0.2f) / 0.08f, 2)));
    // The fire line wavers between v = 0.33 and 0.57. Pixels past it blend from red to orange by k
    // in [0, 1], and the 0.05 floor keeps the division bounded.
    float fire = 0.45f + 0.12f * (float) Math.sin(u * 40f + Math.sin(u * 9f) * 1.5f);
    if (v > fire) { float k = (v - fire) / Math.max(0.05f, 1f - fire);
        spine = mix(base >= 0 ? base : 0xD8261A, 0xFF8A2A, k);
        // k⁵ keeps the pale tint to the outermost part of the flame.
        spine = mix(spine, 0xFFE0A0, (float) Math.pow(k, 5) * 0.6f); }
    return spine;
}

private static int lilacBlade(float u, float v, int base) {
    int leaf0 = base >= 0 ? mix(base, 0xFFFFFF, 0.35f) : 0xC9A0FF;
    int leaf1 = base >= 0 ? base : 0xD040B0;
    int col = mix(leaf0, leaf1, u);
    // edge is 0 on the center line and 1 at both sides.
    float edge = Math.abs(v - 0.5f) * 2;
    col = mix(col, 0xFFD6F4, 0.55f * smooth(0.75f, 1f, edge)); // lighter edges
    return mix(col, 0xFFFFFF, 0.25f * (float) Math.exp(-Math.pow((v - 0.5f) / 0.06f, 2))); // bright center line
}

private static int royalBlade(float u, float v, int base) {
    int steel = base >= 0 ? mix(base, 0xFFFFFF, 0.5f) : 0xE9EDF2;
    int col = mix(shade(steel, 0.8f), steel, 1f - Math.abs(v - 0.5f) * 2);
    // The fuller is a gold stripe covering the middle 24% of v for u below 0.8; it replaces the
    // steel color rather than blending with it.
    if (Math.abs(v - 0.5f) < 0.12f && u < 0.8f) col = mix(0xE8B84A, 0xFFF0B0, 1f - Math.abs(v - 0.5f) / 0.12f); // fuller
    return col;
}

private static void metal(Tex t, KatanaMesh.Region r, int bright, int dark) {
    for (int yy = 0; yy < (int) r.h(); yy++) for (int xx = 0; xx < (int) r.w(); xx++) {
        float v = yy / r.h();
        int c = mix(bright, dark, v);
        // A Gaussian highlight centered at v = 0.25 lifts the colors toward white.
        c = mix(c, 0xFFFFFF, 0.35f * (float) Math.exp(-Math.pow((v - 0.25f) / 0.08f, 2))); // highlight near top
        t.set((int) r.u() + xx, (int) r.v() + yy, 0xFF000000 | c);
    }
}

/**
 * Both helpers add opaque alpha for Tex and strip it afterwards, so the recipes work in 24-bit RGB
 * and their callers OR 0xFF000000 back in when writing.
 */
private static int shade(int c, float k) { return Tex.shade(0xFF000000 | c, k) & 0xFFFFFF; }
private static int mix(int a, int b, float k) { return Tex.mix(0xFF000000 | a, 0xFF000000 | b, k) & 0xFFFFFF; }

}
