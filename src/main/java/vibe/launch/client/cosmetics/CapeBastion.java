/*
 * Paints a burgundy cape texture into a Tex. It fills a background, then renders one 100×160
 * design twice, the second copy mirrored, at x offsets of 10 and 120 pixels. Each copy is composed
 * in a private float RGB layer: gradient, seeded velvet noise, fold shading, hem bands, gold
 * borders, corner curls, a banded silhouette, star sigils and tassels are blended in that order,
 * each pass painting over the earlier ones. The layer is then rounded, clamped to 0–255 and
 * written opaque. Because the noise uses a fixed seed, both copies and every call produce the same
 * pixels.
 */
package vibe.launch.client.cosmetics;

import java.util.Random;

public final class CapeBastion {

    /**
     * Grid unit in pixels. Positions given on the 10×16 unit grid (corners, sigils, tassels) are
     * multiplied by it to land in the 100×160 layer.
     */
    static final int S = 10;
    /**
     * Size of one face layer; over() drops any write outside it.
     */
    private static final int W = 100;
    private static final int H = 160;

    private CapeBastion() {}

    public static void paint(Tex t) {
        // Spans 220×170, covering both faces (columns 10..109 and 120..219, rows 10..169) plus the
        // margins and the strip between them.
        fill(t, 0, 0, W * 2.2f, 170, 0x3d0a17, 1f);          // back panel
        fill(t, 10, 0, 100, 2.5f, 0xd4a24a, 1f);             // gilt top edge
        fill(t, 110, 0, 100, 2.5f, 0xd4a24a, 1f);
        // Offsets are in S units: (1,1) puts the first copy at pixel (10,10), and (12,1) puts the
        // mirrored one at (120,10).
        face(t, 1, 1, false);
        face(t, 12, 1, true);
    }

