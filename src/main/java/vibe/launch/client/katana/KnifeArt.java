/*
 * Builds the pixel-art knife sprites. build walks the registry and picks a renderer by each
 * knife's animation string. Each renderer draws handle and guard pixels on a fresh 13×40 canvas,
 * then paints the blade through wide and Canvas.blade. wide takes a centre curve and a half-width
 * curve, both over t, plus a Finish that turns (t, u, x, y) into an RGB int. Canvas.knife closes
 * each renderer and gives the Blade that goes into the output list. Most finishes end in edge for
 * highlight and shadow bands, and renderers that cut holes in the blade call hole after wide.
 */
package vibe.launch.client.katana;

import java.awt.Color;
import java.util.List;

/**
 * The knife painter. The registry knives ({@link KnifeRegistry}) are painted
 * here by silhouette plus one of the finish palettes. Everything goes through
 * the same {@link PixelArt} pipeline.
 */
final class KnifeArt {

    private KnifeArt() {}

    /** Smooth value noise on a 3-pixel grid, used by the finishes. */
    static float soft(int x, int y) {
        float fx = x / 3f, fy = y / 3f;
        int xi = (int) Math.floor(fx), yi = (int) Math.floor(fy);
        float tx = fx - xi, ty = fy - yi;
        tx = tx * tx * (3 - 2 * tx);
        ty = ty * ty * (3 - 2 * ty);
        // Hash values at the four corners of the 3-pixel cell around (x, y); the result blends
        // them, so it stays between the smallest and largest of the four.
        float a = PixelArt.hash(xi, yi), b = PixelArt.hash(xi + 1, yi);
        float c = PixelArt.hash(xi, yi + 1), d = PixelArt.hash(xi + 1, yi + 1);
        // Bilinear blend of the corners with the smoothed weights, so neighbouring cells join
        // without visible seams.
        return (a * (1 - tx) + b * tx) * (1 - ty) + (c * (1 - tx) + d * tx) * ty;
    }

    /**
     * Value noise scaled by 100 and truncated, so finishes can test it against whole-number
     * thresholds such as 70 or 74.
     */
    private static int noise(int x, int y) {
        return (int) (soft(x, y) * 100);
    }

    /**
     * Adds bevel bands by u. Above 0.62 the colour is lightened by a share that grows with u, for
     * example u = 1 gives 0.22 + 0.38 × 0.6 ≈ 0.45. From just above 0.5 up to 0.62 it is darkened
     * by 0.18, and below −0.78 by 0.3. The u > 0.62 test must come before u > 0.5, or the
     * highlight would never be reached.
     */
    private static int edge(int c, float u) {
        if (u > 0.62f) return PixelArt.mix(c, 0xFFFFFF, 0.22f + (u - 0.62f) * 0.6f);
        if (u > 0.5f) return PixelArt.mix(c, 0x000000, 0.18f);
        if (u < -0.78f) return PixelArt.mix(c, 0x000000, 0.3f);
        return c;
    }

    /**
     * Widens every profile by 1.3 and caps the half-width at 5.6. With the usual centre of 6.5
     * that spans at most 0.9 to 12.1, inside the 13-pixel canvas; a half-width of 2.1 becomes
     * 2.73.
     */
    private static void wide(PixelArt.Canvas c, int y0, int y1, PixelArt.Shape center, PixelArt.Shape half,
                             PixelArt.Paint p) {
        c.blade(y0, y1, center, t -> Math.min(5.6f, half.at(t) * 1.3f), p);
    }

    // --- finish palettes ----------------------------------------------------

    interface Finish extends PixelArt.Paint {}

