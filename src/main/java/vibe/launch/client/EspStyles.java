/*
 * Turns one target position into animated effect geometry and hands every piece to a Sink as
 * four-vertex, four-color quads. draw picks a style by index; each style places points with ring
 * (tilted ellipses), off (offsets in the basis plane) or plain trigonometry. Lines become
 * camera-facing strips and points become discs. Colors come from the Palette and are packed with
 * argb and brightened with white. Nothing is kept between calls, and lightning reseeds its own
 * generator from t each call.
 */
package vibe.launch.client;

import java.util.Random;

/**
 * The six third-person effect styles, as pure immediate-mode geometry: every
 * shape is emitted as colored quads into a sink, built against the given
 * right/up basis so they face the viewer. Fade is a global per-frame
 * multiplier; glow is a 0..1 strength that adds an extra soft quad layer
 * under the core (no layer is drawn when it is 0).
 */
public final class EspStyles {
    /** Display names of the styles, by index. */
    public static final String[] NAMES = {"Вихрь", "Полумесяцы", "Молнии",
            "Клинки", "Орбиты", "Пузыри"};

    /** Index of the first style from which the later styles start. */
    public static final int FIRST = 3;

    private EspStyles() {}

    /**
     * Emits one frame of the style into the sink. x/y/z is the draw-space
     * target position; w/h its width/height; size the style scale; glow the
     * 0..1 intensity; t the animation time.
     */
    public static void draw(Sink sink, float[][] basis, double x, double y, double z,
                            float w, float h, float size, float glow, double t,
                            int style, Palette pal, float fade) {
        // Any index outside 0..4, including negative ones, falls through to bubbles, so style 5 is
        // only the sixth entry of NAMES by convention.
        switch (style) {
            case 0 -> swirl(sink, basis, x, y, z, w, h, size, glow, t, pal, fade);
            case 1 -> crescents(sink, x, y, z, w, h, size, glow, t, pal, fade);
            case 2 -> lightning(sink, basis, x, y, z, w, h, size, glow, t, pal, fade);
            case 3 -> slashes(sink, basis, x, y, z, w, h, size, glow, t, pal, fade);
            case 4 -> orbits(sink, x, y, z, w, h, size, glow, t, pal, fade);
            default -> bubbles(sink, basis, x, y, z, w, h, size, glow, t, pal, fade);
        }
    }

    // -- primitives ------------------------------------------------------

    private static int argb(float a, int rgb) {
        // Alpha a is scaled to 0..255 and clamped, so a=0.5 gives 127, a=1.2 gives 255 and a
        // negative tail alpha gives 0; any alpha byte already in rgb is dropped.
        return (Math.max(0, Math.min(255, (int) (a * 255)))) << 24 | (rgb & 0xFFFFFF);
    }

    /** rgb lerped toward white by k (the bright core of a glowing line). */
    private static int white(int rgb, float k) {
        // Each channel moves the fraction k of its distance to 255: a channel of 100 with k=0.3
        // becomes 100+155*0.3=146 after truncation; k=0 leaves the color unchanged and k=1 gives
        // white.
        int r = (int) (((rgb >> 16) & 0xFF) + (255 - ((rgb >> 16) & 0xFF)) * k);
        int g = (int) (((rgb >> 8) & 0xFF) + (255 - ((rgb >> 8) & 0xFF)) * k);
        int b = (int) ((rgb & 0xFF) + (255 - (rgb & 0xFF)) * k);
        return (r << 16) | (g << 8) | b;
    }