    private static void face(Tex t, int ox, int oy, boolean mirror) {
        // The fixed seed makes the weave noise, and therefore both faces, identical before
        // mirroring.
        Random rnd = new Random(7);
        // Interleaved RGB floats, three per pixel at index (y*W+x)*3. They stay zero until the
        // gradient pass writes every pixel.
        float[] L = new float[W * H * 3];

        // base gradient: deep crimson -> blackish red
        for (int py = 0; py < H; py++) {
            // Two-segment gradient. Row 88 gives k = 0.55, which starts the second segment at f =
            // 0, so the colour is continuous across the seam.
            float k = py / (float) H;
            int a, b;
            float f;
            if (k < 0.55f) { a = 0x6e1427; b = 0x4a0c1b; f = k / 0.55f; }
            else { a = 0x4a0c1b; b = 0x24060d; f = (k - 0.55f) / 0.45f; }
            int c = mix(a, b, f);
            for (int px = 0; px < W; px++) put(L, px, py, c);
        }
        // velvet weave
        for (int i = 0; i < 650; i++) {
            boolean dark = rnd.nextFloat() < 0.5f;
            float x = rnd.nextFloat() * W, y = rnd.nextFloat() * H;
            // Each fleck is 1–2.5 px wide and 1–4 px tall; any part past the layer edge is dropped
            // by over().
            float w = 1 + rnd.nextFloat() * 1.5f, hh = 1 + rnd.nextFloat() * 3f;
            for (int px = (int) x; px < x + w; px++)
                for (int py = (int) y; py < y + hh; py++)
                    over(L, px, py, dark ? 0x000000 : 0xffb4c8, dark ? 0.18f : 0.05f);
        }
        // fold shading
        float fold = 25f;
        for (int px = 0; px < W; px++) {
            // Triangle wave with a 25 px period. Shade is 0 at px=0 and peaks mid-period; for
            // example px=12 gives f=0.48 and 0.22*(1-0.04)=0.211.
            float f = (px % fold) / fold;
            float sh = 0.22f * (1 - Math.abs(f * 2 - 1));
            for (int py = 0; py < H; py++) over(L, px, py, 0x000000, sh);
        }
        // wavy fog bands along the hem
        int[] trim = {0xb4b4bc, 0xad8590, 0xa65467, 0x9a2b45};
        float[] ta = {0.55f, 0.5f, 0.45f, 0.4f};
        for (int r = 0; r < 4; r++) {
            // Band tops sit at y=118, 127, 136 and 145 for r=0..3. Each band fills to the bottom,
            // so lower bands are layered over higher ones.
            float fy = H - 10 * (4.2f - r * 0.9f);
            for (int px = 0; px < W; px++) {
                // The sine shifts each column's start by up to ±4.5 px, and the r*1.7 phase keeps
                // the bands' waves out of step.
                float sag = fy + (float) Math.sin((px + 0) / 16f + r * 1.7) * 10 * 0.45f;
                for (int py = (int) Math.ceil(sag); py < H; py++) {
                    over(L, px, py, trim[r], ta[r]);
                }
            }
        }

        // ── design on top ──
        strokeRect(L, 4.5f, 4.5f, W - 9, H - 9, 5f, 0xd4a24a);
        // The stroke is centred on the given edge. Like the 5 px outer border inset 4.5 px, this
        // 1.5 px hairline inset 10.5 px lies half inside and half outside it.
        strokeRect(L, 10.5f, 10.5f, W - 21, H - 21, 1.5f, 0x8a5a1c);

        // Corner points are in S units on the 10×16 grid; the sign pair turns each curl inward
        // from its corner.
        float[][] corners = {{1.3f, 1.3f, 1, 1}, {10 - 1.3f, 1.3f, -1, 1},
                {1.3f, 16 - 1.3f, 1, -1}, {10 - 1.3f, 16 - 1.3f, -1, -1}};
        for (float[] c : corners) {
            float cx = c[0], cy = c[1], dx = c[2], dy = c[3];
            // 41 samples along a quadratic Bézier from (cx, cy+1.6·dy), bending toward control
            // (cx, cy), and ending at (cx+1.6·dx, cy). Each sample is stamped as a disc, giving a
            // rounded L-shaped curl.
            for (int i = 0; i <= 40; i++) {
                float k = i / 40f;
                float ax = (1 - k) * (1 - k) * cx + 2 * (1 - k) * k * cx
                        + k * k * (cx + dx * 1.6f);
                float ay = (1 - k) * (1 - k) * (cy + dy * 1.6f) + 2 * (1 - k) * k * cy
                        + k * k * cy;
                // The centre is scaled by S, but the 0.9 radius is already in pixels.
                disc(L, ax * S, ay * S, 0.90000004f, 0xe7c27a);
            }
            // Adds a 2.2 px dot 0.45 units diagonally inward from each corner point.
            disc(L, (cx + dx * 0.45f) * S, (cy + dy * 0.45f) * S, 2.2f, 0xe7c27a);
        }

        // silhouette
        float cx = 50, top = 34, vw = 60, vh = 64;
        // Seven vertices: two top flanges at y=34 with a notch dipping to (50, 70.5) between them,
        // tapering to a 12 px base at y=98.
        float[][] sil = {
                {cx - vw / 2, top},
                {cx - vw / 2 + vw * 0.22f, top},
                {cx, top + vh * 0.57f},
                {cx + vw / 2 - vw * 0.22f, top},
                {cx + vw / 2, top},
                {cx + vw * 0.1f, top + vh},
                {cx - vw * 0.1f, top + vh},
        };
        int[] bands = {0xb4b4bc, 0xad8590, 0xa65467, 0x9a2b45, 0x8e1b33};
        for (int py = 0; py < H; py++) {
            for (int px = 0; px < W; px++) {
                float a = px + 0.5f, b = py + 0.5f;
                if (inside(sil, a, b)) {
                    // The silhouette is split into five 12.8 px bands from the top; e.g. b=47.5
                    // gives band 1 with bf=0.7. The last 2.5 px of each band is left unpainted, so
                    // stripes of the layer beneath show between the colours.
                    int band = (int) ((b - top) / (vh / 5));
                    float bf = (b - top) - band * (vh / 5);
                    if (band >= 0 && band < 5 && bf < vh / 5 - 2.5f) put(L, px, py, bands[band]);
                }
                // This test runs for every pixel, inside the shape or not. The gold edge is
                // therefore about 2.8 px wide, straddles the boundary and overwrites band colours.
                if (edgeDist(sil, a, b) < 1.4f) put(L, px, py, 0xe7c27a);
            }
        }
        // bastion sigils
        float[][] sig = {
                {2.4f, 2.6f, 0.55f}, {7.8f, 2.9f, 0.45f}, {2.2f, 8.6f, 0.35f},
                {7.9f, 8.1f, 0.5f}, {5.0f, 11.3f, 0.4f}, {3.1f, 5.4f, 0.25f}, {7.1f, 6.0f, 0.25f}
        };
        // Each sigil is {x, y, radius} in S units.
        for (float[] s : sig) {
            float[][] star = new float[8][];
            for (int i = 0; i < 8; i++) {
                double ang = i * Math.PI / 4;
                // Even vertices use the full radius and odd ones 0.32 of it, so the eight vertices
                // make a four-pointed star with tips at 0°, 90°, 180° and 270°.
                float rr = (i % 2 == 1 ? s[2] * 0.32f : s[2]) * S;
                star[i] = new float[]{s[0] * S + (float) Math.cos(ang) * rr,
                        s[1] * S + (float) Math.sin(ang) * rr};
            }
            // Scans the star's bounding box, padded by one pixel, and fills the pixel centres that
            // pass the even-odd test.
            for (int py = (int) ((s[1] - s[2]) * S) - 1; py <= (s[1] + s[2]) * S + 1; py++)
                for (int px = (int) ((s[0] - s[2]) * S) - 1; px <= (s[0] + s[2]) * S + 1; px++)
                    if (inside(star, px + 0.5f, py + 0.5f)) put(L, px, py, 0xf3d58c);
        }
        // hanging gold tassels
        for (float x = 0.8f; x < 10 - 0.4f; x += 0.9f) {
            // x steps through 0.8, 1.7 … 8.9, giving ten tassels about 4 px wide in the bottom 9
            // rows. The second call darkens each tassel's top two rows.
            fillLayer(L, x * S, (H - 9), 3.5f, 9f, 0xd4a24a);
            fillLayer(L, x * S, (H - 9), 3.5f, 1.5f, 0x8a5a1c);
        }

        // ── flatten ──
        for (int py = 0; py < H; py++)
            for (int px = 0; px < W; px++) {
                // Reading columns in reverse makes the second face a left-right flip of the first.
                int sx = mirror ? (W - 1 - px) : px;
                int i = (py * W + sx) * 3;
                // Channels are rounded and clamped because repeated blending leaves fractional
                // values; alpha is forced opaque.
                int c = (clamp(L[i]) << 16) | (clamp(L[i + 1]) << 8) | clamp(L[i + 2]);
                t.set(ox * S + px, oy * S + py, 0xff000000 | c);
            }
    }