    /**
     * k is clamped to 0..1 and mostly follows t, with small pulls from u and noise. k below 0.5
     * blends the first pair of colours, and the rest blends the second pair. For example, t = 0.5,
     * u = 0 and noise 0.5 give k = 0.45, which is the first pair at 0.9.
     */
    static final Finish MARBLE_FADE = (t, u, x, y) -> {
        float k = Math.max(0, Math.min(1.0f, t * 0.9f + u * 0.08f + (soft(x, y) - 0.5f) * 0.12f));
        int c = k < 0.5f ? PixelArt.mix(0x2A4AFF, 0xFFD22A, k * 2)
                : PixelArt.mix(0xFFD22A, 0xFF2A3A, (k - 0.5f) * 2);
        return edge(c, u);
    };
    /**
     * Wavy bands: rows are shifted by a sine of x, and pixels where the outer sine exceeds 0.2
     * take the light tone.
     */
    static final Finish DAMASCUS = (t, u, x, y) -> edge(
            Math.sin((y + Math.sin(x * 1.4) * 2.2) * 1.2) > 0.2 ? 0xDFE3E8 : 0x8A9098, u);
    /**
     * RUBY, SAPPHIRE and EMERALD share one scheme: noise above the threshold (70, 72, 74) gives a
     * dark fleck, and anything else blends the two gem tones by the smooth noise.
     */
    static final Finish RUBY = (t, u, x, y) ->
            edge(noise(x, y) > 70 ? 0x5A0612 : PixelArt.mix(0xB0142A, 0xFF4A62, soft(x, y)), u);
    static final Finish SAPPHIRE = (t, u, x, y) ->
            edge(noise(x, y) > 72 ? 0x14104A : PixelArt.mix(0x2A22B0, 0x7A6AFF, soft(x, y)), u);
    static final Finish EMERALD = (t, u, x, y) ->
            edge(noise(x, y) > 74 ? 0x063A1E : PixelArt.mix(0x0A8A4A, 0x4AF09A, soft(x, y)), u);
    /**
     * Pixels with u between −0.33 and 0.03 on even rows form a dashed dark line. All others blend
     * mostly by noise and partly by t.
     */
    static final Finish GOLD = (t, u, x, y) -> edge(
            Math.abs(u + 0.15f) < 0.18f && y % 2 == 0
                    ? 0x8A5A10
                    : PixelArt.mix(0xC08A1A, 0xFFE06A, soft(x, y) * 0.6f + t * 0.4f),
            u);
    /**
     * Three tones by noise: above 66 dark, 34 to 66 mid, and 33 or less light.
     */
    static final Finish URBAN = (t, u, x, y) -> {
        int n = noise(x, y);
        return edge(n > 66 ? 0x3A3E46 : (n > 33 ? 0x8A929C : 0xC8D0DA), u);
    };
    /**
     * Two families of diagonal lines. Java's % can give negative remainders for y − 2x, but exact
     * multiples of 7 still give 0, so the lines continue across the whole blade.
     */
    static final Finish WEB = (t, u, x, y) -> edge(
            (x + y) % 5 == 0 || (y - x * 2) % 7 == 0 ? 0x2A0408
                    : PixelArt.mix(0x8A0A1A, 0xD0283A, soft(x, y)), u);
    /**
     * Skips edge and uses its own three flat tones, with the same ±0.6 split on u.
     */
    static final Finish BLACK = (t, u, x, y) ->
            u > 0.6f ? 0x9A9EA6 : (u < -0.6f ? 0x3A3A40 : 0x16161A);
    static final Finish GALAXY = (t, u, x, y) -> edge(
            PixelArt.mix(PixelArt.mix(0x2A1A8A, 0x8A3AFF, t), 0x2AD0D0, soft(x, y) * 0.55f), u);
    static final Finish SUNSET = (t, u, x, y) ->
            edge(PixelArt.mix(0x1A1450, 0xC02A5A, t * 0.8f + soft(x, y) * 0.2f), u);
    static final Finish STORM = (t, u, x, y) -> edge(
            Math.sin(x * 1.7 + y * 0.6) > 0.3 ? 0xE03A4A : PixelArt.mix(0x1A2A8A, 0x4FD0FF, soft(x, y)), u);
    static final Finish MARBLE = (t, u, x, y) -> edge(
            Math.sin(x * 2.1 + y * 0.9 + Math.sin(y * 0.5) * 2) > 0.5 ? 0x9AA0AA : 0xEEF0F4, u);
    /**
     * Hue moves along t and a little across u. HSBtoRGB returns an opaque ARGB value, and the mask
     * drops the alpha byte so edge and mix get a plain RGB int.
     */
    static final Finish RAINBOW = (t, u, x, y) ->
            edge(0xFFFFFF & Color.HSBtoRGB((t * 0.8f + u * 0.1f) % 1.0f, 0.75f, 1.0f), u);
    /**
     * (u + 1) / 2 maps u from −1..1 onto a 0..1 blend, so one side of the blade is darker than the
     * other; the other u-driven finishes below use the same mapping.
     */
    static final Finish STEEL = (t, u, x, y) ->
            edge(PixelArt.mix(0xB8BEC8, 0xF4F6FA, (u + 1) / 2), u);
    static final Finish AMETHYST = (t, u, x, y) ->
            edge(PixelArt.mix(PixelArt.mix(0x5A1AA0, 0xC040FF, t * 0.7f + 0.2f), 0xFF8AE8, Math.max(0, u) * 0.6f), u);
    static final Finish LILAC = (t, u, x, y) -> edge(
            PixelArt.mix(0xA88AFF, 0xE4D8FF, (u + 1) / 2 * 0.7f + soft(x, y) * 0.15f), u);
    static final Finish CRIMSON = (t, u, x, y) -> edge(
            PixelArt.mix(0x3A0610, 0xB0142A, (u + 1) / 2 * 0.8f + soft(x, y) * 0.2f), u);
    static final Finish GUNMETAL = (t, u, x, y) -> edge(
            PixelArt.mix(0x5E646E, 0xB4BAC4, (u + 1) / 2 * 0.7f + (Math.sin(y * 1.3 + x * 0.2) > 0.65 ? 0.12f : 0f)), u);
    static final Finish WHITE = (t, u, x, y) -> edge(
            PixelArt.mix(PixelArt.mix(0xDCDFE6, 0xFFFFFF, (u + 1) / 2 * 0.6f + soft(x, y) * 0.3f),
                    // Faint cool tint driven by offset noise.
                    0xE8E0FF, soft(x + 7, y) * 0.12f), u);
    /**
     * Two gradients meet at u = −0.35. The first runs from 0 at u = −1 to 1 at u = −0.35. The
     * second starts there at the shared middle colour, adjusted only by the noise term.
     */
    static final Finish TEAL = (t, u, x, y) -> edge(
            u < -0.35f ? PixelArt.mix(0x0E1012, 0x0E4A48, (u + 1) / 0.65f)
                    : PixelArt.mix(0x0E4A48, 0x2FE0C8, (u + 0.35f) / 1.35f * 0.85f + soft(x, y) * 0.15f), u);