    /** Point on a ring of the given radii at angle a, tilted by the given
     *  pitch and yaw (composes arbitrary orientations out of one circle). */
    private static float[] ring(double cx, double cy, double cz, float rx, float rz,
                                double a, double tilt, double phi) {
        // The ellipse lies in the horizontal x/z plane first. Tilt then rotates its z component up
        // into y, and phi turns the whole ring about the vertical axis. At a=0 the point (rx,0,0)
        // is untouched by tilt and only swings round by phi.
        double px = Math.cos(a) * rx;
        double pz = Math.sin(a) * rz;
        double py = pz * Math.sin(tilt);
        pz *= Math.cos(tilt);
        double qx = px * Math.cos(phi) - pz * Math.sin(phi);
        double qz = px * Math.sin(phi) + pz * Math.cos(phi);
        return new float[]{(float) (cx + qx), (float) (cy + py), (float) (cz + qz)};
    }

    /** Camera-facing strip of half-width th along segment p-q: one quad on
     *  each side of the segment, fading to transparent at the outer edges. */
    private static void strip(Sink sink, float[][] basis, float[] p, float[] q,
                              float th, int cp, int cq) {
        // The segment is projected onto the screen plane by dotting it with the right and up rows
        // of basis, giving its on-screen direction.
        float dx = q[0] - p[0], dy = q[1] - p[1], dz = q[2] - p[2];
        float sx = dx * basis[0][0] + dy * basis[0][1] + dz * basis[0][2];
        float sy = dx * basis[1][0] + dy * basis[1][1] + dz * basis[1][2];
        float l = (float) Math.sqrt(sx * sx + sy * sy);
        // A segment pointing straight at the viewer has no on-screen length and no defined normal,
        // so it emits nothing.
        if (l < 1e-5f) return;
        // (-sy, sx) is perpendicular to the on-screen direction, scaled to length th.
        float nx = -sy / l * th, ny = sx / l * th;
        // the segment's screen-space normal maps back to world space
        float ox = basis[0][0] * nx + basis[1][0] * ny;
        float oy = basis[0][1] * nx + basis[1][1] * ny;
        float oz = basis[0][2] * nx + basis[1][2] * ny;
        float[] p0 = {p[0] + ox, p[1] + oy, p[2] + oz};
        float[] q0 = {q[0] + ox, q[1] + oy, q[2] + oz};
        float[] p1 = {p[0] - ox, p[1] - oy, p[2] - oz};
        float[] q1 = {q[0] - ox, q[1] - oy, q[2] - oz};
        int dcp = cp & 0xFFFFFF, dcq = cq & 0xFFFFFF; // outer edges fully transparent
        // The two quads share the centre line at full color, so the strip is brightest along the
        // segment and fades out on both sides.
        sink.quad(p, cp, q, cq, q0, dcq, p0, dcp);
        sink.quad(p1, dcp, q1, dcq, q, cq, p, cp);
    }