    // ── rasteriser helpers into float layer ────────────────────────

    private static void put(float[] L, int x, int y, int color) { over(L, x, y, color, 1f); }

    /**
     * Blends linearly toward color by a: a=1 replaces the channel, and a=0.18 moves it 18% of the
     * way. Out-of-bounds pixels are ignored, which lets the passes above run past the edges.
     */
    private static void over(float[] L, int x, int y, int color, float a) {
        if (x < 0 || y < 0 || x >= W || y >= H) return;
        int i = (y * W + x) * 3;
        L[i] += (((color >> 16) & 0xff) - L[i]) * a;
        L[i + 1] += (((color >> 8) & 0xff) - L[i + 1]) * a;
        L[i + 2] += ((color & 0xff) - L[i + 2]) * a;
    }

    /**
     * Edges are rounded to whole pixels, covering columns round(x0) up to but excluding
     * round(x0+w).
     */
    private static void fillLayer(float[] L, float x0, float y0, float w, float h, int color) {
        for (int py = Math.round(y0); py < Math.round(y0 + h); py++)
            for (int px = Math.round(x0); px < Math.round(x0 + w); px++) put(L, px, py, color);
    }

    private static void disc(float[] L, float cx, float cy, float r, int color) {
        for (int py = (int) (cy - r) - 1; py <= cy + r + 1; py++)
            for (int px = (int) (cx - r) - 1; px <= cx + r + 1; px++) {
                float dx = px + 0.5f - cx, dy = py + 0.5f - cy;
                // Tests pixel centres against the radius. The +0.25 slack means that for r=0.9,
                // centres within about 1.03 px count.
                if (dx * dx + dy * dy <= r * r + 0.25f) put(L, px, py, color);
            }
    }

