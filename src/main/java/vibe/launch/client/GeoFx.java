/*
 * Keeps a shared list of timed flat and camera-facing quad effects. jump, bubble and kill queue
 * entries that are stamped with a start time, and clear() empties the list. render() is called
 * each frame with a vertex consumer, matrix and camera position. It first drops expired entries,
 * then draws each remaining one from its elapsed fraction k in [0,1), using fade = 1 - k for
 * alpha. Every shape ends in quad2, which writes each quad in both windings, while argb builds
 * colours from 24-bit RGB plus the faded alpha.
 */
package vibe.launch.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Short-lived quad geometry effects: jump circles, hit bubbles, kill bolts,
 * shock waves and pillars. Jump circles and shock waves lie flat; bubbles
 * and bolt segments face the camera.
 */
public final class GeoFx {

    private GeoFx() {}

    /**
     * Kind tags that select the draw branch in render().
     */
    private static final int JUMP = 0, BUBBLE = 1, BOLT = 2, WAVE = 3, PILLAR = 4;

    /**
     * The meaning of size depends on kind: ring radius for JUMP, peak radius for BUBBLE and WAVE,
     * and entity height for BOLT and PILLAR. seed fixes the bolt's random shape.
     */
    private record Anim(int kind, class_243 pos, double size, int color, long start,
                        long life, long seed) {}

    private static final List<Anim> LIVE = new ArrayList<>();

    private static void add(int kind, class_243 pos, double size, int color, long life) {
        // Removing the oldest entry only when the size exceeds 64 caps the list at 65 entries.
        if (LIVE.size() > 64) {
            LIVE.remove(0);
        }
        // Colour is stored as 24-bit RGB because render() supplies the alpha. The seed is a random
        // non-negative long.
        LIVE.add(new Anim(kind, pos, size, color & 0xFFFFFF,
                System.currentTimeMillis(), life, (long) (Math.random() * Long.MAX_VALUE)));
    }

    public static void jump(class_243 feet, double radius, int color) {
        // Lifted 0.03 above the feet and lasts 750 ms.
        add(JUMP, feet.method_1031(0, 0.03, 0), radius, color, 750);
    }

    public static void bubble(class_243 center, int color) {
        add(BUBBLE, center, 0.75, color, 480);
    }

    /** Kill flourish: an optional lightning bolt strike, an expanding shock
     *  wave and a rising pillar. Sized to the dying entity. */
    public static void kill(class_243 feet, double height, int color, boolean bolt) {
        if (bolt) {
            // Bolt lasts 520 ms, the wave (lifted 0.04, radius 3.0) lasts 900 ms, and the pillar
            // lasts 1000 ms.
            add(BOLT, feet, height, color, 520);
        }
        add(WAVE, feet.method_1031(0, 0.04, 0), 3.0, color, 900);
        add(PILLAR, feet, height, color, 1000);
    }

    public static void clear() {
        LIVE.clear();
    }