    // --- shape toolkit ------------------------------------------------------

    private static PixelArt.Canvas canvas() {
        // Every sprite uses a 13-pixel-wide, 40-row canvas, which the hole index and the clamps in
        // tomahawk depend on.
        return new PixelArt.Canvas(13, 40);
    }

    /**
     * Fills the inclusive rectangle. Every step-th row, counted from y0, takes colour b; step 0
     * turns banding off, and the step > 0 test short-circuits so the modulo never divides by zero.
     */
    private static void handle(PixelArt.Canvas c, int x0, int y0, int x1, int y1, int a, int b, int step) {
        for (int y = y0; y <= y1; y++)
            for (int x = x0; x <= x1; x++)
                c.set(x, y, step > 0 && (y - y0) % step == 0 ? b : a);
    }

    /**
     * Paints the pixel black and clears its blade flag. The mask is row-major, index y × w + x, so
     * x and y must lie inside the canvas or the array access fails.
     */
    private static void hole(PixelArt.Canvas c, int x, int y) {
        c.set(x, y, 0x000000);
        c.blade[y * c.w + x] = false;
    }

    /**
     * Colours every pixel whose centre, at x + 0.5 and y + 0.5, lies between the radii r0 and r1,
     * making a ring. It scans the whole canvas on each call.
     */
    private static void ring(PixelArt.Canvas c, float cx, float cy, float r1, float r0, int color) {
        for (int y = 0; y < c.h; y++) {
            for (int x = 0; x < c.w; x++) {
                double d = Math.hypot((x + 0.5) - cx, (y + 0.5) - cy);
                if (d <= r1 && d >= r0) c.set(x, y, color);
            }
        }
    }