    private static void dot(Sink sink, float[][] basis, float[] c, float r, int argb) {
        // a small camera-facing disc fan so dots survive any viewing angle
        int n = 10;
        int dark = argb & 0xFFFFFF;
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n, a1 = 2 * Math.PI * (i + 1) / n;
            float[] p0 = off(basis, c, (float) Math.cos(a0) * r, (float) Math.sin(a0) * r);
            float[] p1 = off(basis, c, (float) Math.cos(a1) * r, (float) Math.sin(a1) * r);
            sink.quad(c, argb, p0, dark, p1, dark, p1, dark);
        }
    }

    private static float[] off(float[][] basis, float[] c, float u, float v) {
        // Returns c + u*basis[0] + v*basis[1], a point moved within the plane spanned by the two
        // basis rows.
        return new float[]{c[0] + basis[0][0] * u + basis[1][0] * v,
                c[1] + basis[0][1] * u + basis[1][1] * v,
                c[2] + basis[0][2] * u + basis[1][2] * v};
    }

    // -- styles ----------------------------------------------------------

    private static void swirl(Sink s, float[][] b, double x, double y, double z,
                              float w, float h, float sc, float gl, double t, Palette pal, float f) {
        // Three rings, each with its own tilt, yaw offset (ring*1.9 rad), spin rate and height.
        // Each draws a 34-segment trail covering 3.6 rad behind its moving head.
        int segs = 34;
        for (int ring = 0; ring < 3; ring++) {
            double tilt = Math.toRadians((new double[]{22, -16, 8})[ring]);
            double phi = ring * 1.9;
            double spin = (new double[]{2.4, -2.0, 2.9})[ring];
            // Rings widen outward: with w=0.6 and sc=1, ring 2 has radius 0.6+0.45+0.16=1.21.
            float rad = (w + 0.45f + ring * 0.08f) * sc;
            double cy = y + h * (0.42 + 0.12 * ring);
            double head = t * spin;
            for (int i = 0; i < segs; i++) {
                // The signum of spin puts the trail behind the head for the ring that spins the
                // other way as well.
                double a0 = head - Math.signum(spin) * 3.6 * i / segs;
                double a1 = head - Math.signum(spin) * 3.6 * (i + 1) / segs;
                float[] p0 = ring(x, cy, z, rad, rad, a0, tilt, phi);
                float[] p1 = ring(x, cy, z, rad, rad, a1, tilt, phi);
                // fade runs from 1 at the head to 1/34 at the last segment.
                float fade = 1f - (float) i / segs; // trail fades toward the tail
                int rgb = pal.rgb(ring / 3f + (float) i / segs * 0.3f, t);
                // Thickness tapers from 0.13*sc at the head to about 0.033*sc at the tail.
                float th = 0.1f * sc * (0.3f + fade);
                if (gl > 0f) // wide faint layer under the bright core
                    strip(s, b, p0, p1, th * (2.5f + gl * 3f), argb(0.45f * gl * fade * f, rgb),
                            argb(0.45f * gl * (fade - 1f / segs) * f, rgb));
                strip(s, b, p0, p1, th, argb(0.9f * fade * f, white(rgb, 0.3f * fade)),
                        argb(0.9f * (fade - 1f / segs) * f, rgb));
            }
        }
    }

    private static void crescents(Sink s, double x, double y, double z,
                                  float w, float h, float sc, float gl, double t, Palette pal, float f) {
        // Crescents are built directly in a vertical plane through the arc rather than through
        // basis, so they do not turn to face the viewer.
        int arc = 14;
        float rad = (w + 0.28f) * sc;
        for (int c = 0; c < 3; c++) {
            // Three crescents spaced 120 degrees apart revolve 1.6 rad per unit of t, each bobbing
            // out of step with the others.
            double base = t * 1.6 + c * Math.PI * 2 / 3;
            double bob = Math.sin(t * 2.0 + c * 2.1) * 0.18 * sc;
            double cy = y + h * 0.55 + bob;
            for (int i = 0; i < arc; i++) {
                // Each crescent covers 1.5 rad split into 14 pieces; sin(pi*i/arc) is 0 at i=0, so
                // the first end comes to a point.
                double a0 = base + 1.5 * i / arc, a1 = base + 1.5 * (i + 1) / arc;
                // thickness bulges toward the middle of the arc: a crescent
                float t0 = 0.2f * sc * (float) Math.sin(Math.PI * i / arc);
                float t1 = 0.2f * sc * (float) Math.sin(Math.PI * (i + 1) / arc);
                float[] o0 = {(float) (x + Math.cos(a0) * rad), (float) cy - t0,
                        (float) (z + Math.sin(a0) * rad)};
                float[] o1 = {(float) (x + Math.cos(a1) * rad), (float) cy - t1,
                        (float) (z + Math.sin(a1) * rad)};
                float[] i1 = {o1[0], (float) cy + t1, o1[2]};
                float[] i0 = {o0[0], (float) cy + t0, o0[2]};
                int rgb = pal.rgb(c / 3f + (float) i / arc / 3f, t);
                // The alpha floor of 0.2 keeps the thin tips visible while their thickness drops
                // to zero.
                int edge = argb(0.85f * f * Math.max(0.2f, (float) Math.sin(Math.PI * i / arc)), white(rgb, 0.35f));
                int edge1 = argb(0.85f * f * Math.max(0.2f, (float) Math.sin(Math.PI * (i + 1) / arc)), white(rgb, 0.35f));
                s.quad(o0, edge, o1, edge1, i1, edge1, i0, edge);
                // The same quad is sent again in reverse vertex order so the crescent shows from
                // both sides.
                s.quad(i0, edge, i1, edge1, o1, edge1, o0, edge);
                if (gl > 0f) { // soft wider band behind the crescent
                    // The glow band reaches 0.12*gl*sc above and below the crescent and is sent in
                    // one winding only.
                    float g0 = t0 + 0.12f * gl * sc, g1 = t1 + 0.12f * gl * sc;
                    float[] go0 = {o0[0], (float) cy - g0, o0[2]};
                    float[] go1 = {o1[0], (float) cy - g1, o1[2]};
                    float[] gi1 = {o1[0], (float) cy + g1, o1[2]};
                    float[] gi0 = {o0[0], (float) cy + g0, o0[2]};
                    s.quad(go0, argb(0.2f * gl * f * (float) Math.sin(Math.PI * i / arc), rgb),
                            go1, argb(0.2f * gl * f * (float) Math.sin(Math.PI * (i + 1) / arc), rgb),
                            gi1, argb(0.2f * gl * f * (float) Math.sin(Math.PI * (i + 1) / arc), rgb),
                            gi0, argb(0.2f * gl * f * (float) Math.sin(Math.PI * i / arc), rgb));
                }
            }
        }
    }

    private static void lightning(Sink s, float[][] b, double x, double y, double z,
                                  float w, float h, float sc, float gl, double t, Palette pal, float f) {
        // All random values come from one generator in a fixed order, so the layout stays the same
        // within each 1/9 step of t. For t from 1.0 to just under 1.111 the seed is 9*31=279.
        // Adding draws or changing bolts or segs reshuffles every later bolt.
        Random r = new Random((long) Math.floor(t * 9) * 31); // new bolt layout 9 times per unit of t
        int bolts = 5;
        for (int k = 0; k < bolts; k++) {
            double a = r.nextDouble() * Math.PI * 2;
            // Each bolt starts on a circle of radius 0.8*w around the target, at 15% to 90% of h.
            float[] p = {(float) (x + Math.cos(a) * w * 0.8f),
                    (float) (y + h * (0.15 + r.nextDouble() * 0.75)),
                    (float) (z + Math.sin(a) * w * 0.8f)};
            // Bolt length is 0.5 to 1.1 times sc, split into six equal steps.
            float len = (0.5f + r.nextFloat() * 0.6f) * sc;
            int segs = 6;
            int rgb = pal.rgb(k / (float) bolts, t);
            for (int i = 0; i < segs; i++) {
                float seg = len / segs;
                // Each step moves outward along angle a by one step length, plus jitter of up to
                // ±0.7 step horizontally and ±0.8 step vertically.
                float[] q = {p[0] + (float) Math.cos(a) * seg + (r.nextFloat() - 0.5f) * seg * 1.4f,
                        p[1] + (r.nextFloat() - 0.5f) * seg * 1.6f,
                        p[2] + (float) Math.sin(a) * seg + (r.nextFloat() - 0.5f) * seg * 1.4f};
                float fade = 1 - (float) i / segs;
                if (gl > 0f) // bright fat layer behind the white-hot zigzag
                    strip(s, b, p, q, 0.12f * sc * (1f + gl * 2f), argb(0.3f * gl * fade * f, rgb),
                            argb(0.3f * gl * fade * f, rgb));
                strip(s, b, p, q, 0.035f * sc, argb(fade * f, white(rgb, 0.7f)),
                        argb((fade - 1f / segs) * f, white(rgb, 0.6f)));
                // q is a new array, so reassigning p chains the next segment onto this one without
                // changing the emitted points.
                p = q;
            }
        }
    }

    private static void slashes(Sink s, float[][] b, double x, double y, double z,
                                float w, float h, float sc, float gl, double t, Palette pal, float f) {
        // All three slashes share a centre at 55% of h in front of the target.
        float[] origin = {(float) x, (float) (y + h * 0.55), (float) z};
        for (int k = 0; k < 3; k++) {
            // ph runs 0..1 once every 1/0.9 units of t; adding k/3 staggers the three slashes by a
            // third of a cycle.
            double ph = ((t * 0.9 + k / 3.0) % 1.0); // staggered slash waves
            // vis peaks at ph=0.3125 and is back near zero by ph=0.625; ph=0.5 gives
            // sin(0.8*pi)=0.59.
            float vis = (float) Math.sin(Math.PI * Math.min(1.0, ph * 1.6)); // flash in, fade out
            if (ph > 0.62) vis = 0; // dark gap between waves
            double ang = Math.toRadians((new double[]{18, -24, 6})[k]);
            float len = (2.2f + w) * sc;
            // sweep moves from -0.5 at ph=0 to about 0.49 at ph=0.62, carrying the bright spot
            // along the slash.
            float sweep = (float) (ph * 1.6) - 0.5f; // moving bright point along the slash
            int rgb = pal.rgb(k / 3f, t);
            int seg = 10;
            for (int i = 0; i < seg; i++) {
                // u runs from -1 to 1, so each slash spans 2*len through the centre.
                float u0 = -1 + 2f * i / seg, u1 = -1 + 2f * (i + 1) / seg;
                // Brightness drops 0.9 per unit of distance from sweep and can go negative; alpha
                // clamps it at 0 and thickness at 0.15.
                float brightness0 = 1 - Math.abs(u0 - sweep) * 0.9f;
                float brightness1 = 1 - Math.abs(u1 - sweep) * 0.9f;
                float[] p = off(b, origin, (float) Math.cos(ang) * u0 * len,
                        (float) Math.sin(ang) * u0 * len + k * 0.12f - 0.12f);
                float[] q = off(b, origin, (float) Math.cos(ang) * u1 * len,
                        (float) Math.sin(ang) * u1 * len + k * 0.12f - 0.12f);
                float th = 0.08f * sc * Math.max(0.15f, Math.min(brightness0, brightness1));
                if (gl > 0f) // glow thickens and brightens the slash body
                    strip(s, b, p, q, th * (3f + gl * 4f),
                            argb(0.25f * gl * vis * f * Math.max(0, brightness0), rgb),
                            argb(0.25f * gl * vis * f * Math.max(0, brightness1), rgb));
                strip(s, b, p, q, th, argb(vis * f * Math.max(0, brightness0), white(rgb, 0.6f)),
                        argb(vis * f * Math.max(0, brightness1), white(rgb, 0.6f)));
            }
        }
    }

    private static void orbits(Sink s, double x, double y, double z,
                               float w, float h, float sc, float gl, double t, Palette pal, float f) {
        // Two 48-segment rings whose yaw phi grows with t, in opposite directions, so the tilted
        // rings keep turning.
        int segs = 48;
        for (int ring = 0; ring < 2; ring++) {
            float rad = (w + 0.75f + ring * 0.25f) * sc;
            double tilt = Math.toRadians(ring == 0 ? 12 : -9);
            double phi = t * (ring == 0 ? 0.7 : -0.9);
            double cy = y + h * (0.5 + ring * 0.08);
            // Here glow widens the band rather than switching a separate layer on, so the outer
            // glow wall is drawn even at gl=0.
            float band = (0.1f + gl * 0.12f) * sc;
            for (int i = 0; i < segs; i++) {
                double a0 = 2 * Math.PI * i / segs, a1 = 2 * Math.PI * (i + 1) / segs;
                // core ring with an outer glow edge and an inner edge
                float[] c0 = ring(x, cy, z, rad, rad, a0, tilt, phi);
                float[] c1 = ring(x, cy, z, rad, rad, a1, tilt, phi);
                // The outer glow edge lies 3*band outside the core and the inner edge band inside
                // it.
                float[] o0 = ring(x, cy, z, rad + band * 3f, rad + band * 3f, a0, tilt, phi);
                float[] o1 = ring(x, cy, z, rad + band * 3f, rad + band * 3f, a1, tilt, phi);
                float[] n0 = ring(x, cy, z, rad - band, rad - band, a0, tilt, phi);
                float[] n1 = ring(x, cy, z, rad - band, rad - band, a1, tilt, phi);
                // pulse swings between 0.1 and 1, with two bright waves around the ring that
                // travel with t.
                float pulse = 0.55f + 0.45f * (float) Math.sin(a0 * 2 + t * 3 + ring);
                int rgb = pal.rgb(i / (float) segs, t);
                int bright = argb(0.85f * pulse * f, white(rgb, 0.4f));
                // Both walls are sent in both windings, and rgb & 0xFFFFFF makes the inner and
                // outer edges fully transparent.
                s.quad(n0, rgb & 0xFFFFFF, n1, rgb & 0xFFFFFF, c1, bright, c0, bright); // inner wall
                s.quad(c0, bright, c1, bright, n1, rgb & 0xFFFFFF, n0, rgb & 0xFFFFFF);
                s.quad(c0, argb(0.4f * pulse * f, rgb), c1, argb(0.4f * pulse * f, rgb),
                        o1, rgb & 0xFFFFFF, o0, rgb & 0xFFFFFF); // outer glow wall
                s.quad(o0, rgb & 0xFFFFFF, o1, rgb & 0xFFFFFF, c1, argb(0.4f * pulse * f, rgb),
                        c0, argb(0.4f * pulse * f, rgb));
            }
        }
    }

    private static void bubbles(Sink s, float[][] b, double x, double y, double z,
                                float w, float h, float sc, float gl, double t, Palette pal, float f) {
        for (int swarm = 0; swarm < 2; swarm++) {
            // The swarm orbit is an ellipse 0.5*sc wider along x than along z.
            float rx = (w + 1.2f) * sc, rz = (w + 0.7f) * sc;
            double tilt = Math.toRadians(swarm == 0 ? 18 : -14);
            double phi = swarm * 1.2;
            double cy = y + h * (0.48 + swarm * 0.12);
            int n = 16;
            for (int i = 0; i < n; i++) {
                // Sixteen bubbles are spaced evenly, and the two swarms circle in opposite
                // directions.
                double a = t * (swarm == 0 ? 1.1 : -0.9) + 2 * Math.PI * i / n;
                float[] p = ring(x, cy, z, rx, rz, a, tilt, phi);
                // Radius varies between 0.05 and 0.19 times sc, differently for each bubble.
                float r = (0.12f + 0.07f * (float) Math.sin(i * 1.7 + t * 2.0)) * sc;
                int rgb = pal.rgb(i / (float) n, t);
                if (gl > 0f) // soft colored halo bubble behind each shell
                    dot(s, b, p, r * (2f + gl * 2f), argb(0.45f * gl * f, rgb));
                dot(s, b, p, r, argb(0.95f * f, white(rgb, 0.55f))); // bright shell
            }
        }
    }

    /** Quad sink; colors are packed ARGB ints. */
    public interface Sink {
        /**
         * Vertices come in order a, b, c, d with matching colors. The same array objects are
         * passed to several calls, such as the centre in dot, so they recur between quads.
         */
        void quad(float[] a, int ca, float[] b, int cb, float[] c, int cc, float[] d, int cd);
    }

    /** Color source: phase along the shape plus the animation time. */
    public interface Palette {
        /**
         * Styles pass phases from 0 up to just under 1 to spread colors along a shape, plus t for
         * animation.
         */
        int rgb(float phase, double t);
    }
}