    /** Drops expired effects and draws the rest. */
    public static void render(class_4588 vc, Matrix4f mat, class_243 cam) {
        if (LIVE.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Dropping expired entries first keeps k below 1 for everything drawn. It relies on every
        // life being positive, which holds for the constant lifetimes used here.
        LIVE.removeIf(a -> now - a.start >= a.life);

        for (Anim a : LIVE) {
            float k = (float) (now - a.start) / a.life;
            float fade = 1 - k;
            switch (a.kind) {
                case JUMP -> {
                    // Radius grows from 35% to 100% of size. With size 2 and k=0.5, easeOut gives
                    // 0.875 and r = 2 × (0.35 + 0.56875) = 1.8375. A 0.12-wide solid band is
                    // flanked by inner and outer alpha fades.
                    double r = a.size * (0.35 + 0.65 * easeOut(k));
                    annulus(vc, mat, a.pos, r - 0.06, r + 0.06,
                            argb(a.color, 0.9f * fade), argb(a.color, 0.9f * fade));
                    annulus(vc, mat, a.pos, r + 0.06, r + 0.22,
                            argb(a.color, 0.35f * fade), argb(a.color, 0));
                    // Math.max keeps the inner radius non-negative when r is below 0.22, early in
                    // a small ring.
                    annulus(vc, mat, a.pos, Math.max(0, r - 0.22), r - 0.06,
                            argb(a.color, 0), argb(a.color, 0.35f * fade));
                }
                case BUBBLE -> {
                    // Grows from 30% to 100% of 0.75. The body disc stops at 92% of r, a
                    // white-to-colour rim fills 92% to 100%, and a fading halo reaches 125%.
                    double r = a.size * (0.3 + 0.7 * easeOut(k));
                    class_243[] ru = billboard(a.pos, cam);
                    // translucent body, bright rim
                    disc(vc, mat, a.pos, ru, r * 0.92,
                            argb(a.color, 0.1f * fade), argb(a.color, 0.28f * fade));
                    ringFacing(vc, mat, a.pos, ru, r * 0.92, r,
                            argb(0xFFFFFF, 0.75f * fade), argb(a.color, 0.9f * fade));
                    ringFacing(vc, mat, a.pos, ru, r, r * 1.25,
                            argb(a.color, 0.4f * fade), argb(a.color, 0));
                }
                case BOLT -> bolt(vc, mat, a, cam, k);
                case WAVE -> {
                    // Expands from 0.3 to size. For size 3 at k=0.5, r = 0.3 + 2.7 × 0.875 =
                    // 2.6625.
                    double r = 0.3 + (a.size - 0.3) * easeOut(k);
                    annulus(vc, mat, a.pos, r - 0.1, r + 0.1,
                            argb(a.color, 0.85f * fade), argb(0xFFFFFF, 0.6f * fade));
                    annulus(vc, mat, a.pos, r + 0.1, r + 0.4,
                            argb(a.color, 0.3f * fade), argb(a.color, 0));
                }
                case PILLAR -> pillar(vc, mat, a, k);
            }
        }
    }

    /** Tapering column rising from the corpse in the kill colour, transparent
     *  toward the top; it narrows and grows taller as it fades. */
    private static void pillar(class_4588 vc, Matrix4f mat, Anim a, float k) {
        // The radius shrinks from 0.45 toward 0.18 and the height grows from size toward size +
        // 2.5. Each of the 20 side quads fades from 0.55 × fade alpha at the base to zero at the
        // top.
        double r = 0.45 * (1 - 0.6 * k);
        double h = a.size + 2.5 * easeOut(k);
        float fade = 1 - k;
        int base = argb(a.color, 0.55f * fade);
        int tip  = argb(a.color, 0f);
        int segs = 20;
        for (int i = 0; i < segs; i++) {
            double a1 = 2 * Math.PI * i / segs, a2 = 2 * Math.PI * (i + 1) / segs;
            float x1 = (float) (a.pos.field_1352 + Math.cos(a1) * r),
                  z1 = (float) (a.pos.field_1350 + Math.sin(a1) * r),
                  x2 = (float) (a.pos.field_1352 + Math.cos(a2) * r),
                  z2 = (float) (a.pos.field_1350 + Math.sin(a2) * r);
            float y0 = (float) a.pos.field_1351, y1 = (float) (a.pos.field_1351 + h);
            quad2(vc, mat, x1, y0, z1, base, x2, y0, z2, base, x2, y1, z2, tip, x1, y1, z1, tip);
        }
    }

    // ---- shapes ----------------------------------------------------------

    /** Annulus in the XZ plane — floor decal. */
    private static void annulus(class_4588 vc, Matrix4f mat, class_243 c,
                                double r1, double r2, int inside, int outside) {
        // Forty-eight segments. The inside colour sits on r1 and the outside colour on r2, so
        // alpha blends radially across the band.
        int segs = 48;
        float y = (float) c.field_1351;
        for (int i = 0; i < segs; i++) {
            double a1 = 2 * Math.PI * i / segs, a2 = 2 * Math.PI * (i + 1) / segs;
            float ix1 = (float) (c.field_1352 + Math.cos(a1) * r1), iz1 = (float) (c.field_1350 + Math.sin(a1) * r1);
            float ix2 = (float) (c.field_1352 + Math.cos(a2) * r1), iz2 = (float) (c.field_1350 + Math.sin(a2) * r1);
            float ox1 = (float) (c.field_1352 + Math.cos(a1) * r2), oz1 = (float) (c.field_1350 + Math.sin(a1) * r2);
            float ox2 = (float) (c.field_1352 + Math.cos(a2) * r2), oz2 = (float) (c.field_1350 + Math.sin(a2) * r2);
            quad2(vc, mat, ix1, y, iz1, inside, ix2, y, iz2, inside,
                    ox2, y, oz2, outside, ox1, y, oz1, outside);
        }
    }

    /** {@code [right, up]} orthonormal basis facing the camera. */
    private static class_243[] billboard(class_243 c, class_243 cam) {
        // fwd points from the centre toward the camera, and right = up × fwd. When the camera is
        // almost straight above or below, that cross product nearly vanishes and the X axis is
        // used instead; up = fwd × right completes the basis.
        class_243 fwd = cam.method_1020(c).method_1029();
        class_243 right = new class_243(0, 1, 0).method_1036(fwd);
        if (right.method_1027() < 1e-4) {
            right = new class_243(1, 0, 0);
        }
        right = right.method_1029();
        class_243 up = fwd.method_1036(right).method_1029();
        return new class_243[] { right, up };
    }

    private static void ringFacing(class_4588 vc, Matrix4f mat, class_243 c,
                                   class_243[] ru, double r1, double r2, int inside, int outside) {
        int segs = 40;
        for (int i = 0; i < segs; i++) {
            double a1 = 2 * Math.PI * i / segs, a2 = 2 * Math.PI * (i + 1) / segs;
            // Each direction is cos·right + sin·up, so the ring lies in the plane facing the
            // camera.
            class_243 d1 = ru[0].method_1021(Math.cos(a1)).method_1019(ru[1].method_1021(Math.sin(a1)));
            class_243 d2 = ru[0].method_1021(Math.cos(a2)).method_1019(ru[1].method_1021(Math.sin(a2)));
            class_243 i1 = c.method_1019(d1.method_1021(r1)), i2 = c.method_1019(d2.method_1021(r1));
            class_243 o1 = c.method_1019(d1.method_1021(r2)), o2 = c.method_1019(d2.method_1021(r2));
            quad2(vc, mat, (float) i1.field_1352, (float) i1.field_1351, (float) i1.field_1350, inside,
                    (float) i2.field_1352, (float) i2.field_1351, (float) i2.field_1350, inside,
                    (float) o2.field_1352, (float) o2.field_1351, (float) o2.field_1350, outside,
                    (float) o1.field_1352, (float) o1.field_1351, (float) o1.field_1350, outside);
        }
    }

    private static void disc(class_4588 vc, Matrix4f mat, class_243 c, class_243[] ru,
                             double r, int center, int edge) {
        // With r1 = 0 the inner vertices meet at the centre, so each quad collapses to a triangle
        // of a filled disc.
        ringFacing(vc, mat, c, ru, 0, r, center, edge);
    }

    /** Camera-facing quad strip between two world points. */
    private static void segment(class_4588 vc, Matrix4f mat, class_243 a, class_243 b,
                                class_243 cam, double w, int color) {
        class_243 along = b.method_1020(a);
        // side is perpendicular to both the segment and the view direction from its midpoint. It
        // vanishes when the segment has zero length or points at the camera, and that segment is
        // then skipped.
        class_243 toCam = cam.method_1020(a.method_1019(b).method_1021(0.5));
        class_243 side = along.method_1036(toCam);
        if (side.method_1027() < 1e-8) {
            return;
        }
        // w is the full width, so each edge is offset by w/2.
        side = side.method_1029().method_1021(w / 2);
        class_243 p1 = a.method_1020(side), p2 = a.method_1019(side),
              p3 = b.method_1019(side), p4 = b.method_1020(side);
        quad2(vc, mat, (float) p1.field_1352, (float) p1.field_1351, (float) p1.field_1350, color,
                (float) p2.field_1352, (float) p2.field_1351, (float) p2.field_1350, color,
                (float) p3.field_1352, (float) p3.field_1351, (float) p3.field_1350, color,
                (float) p4.field_1352, (float) p4.field_1351, (float) p4.field_1350, color);
    }

    private static void bolt(class_4588 vc, Matrix4f mat, Anim a, class_243 cam, float k) {
        // Strobing strike; the seed switches once halfway, so the shape
        // changes a single time.
        Random rng = new Random(a.seed + (k < 0.5f ? 0 : 1));
        // Full brightness for the first 12% (about 62 ms), then the positive half of sin(40k)
        // scaled by 1 - k. For example, k=0.2 gives sin(8) × 0.8 ≈ 0.79. Nearly dark frames draw
        // nothing.
        float flick = k < 0.12f ? 1f : (float) Math.max(0, Math.sin(k * 40f)) * (1 - k);
        if (flick <= 0.02f) {
            return;
        }
        int segs = 14;
        double h = 14;
        class_243[] pts = new class_243[segs + 1];
        // Fifteen points run from 14 + 0.1·size down to 0.1·size above the feet. Interior points
        // get horizontal jitter up to ±0.9 near the top, tapering toward ±0.36 near the bottom,
        // while the endpoints stay centred.
        for (int i = 0; i <= segs; i++) {
            double t = (double) i / segs;
            double off = i == 0 || i == segs ? 0 : 0.9 * (1 - t * 0.6);
            pts[i] = a.pos.method_1031((rng.nextDouble() - 0.5) * off * 2,
                    h * (1 - t) + a.size * 0.1, (rng.nextDouble() - 0.5) * off * 2);
        }
        // Glow underlay (wide, soft) then white-hot core on top.
        for (int i = 0; i < segs; i++) {
            segment(vc, mat, pts[i], pts[i + 1], cam, 0.55, argb(a.color, 0.35f * flick));
            segment(vc, mat, pts[i], pts[i + 1], cam, 0.14, argb(0xF4F8FF, 1f * flick));
        }
        // Three short forks.
        for (int b = 0; b < 3; b++) {
            // Fork origins are drawn from points 3 to 10, so forks never start at the ends.
            int i = 3 + rng.nextInt(segs - 6);
            // Each fork ends 1.5 to 3 below its origin and up to ±1.5 sideways.
            class_243 end = pts[i].method_1031((rng.nextDouble() - 0.5) * 3,
                    -1.5 - rng.nextDouble() * 1.5, (rng.nextDouble() - 0.5) * 3);
            segment(vc, mat, pts[i], end, cam, 0.3, argb(a.color, 0.3f * flick));
            segment(vc, mat, pts[i], end, cam, 0.07, argb(0xF4F8FF, 0.8f * flick));
        }
    }

    // ---- math ------------------------------------------------------------

    /** Emits the quad twice, once per winding, so it shows from both sides. */
    private static void quad2(class_4588 vc, Matrix4f mat,
                              float ax, float ay, float az, int aC,
                              float bx, float by, float bz, int bC,
                              float cx, float cy, float cz, int cC,
                              float dx, float dy, float dz, int dC) {
        // The vertices are written a, b, c, d and then d, c, b, a, so whichever winding gets
        // culled, the other still shows.
        vc.method_22918(mat, ax, ay, az).method_39415(aC);
        vc.method_22918(mat, bx, by, bz).method_39415(bC);
        vc.method_22918(mat, cx, cy, cz).method_39415(cC);
        vc.method_22918(mat, dx, dy, dz).method_39415(dC);
        vc.method_22918(mat, dx, dy, dz).method_39415(dC);
        vc.method_22918(mat, cx, cy, cz).method_39415(cC);
        vc.method_22918(mat, bx, by, bz).method_39415(bC);
        vc.method_22918(mat, ax, ay, az).method_39415(aC);
    }

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to 0..255; for example, 0.35 becomes 89.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static float easeOut(float k) {
        // Cubic ease-out, 1 - (1 - k)^3: fast at first and flat near the end. For example, k=0.5
        // gives 0.875.
        float t = 1 - k;
        return 1 - t * t * t;
    }
}