    // --- family renderers ---------------------------------------------------

    /** Paints one blade per registry knife, picking the silhouette by its animation type. */
    static void build(List<PixelBlades.Blade> out) {
        for (KnifeRegistry.Def d : KnifeRegistry.all()) {
            PixelBlades.Blade blade;
            // Only the animation string chooses the renderer and finish. Any value other than the
            // three named ones falls back to huntsman.
            switch (d.anim()) {
                case "karambit":  blade = karambit(d.name(), CRIMSON, 0x16080A, 0x8A1020); break;
                case "butterfly": blade = butterflyFrame(d.name(), RUBY); break;
                case "bayonet":   blade = m9(d.name(), GUNMETAL, 0x1A1A1E); break;
                default:          blade = huntsman(d.name(), GUNMETAL); break;
            }
            out.add(blade);
        }
    }

    /** Dagger with a two-colour wrapped handle and a ring pommel. */
    private static PixelBlades.Blade skeletonWrap(String name, Finish f, int a, int b) {
        PixelArt.Canvas c = canvas();
        // (x + y) / 2 changes every two diagonals, so the wrap alternates in two-pixel diagonal
        // stripes.
        for (int y = 1; y <= 12; y++)
            for (int x = 4; x <= 8; x++) c.set(x, y, (x + y) / 2 % 2 == 0 ? a : b);
        ring(c, 6.5f, 1f, 1.6f, 0.6f, 0x2A2A30);
        c.rect(3, 13, 9, 14, 0x2A2A30);
        // The half-width stays at 2.1 up to t = 0.5, then falls linearly to 0.25 at the tip.
        wide(c, 15, 39, t -> 6.5f, t -> t < 0.5f ? 2.1f : 2.1f * (1 - t) / 0.5f + 0.25f, f);
        // 14 is the row just above the first blade row, 15. Every renderer here passes the row
        // before its blade starts in this position.
        return c.knife(name, 14, PixelBlades.Knife.DAGGER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Straight blade with a plain handle set with three studs. */
    private static PixelBlades.Blade mercy(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 4, 0, 8, 14, 0x6A4024, 0x4A2A16, 0);
        for (int y : new int[]{3, 7, 11}) c.set(6, y, 0xD08A40); // handle studs
        c.rect(3, 15, 9, 15, 0xB87030);
        wide(c, 16, 39, t -> 6.5f, t -> t < 0.7f ? 2.3f : 2.3f * (1 - t) / 0.3f + 0.3f, f);
        return c.knife(name, 15, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Slim tactical dagger with a banded grip. */
    private static PixelBlades.Blade tac(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 5, 0, 7, 14, 0x141416, 0x2A2A2E, 2);
        c.rect(4, 15, 8, 15, 0x1A1A1E);
        // The width narrows steadily from 1.25 at t = 0 to about 0.32 at t = 1.
        wide(c, 16, 39, t -> 6.5f, t -> 1.1f * (1 - t * 0.85f) + 0.15f, f);
        return c.knife(name, 15, PixelBlades.Knife.DAGGER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Throwing axe: long haft with a one-sided head and a back spike. */
    private static PixelBlades.Blade tomahawk(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        // Banded haft.
        for (int y = 0; y <= 33; y++)
            for (int x = 5; x <= 7; x++)
                c.set(x, y, y % 5 == 0 && y < 14 ? 0x1FA89A : 0x121214);
        // One-sided head: straight back at x=8, the bit bulging right along a sine curve.
        for (int y = 26; y <= 39; y++) {
            float t = (y - 26) / 13f;
            // Sine bulge over the 14 head rows. Row 26 has t = 0 and reach 8. Near row 32, t × 1.1
            // ≈ 0.5, so the sine is 1 and the reach is 12. At row 39, min caps the argument at 1,
            // so the reach is back to 8.
            int reach = 8 + Math.round(4.2f * (float) Math.sin(Math.PI * Math.min(1f, t * 1.1f)));
            // min(12, reach) keeps the head within the last column of the 13-pixel canvas.
            for (int x = 8; x <= Math.min(12, reach); x++) {
                // The head bypasses Canvas.blade, so the finish is sampled directly. u runs from
                // −1 at x = 8 to 1 at x = 12.
                c.set(x, y, f.at(t, (x - 8) / 2f - 1f, x, y));
                // The blade flag is set by hand because this head is not drawn through wide.
                c.blade[y * c.w + x] = true;
            }
        }
        // Back spike opposite the bit.
        for (int y = 32; y <= 35; y++)
            for (int x = 1 + Math.abs(y - 33); x <= 4; x++) c.set(x, y, 0x16161A);
        // Drawn after the head, so this collar covers the haft and the x = 8 back of the head in
        // rows 30 to 37.
        c.rect(4, 30, 8, 37, 0x16161A);
        return c.knife(name, 25, PixelBlades.Knife.OTHER, 9, PixelBlades.Anim.SHIMMER);
    }

    /** Butterfly knife with two skeletonised handle frames. */
    private static PixelBlades.Blade butterflyFrame(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        for (int side : new int[]{3, 7}) {
            handle(c, side, 1, side + 2, 17, 0x2A2A30, 0x2A2A30, 0);
            for (int y = 3; y <= 15; y++)
                if (y % 4 != 1) hole(c, side + 1, y);
            // Row 9 is never holed, so the accent lands on a solid bar.
            c.set(side + 1, 9, 0xC0142A);
        }
        c.rect(5, 0, 7, 0, 0x8A8E96);
        wide(c, 18, 39, t -> 6.5f, t -> t < 0.7f ? 1.9f : 1.9f * (1 - t) / 0.3f + 0.3f, f);
        return c.knife(name, 17, PixelBlades.Knife.BUTTERFLY, 8, PixelBlades.Anim.SHIMMER);
    }

    /** Karambit: finger ring on top, banded grip and a blade curving to the side. */
    private static PixelBlades.Blade karambit(String name, Finish f, int grip, int ringC) {
        PixelArt.Canvas c = canvas();
        // Finger ring around (6.5, 2.6) with radii 1.3 to 2.7, drawn above the grip that starts at
        // row 5.
        ring(c, 6.5f, 2.6f, 2.7f, 1.3f, ringC);
        handle(c, 4, 5, 8, 17, grip, PixelArt.shade(grip, 1.6f), 3);
        // Bumps on the right side at rows 7, 10, 13 and 16.
        for (int y = 7; y <= 16; y += 3) c.set(9, y, grip);
        // The centre drifts right as t²: 6.5 at the guard, 7.55 at t = 0.5, and 10.7 at the tip,
        // which gives the curve.
        wide(c, 18, 36, t -> 6.5f + t * t * 4.2f,
                t -> t < 0.72f ? 1.7f - t * 0.5f : 1.35f * (1 - t) / 0.28f + 0.3f, f);
        return c.knife(name, 17, PixelBlades.Knife.KARAMBIT, 2, PixelBlades.Anim.SHIMMER);
    }

    /** Butterfly knife with solid handles and coloured inlays. */
    private static PixelBlades.Blade butterfly(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 3, 1, 5, 17, 0x5A5E66, 0x4A4E56, 0);
        handle(c, 7, 1, 9, 17, 0x5A5E66, 0x4A4E56, 0);
        for (int y = 3; y <= 15; y++) {
            c.set(4, y, 0xE03A3A);
            c.set(8, y, 0xE03A3A);
        }
        c.rect(5, 0, 7, 0, 0x8A8E96);
        c.set(4, 17, 0x2A2A30);
        c.set(8, 17, 0x2A2A30);
        wide(c, 18, 39, t -> 6.5f, t -> t < 0.7f ? 1.9f : 1.9f * (1 - t) / 0.3f + 0.3f, f);
        // A five-row slot punched in column 5 near the tip, after the blade is painted.
        for (int y = 33; y <= 37; y++) hole(c, 5, y);
        return c.knife(name, 17, PixelBlades.Knife.BUTTERFLY, 8, PixelBlades.Anim.SHIMMER);
    }

    /** Survival knife: banded grip, cut-outs in the blade and spine studs. */
    private static PixelBlades.Blade survival(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 4, 0, 8, 14, 0x2A2C30, 0x4A4E54, 3);
        c.set(6, 0, 0xC02A1A);
        c.rect(3, 15, 9, 16, 0x1A1A1E);
        wide(c, 17, 39, t -> 6.5f, t -> t < 0.8f ? 2.2f : 2.2f * (1 - t) / 0.2f + 0.3f, f);
        // Two cut-outs, a short one in column 4 and a long one down column 6, both punched after
        // the blade.
        for (int y = 32; y <= 34; y++) hole(c, 4, y);
        for (int y = 22; y <= 29; y++) hole(c, 6, y);
        // Studs on rows 17, 19 and 21 in column 8.
        for (int y = 17; y <= 22; y += 2) c.set(8, y, 0xE8E8EE);
        return c.knife(name, 16, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Skeleton knife: banded grip between a pommel ring and a guard ring. */
    private static PixelBlades.Blade skeleton(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 4, 1, 8, 12, 0x16161A, 0xC0142A, 2);
        ring(c, 6.5f, 1f, 1.6f, 0.6f, 0xA0102A);
        // The guard ring at row 16 sits above a blade that starts at row 19, so the rows between
        // show the ring.
        ring(c, 6.5f, 16f, 3f, 1.4f, 0xC0142A);
        wide(c, 19, 39, t -> 6.5f, t -> t < 0.45f ? 2.2f : 2.2f * (1 - t) / 0.55f + 0.25f, f);
        for (int y = 22; y <= 26; y += 2) hole(c, 6, y);
        return c.knife(name, 18, PixelBlades.Knife.DAGGER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** M9-style bayonet: banded grip, guard with a side ring, notched spine. */
    private static PixelBlades.Blade m9(String name, Finish f, int grip) {
        PixelArt.Canvas c = canvas();
        handle(c, 4, 0, 8, 13, grip, PixelArt.shade(grip, 1.7f), 2);
        c.rect(3, 14, 9, 15, 0x3A3E46);
        // Small ring beside the guard, centred at x = 10.5, to the right of the grip.
        ring(c, 10.5f, 16f, 2f, 1f, 0x3A3E46);
        wide(c, 16, 39, t -> 6.5f, t -> t < 0.78f ? 2.4f : 2.4f * (1 - t) / 0.22f + 0.3f, f);
        // Every other row from 20 to 30 in column 4 is holed, which gives the notched line.
        for (int y = 20; y <= 30; y += 2) hole(c, 4, y);
        hole(c, 6, 34);
        return c.knife(name, 15, PixelBlades.Knife.BAYONET, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Bayonet with a metal pommel cap and a wide crossguard. */
    private static PixelBlades.Blade bayonet(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        c.rect(4, 0, 8, 0, 0x8A8E96);
        handle(c, 4, 1, 8, 13, 0x5A7A2A, 0x3A5A18, 2);
        c.rect(1, 14, 11, 14, 0xA8ACB4);
        wide(c, 15, 39, t -> 6.5f, t -> t < 0.78f ? 2.1f : 2.1f * (1 - t) / 0.22f + 0.3f, f);
        hole(c, 5, 35);
        return c.knife(name, 14, PixelBlades.Knife.BAYONET, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Bowie: pommel cap, asymmetric guard and a broad blade with a raised tip. */
    private static PixelBlades.Blade bowie(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        c.rect(4, 0, 8, 1, 0xC0142A);
        handle(c, 4, 2, 8, 13, 0x1E2A1E, 0x2E3A2E, 0);
        c.set(6, 5, 0x8A8E96);
        c.set(6, 10, 0x8A8E96);
        c.rect(2, 14, 10, 15, 0xC0142A);
        c.set(1, 16, 0xC0142A);
        c.set(11, 13, 0xC0142A);
        // Past t = 0.6 the centre shifts right by up to 0.8 at the tip, and the width grows from
        // 2.2 to 2.68 before tapering from 2.7 to 0.3.
        wide(c, 16, 39, t -> 6.5f + (t > 0.6f ? (t - 0.6f) * 2f : 0f),
                t -> t < 0.6f ? 2.2f + t * 0.8f : 2.7f * (1 - t) / 0.4f + 0.3f, f);
        for (int y = 19; y <= 27; y += 2) hole(c, 4, y);
        return c.knife(name, 15, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Hunting knife: banded grip, slightly curving blade with spine notches. */
    private static PixelBlades.Blade huntsman(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 4, 0, 8, 13, 0x16161A, 0x2A2A30, 3);
        c.rect(3, 14, 9, 15, 0x101012);
        wide(c, 16, 39, t -> 6.5f + t * 0.8f, t -> t < 0.7f ? 2.0f + t * 0.5f : 2.35f * (1 - t) / 0.3f + 0.3f, f);
        for (int y = 18; y <= 24; y += 2) hole(c, 4, y);
        return c.knife(name, 15, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Paracord wrap: checkered cord handle and a long slot through the blade. */
    private static PixelBlades.Blade paracord(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        for (int y = 1; y <= 14; y++)
            for (int x = 4; x <= 8; x++) c.set(x, y, (x + y) % 2 == 0 ? 0x8A8A8A : 0x5A5A5A);
        c.rect(5, 0, 7, 0, 0xC0142A);
        c.rect(4, 15, 8, 15, 0xC0142A);
        // The width stays 2.1 until t = 0.92 and then drops from 2.3 to 0.2 at the tip.
        wide(c, 16, 39, t -> 6.5f, t -> t < 0.86f ? 2.1f : t < 0.92f ? 2.1f : 2.1f * (1 - t) / 0.08f + 0.2f, f);
        // A twelve-row slot in column 6 runs through the blade.
        for (int y = 19; y <= 30; y++) hole(c, 6, y);
        return c.knife(name, 15, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Flip knife: patterned grip, spine studs and a gently upturned tip. */
    private static PixelBlades.Blade flip(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        for (int y = 0; y <= 15; y++)
            for (int x = 4; x <= 8; x++) c.set(x, y, (x + y * 2) % 4 == 0 ? 0x2A2A20 : 0x4A4A3A);
        c.set(6, 15, 0x2AD08A);
        wide(c, 16, 39, t -> 6.5f + t * t * 2.2f, t -> t < 0.7f ? 1.9f : 1.9f * (1 - t) / 0.3f + 0.3f, f);
        for (int y = 17; y <= 21; y += 2) c.set(8, y, 0xE8E8EE);
        return c.knife(name, 15, PixelBlades.Knife.FLIP, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Light grip with a dark inlay, wide guard and spine studs. */
    private static PixelBlades.Blade ursus(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        handle(c, 4, 1, 8, 14, 0xD8D8DC, 0xC0C0C6, 0);
        c.rect(6, 6, 6, 9, 0x16161A);
        c.set(6, 0, 0xC0142A);
        c.rect(3, 15, 9, 16, 0x16161A);
        wide(c, 17, 39, t -> 6.5f, t -> t < 0.82f ? 2.0f : 2.0f * (1 - t) / 0.18f + 0.3f, f);
        for (int y = 17; y <= 21; y += 2) c.set(8, y, 0xE8E8EE);
        return c.knife(name, 16, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }

    /** Slim stiletto with metal bolsters and a crossguard. */
    private static PixelBlades.Blade stiletto(String name, Finish f, int wood, int metal) {
        PixelArt.Canvas c = canvas();
        // With step 0 every handle pixel takes the wood colour.
        handle(c, 4, 0, 8, 16, wood, PixelArt.shade(wood, 0.8f), 0);
        // The bolsters overwrite the wood at both ends of the handle, rows 0–2 and 14–16.
        c.rect(4, 0, 8, 2, metal);
        c.rect(4, 14, 8, 16, metal);
        c.set(6, 5, 0xD8D8DC);
        c.set(6, 11, 0xD8D8DC);
        c.rect(2, 17, 10, 17, metal);
        c.set(2, 18, metal);
        c.set(10, 18, metal);
        wide(c, 18, 39, t -> 6.5f, t -> t < 0.35f ? 1.2f : 1.2f * (1 - t) / 0.65f + 0.2f, f);
        return c.knife(name, 17, PixelBlades.Knife.FLIP, 8, PixelBlades.Anim.SHIMMER);
    }

    private static PixelBlades.Blade push(String name, Finish f, int handleC) {
        PixelArt.Canvas c = canvas();
        // Crossbar handle across x 1 to 11, with four holes for the fingers on row 3.
        handle(c, 1, 1, 11, 5, handleC, handleC, 0);
        hole(c, 3, 3);
        hole(c, 4, 3);
        hole(c, 8, 3);
        hole(c, 9, 3);
        c.rect(5, 6, 7, 9, handleC);
        // The width follows a sine starting at 0.18π. t = 0 gives about 1.97, and the peak near t
        // = 0.43 gives 3.5, or 4.55 after wide, under the cap. Past t = 0.8 it shrinks linearly to
        // 0.2 at the tip.
        wide(c, 10, 33, t -> 6.5f,
                t -> 3.3f * (float) Math.sin(Math.PI * Math.min(1f, t * 0.75f + 0.18f))
                        * (t > 0.8f ? (1 - t) / 0.2f : 1f) + 0.2f, f);
        return c.knife(name, 9, PixelBlades.Knife.PUSH, 3, PixelBlades.Anim.SHIMMER);
    }

    private static PixelBlades.Blade kukri(String name, Finish f) {
        PixelArt.Canvas c = canvas();
        for (int y = 0; y <= 14; y++) {
            // Rows 0 to 3 shift one pixel right, so the grip spans x 5 to 9 there instead of 4 to
            // 8.
            int off = y < 4 ? 1 : 0; // angled pommel end
            for (int x = 4 + off; x <= 8 + off; x++) c.set(x, y, y % 3 == 0 ? 0x2A2A30 : 0x3A3A42);
        }
        c.rect(3, 15, 9, 15, 0x101012);
        // The centre bows left by up to 2.2 at t = 0.5, to 4.3, and returns to 6.5 at the tip. The
        // width grows to about 2.9 by t = 0.85, then narrows to 0.3.
        wide(c, 16, 38, t -> 6.5f - (float) Math.sin(t * Math.PI) * 2.2f, // blade bends forward
                t -> t < 0.85f ? 1.6f + t * 1.5f : 2.9f * (1 - t) / 0.15f + 0.3f, f);
        // A single hole just below the guard, punched after the blade is painted.
        hole(c, 7, 17);
        return c.knife(name, 15, PixelBlades.Knife.OTHER, 7, PixelBlades.Anim.SHIMMER);
    }
}