    private static void strokeRect(float[] L, float x0, float y0, float w, float h,
            float width, int color) {
        float hw = width / 2;
        for (int py = 0; py < H; py++)
            for (int px = 0; px < W; px++) {
                float a = px + 0.5f, b = py + 0.5f;
                // A pixel centre is stroked when it lies in the rectangle grown by half the width
                // but not strictly inside the rectangle shrunk by half the width.
                boolean out = a >= x0 - hw && a <= x0 + w + hw && b >= y0 - hw && b <= y0 + h + hw;
                boolean in = a > x0 + hw && a < x0 + w - hw && b > y0 + hw && b < y0 + h - hw;
                if (out && !in) put(L, px, py, color);
            }
    }

    /**
     * Even-odd ray cast that counts edge crossings of a horizontal ray to the right of (x, y). It
     * handles the concave silhouette and the star alike.
     */
    private static boolean inside(float[][] poly, float x, float y) {
        boolean in = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            if ((poly[i][1] > y) != (poly[j][1] > y)
                    && x < (poly[j][0] - poly[i][0]) * (y - poly[i][1])
                            / (poly[j][1] - poly[i][1]) + poly[i][0]) in = !in;
        }
        return in;
    }

    private static float edgeDist(float[][] poly, float x, float y) {
        float best = Float.MAX_VALUE;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            float ax = poly[j][0], ay = poly[j][1], bx = poly[i][0], by = poly[i][1];
            float dx = bx - ax, dy = by - ay;
            // Projects the point onto each edge, clamps it to the segment's ends, and keeps the
            // smallest distance.
            float tt = ((x - ax) * dx + (y - ay) * dy) / (dx * dx + dy * dy);
            tt = Math.max(0, Math.min(1, tt));
            float ex = x - (ax + dx * tt), ey = y - (ay + dy * tt);
            best = Math.min(best, (float) Math.sqrt(ex * ex + ey * ey));
        }
        return best;
    }

    /**
     * Writes straight into the texture, unlike the layer helpers, so these pixels replace whatever
     * was there.
     */
    private static void fill(Tex t, float x0, float y0, float w, float h, int color, float a) {
        for (int py = Math.round(y0); py < Math.round(y0 + h); py++)
            for (int px = Math.round(x0); px < Math.round(x0 + w); px++)
                t.set(px, py, 0xff000000 | color);
    }

    private static int mix(int a, int b, float f) {
        // Gives both RGB values full alpha so Tex.mix can blend them, then strips the alpha off
        // again.
        return Tex.mix(0xff000000 | a, 0xff000000 | b, f) & 0xffffff;
    }

    /**
     * Rounds to the nearest integer and bounds the result to 0..255.
     */
    private static int clamp(float v) { return Math.max(0, Math.min(255, Math.round(v))); }
}
