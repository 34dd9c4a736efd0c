/*
 * Draws an animated highlight around one living entity each frame, in one of nine styles. render
 * fades the effect in and out using static state shared across frames (the remembered entity, a
 * 0..1 fade and the previous frame time). It then works out the entity's interpolated position and
 * size, a camera-facing basis and a time value, and dispatches: styles 0–2 go to frame, souls and
 * ring here, and the later styles go to EspStyles through a lambda that wraps quad. Every style
 * takes its colours from color and its alpha from argb, which also applies the fade, and emits
 * geometry four vertices at a time through quad.
 */
package vibe.launch.client;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Target ESP around the entity under the crosshair. The first three styles are drawn here,
 * the rest are delegated to {@link EspStyles}; all of them share the quad emitter and the
 * colour function.
 */
public final class TargetEsp {
    /**
     * Display names indexed by the style setting; the array length caps that index in render, and
     * entries from index 3 on map to EspStyles variant style − 3, so their order matters.
     */
    public static final String[] STYLES = {
            "Рамка", "Души", "Кольцо", "Вихрь", "Полумесяцы",
            "Молнии", "Клинки", "Орбиты", "Пузыри"
    };

    /**
     * Stays set after the target stops being valid, so the effect can fade out around it; it is
     * replaced only when a new valid target appears.
     */
    private static class_1297 last;
    /**
     * Opacity multiplier in 0..1 read by argb; it moves at 5 per second, so a full fade in or out
     * takes 0.2 s.
     */
    private static float fade;
    /**
     * Zero means no frame has been drawn yet, which makes the first dt zero.
     */
    private static long lastFrame;

    private TargetEsp() {}

    public static void render(WorldRenderContext ctx, class_4587 m, class_310 mc, float tick) {
        long now = System.currentTimeMillis();
        // dt is capped at 0.1 s, so after a long stall fade changes by at most 0.5 in a single
        // frame.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;

        class_1297 target = mc.field_1692;
        // Validity needs the module on and the checks on the entity to pass; a failing entity
        // makes the effect fade out rather than vanish at once.
        boolean valid = Modules.TARGET_ESP.on() && target instanceof class_1309 living
                && living.method_5805() && !living.method_5767()
                && (mc.field_1724 == null || !living.method_5756(mc.field_1724));
        if (valid) {
            // Switching to a different entity restarts the fade from zero, so the highlight does
            // not jump at full opacity onto the new one.
            if (target != last) fade = 0;
            last = target;
            fade = Math.min(1f, fade + dt * 5f);
        } else {
            fade = Math.max(0f, fade - dt * 5f);
        }
        // Drawing carries on around the old entity while it fades out, and stops once fade reaches
        // zero or method_31481 reports true for that entity.
        if (fade <= 0 || last == null || last.method_31481()) return;

        // p is interpolated with the partial tick; w is half the width and h the full height, and
        // every style sizes its shape from them.
        class_243 p = last.method_30950(tick);
        float w = last.method_17681() * 0.5f;
        float h = last.method_17682();
        float size = Settings.ESP_SIZE.f();
        // t is wall-clock seconds scaled by the speed setting, so all animation phases speed up or
        // slow down together.
        double t = now / 1000.0 * Settings.ESP_SPEED.get();
        class_4588 vc = ctx.consumers().method_73477(class_12249.method_76023());
        Matrix4f mat = m.method_23760().method_23761();

        class_4184 cam = mc.field_1773.method_19418();
        float[][] basis = cameraBasis(cam.method_19330(), cam.method_19329());

        // An out-of-range setting draws the last style instead of failing; a negative value falls
        // through to the default frame style.
        int style = Math.min(STYLES.length - 1, Settings.ESP_STYLE.mode());
        if (style >= 3) {
            // styles from index 3 on live in EspStyles
            EspStyles.draw((a, ca, b, cb, c, cc, d, cd) ->
                    quad(vc, mat, a, ca, b, cb, c, cc, d, cd), basis,
                    p.field_1352, p.field_1351, p.field_1350, w, h, size, Settings.ESP_GLOW.f(), t, style - 3,
                    TargetEsp::color, fade);
            return;
        }
        switch (style) {
            case 1 -> souls(vc, mat, basis, p, w, h, size, t);
            case 2 -> ring(vc, mat, p, w, h, size, t);
            default -> frame(vc, mat, basis, p, w, h, size, t);
        }
    }

    /** 0..1 along the current style's body → rgb. Shared by every style. */
    private static int color(float k, double t) {
        // The double modulo keeps the hue in [0,1) even when the sum is negative: -0.2 % 1 is
        // -0.2, plus 1 is 0.8, and 0.8 % 1 is 0.8.
        if (Settings.ESP_RAINBOW.on()) return Settings.hsv(((t * 0.15 + k) % 1 + 1) % 1, 0.7, 1.0);
        int a = Settings.ESP_COLOR.colorValue() & 0xFFFFFF;
        if (!Settings.ESP_GRADIENT.on()) return a;
        int b = Settings.ESP_COLOR2.colorValue() & 0xFFFFFF;
        // k is clamped so the blend never leaves the two colours; for example k = 0.25 between
        // 0xFF0000 and 0x0000FF gives r = 191, g = 0 and b = 63.
        float kk = Math.max(0, Math.min(1, k));
        int r = (int) (((a >> 16) & 0xFF) * (1 - kk) + ((b >> 16) & 0xFF) * kk);
        int g = (int) (((a >> 8) & 0xFF) * (1 - kk) + ((b >> 8) & 0xFF) * kk);
        int bl = (int) ((a & 0xFF) * (1 - kk) + (b & 0xFF) * kk);
        return (r << 16) | (g << 8) | bl;
    }

    private static int argb(float alpha, int rgb) {
        // Alpha is the caller's alpha times fade, clamped to 0..255; for example 0.95 at fade 0.5
        // gives 121. rgb is ORed in as it is, so its top byte must be zero.
        return (Math.max(0, Math.min(255, (int) (alpha * fade * 255))) << 24) | rgb;
    }

    // ── Рамка: four rotating corner arcs on a squircle contour ──────────────────

    /** Exponent applied to |cos|/|sin|; 0.5 pulls the ellipse toward a rounded rectangle. */
    private static final float SHAPE_K = 0.5f;
    /**
     * Each corner arc is built from this many straight strips.
     */
    private static final int JEWEL_SEGMENTS = 14;

    private static void frame(class_4588 vc, Matrix4f mat, float[][] b, class_243 p,
                              float w, float h, float size, double t) {
        // cy is raised to mid-height so the contour is centred on the body.
        float cx = (float) p.field_1352, cy = (float) p.field_1351 + h / 2, cz = (float) p.field_1350;
        // pulse scales both radii by up to ±6%.
        float pulse = 1f + 0.06f * (float) Math.sin(t * 3);
        float rx = (w + 0.35f) * size * pulse;
        float ry = (h / 2 + 0.25f) * size * pulse;
        float thick = 0.045f * size;
        float glow = Settings.ESP_GLOW.f();

        // the arcs rotate around the contour over time
        double spin = t * 0.6;
        for (int corner = 0; corner < 4; corner++) {
            // The arc centre sits at 45° plus a quarter turn per corner, which is where the
            // squircle bulges; backing off 0.5 rad centres the 1-rad arc there.
            double a0 = spin + corner * Math.PI / 2 + Math.PI / 4 - 0.5;
            double a1 = a0 + 1.0; // 0.5 rad to each side of the corner
            for (int i = 0; i < JEWEL_SEGMENTS; i++) {
                double u0 = a0 + (a1 - a0) * i / JEWEL_SEGMENTS;
                double u1 = a0 + (a1 - a0) * (i + 1) / JEWEL_SEGMENTS;
                float[] q0 = squircle(u0, rx, ry);
                float[] q1 = squircle(u1, rx, ry);
                // k runs 0 to 1 once across all four arcs, so gradients and rainbow hues go round
                // the frame without jumps; corner 2, segment 7 gives (2 + 0.5) / 4 = 0.625.
                float k = (corner + (float) i / JEWEL_SEGMENTS) / 4f; // one cycle around
                int rgb = color(k, t);
                // A half-sine over the segments, about 0.11 at both ends and near 1 in the middle,
                // so each arc tapers away instead of ending abruptly.
                float endFade = (float) Math.sin(Math.PI * (i + 0.5) / JEWEL_SEGMENTS);
                // The glow strip is emitted first, 2 + 5·glow times as thick and much fainter, so
                // the sharp strip is drawn over it.
                if (glow > 0)
                    strip(vc, mat, b, cx, cy, cz, q0, q1, thick * (2f + glow * 5f),
                            argb(0.28f * glow * endFade, rgb), rgb);
                strip(vc, mat, b, cx, cy, cz, q0, q1, thick, argb(0.95f * endFade, rgb), rgb);
            }
        }
    }

    private static float[] squircle(double a, float rx, float ry) {
        double c = Math.cos(a), s = Math.sin(a);
        // Raising |cos| and |sin| to the power 0.5 while keeping their signs pushes points toward
        // the corners: at 45° each becomes about 0.84 of its radius instead of 0.707.
        double ex = Math.signum(c) * Math.pow(Math.abs(c), SHAPE_K);
        double ey = Math.signum(s) * Math.pow(Math.abs(s), SHAPE_K);
        return new float[]{(float) ex * rx, (float) ey * ry};
    }

    private static void strip(class_4588 vc, Matrix4f mat, float[][] b, float cx, float cy, float cz,
                              float[] q0, float[] q1, float thick, int mid, int rgb) {
        float dx = q1[0] - q0[0], dy = q1[1] - q0[1];
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Segments of near-zero length are skipped, because the normal below divides by len.
        if (len < 1.0e-5f) return;
        // n is the in-plane perpendicular scaled to thick, so the strip spans ±thick around the
        // centre line in camera-facing (u, v) coordinates before world maps it to 3D.
        float nx = -dy / len * thick, ny = dx / len * thick;
        float[] a = world(b, cx, cy, cz, q0[0], q0[1]);
        float[] c = world(b, cx, cy, cz, q1[0], q1[1]);
        float[] ao = world(b, cx, cy, cz, q0[0] + nx, q0[1] + ny);
        float[] co = world(b, cx, cy, cz, q1[0] + nx, q1[1] + ny);
        float[] ai = world(b, cx, cy, cz, q0[0] - nx, q0[1] - ny);
        float[] ci = world(b, cx, cy, cz, q1[0] - nx, q1[1] - ny);
        // Two quads, centre to outer edge and inner edge to centre, each with mid on the centre
        // line and plain rgb (alpha byte zero) on the edges, so the strip fades out sideways.
        quad(vc, mat, a, mid, c, mid, co, rgb, ao, rgb);
        quad(vc, mat, ai, rgb, ci, rgb, c, mid, a, mid);
    }

    // ── Души: two trails circling the body, fading toward the tail ──────────────

    private static void souls(class_4588 vc, Matrix4f mat, float[][] b, class_243 p,
                              float w, float h, float size, double t) {
        float glow = Settings.ESP_GLOW.f();
        // Each soul is drawn as 29 samples of its path, 0.022 units of t apart, so its trail spans
        // about 0.62.
        int tail = 28;
        for (int k = 0; k < 2; k++) {
            // The loop runs from the tail end to i = 0, so the head is emitted last.
            for (int i = tail; i >= 0; i--) {
                double tt = t - i * 0.022;
                // not a spiral and not a ring — two souls weaving around the body
                double a = tt * 2.6 + k * Math.PI;
                float r = (w + 0.45f) * size;
                // Height swings between 0.08·h and 0.92·h above the feet.
                float y = (float) (p.field_1351 + h * (0.5 + 0.42 * Math.sin(tt * 1.4 + k * Math.PI)));
                float x = (float) (p.field_1352 + Math.cos(a) * r);
                float z = (float) (p.field_1350 + Math.sin(a) * r);
                // life is 1 at the head and falls toward 0 at the tail; size shrinks to 25% and
                // alpha to zero there.
                float life = 1f - (float) i / tail;
                float s = 0.09f * size * (0.25f + 0.75f * life); // shrinks toward the tail
                // Soul 0 takes colours from k = 0 to 0.5 from head to tail, soul 1 from 0.5 to 1.
                int rgb = color(k * 0.5f + (1f - life) * 0.5f, t);
                if (glow > 0)
                    billboard(vc, mat, b, x, y, z, s * (2.5f + glow * 3f), argb(0.22f * glow * life, rgb), rgb);
                // Only the head gets a core blended 60% toward white.
                int core = i == 0 ? mixWhite(rgb, 0.6f) : rgb;
                billboard(vc, mat, b, x, y, z, s, argb(0.9f * life, core), core);
            }
        }
    }

    private static int mixWhite(int rgb, float k) {
        // Each channel moves fraction k of the way to 255; for example 100 with k = 0.6 becomes
        // 100 + 155·0.6 = 193.
        int r = (int) (((rgb >> 16) & 0xFF) + (255 - ((rgb >> 16) & 0xFF)) * k);
        int g = (int) (((rgb >> 8) & 0xFF) + (255 - ((rgb >> 8) & 0xFF)) * k);
        int bl = (int) ((rgb & 0xFF) + (255 - (rgb & 0xFF)) * k);
        return (r << 16) | (g << 8) | bl;
    }

    // ── Кольцо: a ring on the ground with a band of light rising from it ────────

    private static void ring(class_4588 vc, Matrix4f mat, class_243 p,
                             float w, float h, float size, double t) {
        float glow = Settings.ESP_GLOW.f();
        float r = (w + 0.3f) * size;
        int n = 48;
        // phase repeats every 1/0.7 ≈ 1.43 units of t and lifts the beam from just above the
        // ground to 55% of the height.
        float phase = (float) ((t * 0.7) % 1.0);
        float y0 = (float) p.field_1351 + 0.02f + phase * h * 0.55f;
        float band = 0.35f * size + glow * 0.15f;
        float alpha = (float) Math.sin(Math.PI * phase); // fades at the ends of the rise
        for (int i = 0; i < n; i++) {
            // Each of the 48 segments covers 2π/48, and the whole ring turns at 0.4 rad per unit
            // of t.
            double a0 = 2 * Math.PI * i / n + t * 0.4;
            double a1 = 2 * Math.PI * (i + 1) / n + t * 0.4;
            // k runs 1 → 0 → 1 around the ring, so the mirrored gradient meets itself without a
            // seam where segment 47 joins segment 0; i = 12 gives |0.5 − 1| = 0.5.
            float k0 = (float) Math.abs(2.0 * i / n - 1);
            float k1 = (float) Math.abs(2.0 * (i + 1) / n - 1);
            int c0 = color(k0, t), c1 = color(k1, t);
            float x0 = (float) (p.field_1352 + Math.cos(a0) * r), z0 = (float) (p.field_1350 + Math.sin(a0) * r);
            float x1 = (float) (p.field_1352 + Math.cos(a1) * r), z1 = (float) (p.field_1350 + Math.sin(a1) * r);
            // The bottom edge carries the alpha and the top edge plain colour with a zero alpha
            // byte, so the band fades upward.
            quad(vc, mat, // the beam
                    new float[]{x0, y0, z0}, argb(0.75f * alpha, c0),
                    new float[]{x1, y0, z1}, argb(0.75f * alpha, c1),
                    new float[]{x1, y0 + band, z1}, c1,
                    new float[]{x0, y0 + band, z0}, c0);
            float fy = (float) p.field_1351 + 0.02f; // the ring itself on the ground
            quad(vc, mat,
                    new float[]{x0, fy, z0}, argb(0.9f, c0),
                    new float[]{x1, fy, z1}, argb(0.9f, c1),
                    new float[]{x1, fy + 0.05f * size, z1}, argb(0.9f, c1),
                    new float[]{x0, fy + 0.05f * size, z0}, argb(0.9f, c0));
            if (glow > 0) {
                // The glow rises 0.5·glow·size from the ground and fades to zero alpha at its top.
                quad(vc, mat,
                        new float[]{x0, fy, z0}, argb(0.35f * glow, c0),
                        new float[]{x1, fy, z1}, argb(0.35f * glow, c1),
                        new float[]{x1, fy + 0.5f * glow * size, z1}, c1,
                        new float[]{x0, fy + 0.5f * glow * size, z0}, c0);
            }
        }
    }

    // ── billboard geometry ──────────────────────────────────────────────────────

    /** Camera right/up vectors from the camera's yaw/pitch. */
    private static float[][] cameraBasis(float yaw, float pitch) {
        // Forward comes from yaw and pitch in degrees. Right is forward's horizontal part turned
        // 90° and normalised, so it is always level, and up is right × forward, normalised.
        double y = Math.toRadians(yaw), pt = Math.toRadians(pitch);
        float fx = (float) (-Math.sin(y) * Math.cos(pt));
        float fy = (float) -Math.sin(pt);
        float fz = (float) (Math.cos(y) * Math.cos(pt));
        float rx = -fz, rz = fx; // horizontal × worldUp
        float rl = (float) Math.sqrt(rx * rx + rz * rz);
        rx /= rl;
        rz /= rl;
        float ux = -rz * fy, uy = rz * fx - rx * fz, uz = rx * fy;
        float ul = (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
        return new float[][]{{rx, 0, rz}, {ux / ul, uy / ul, uz / ul}};
    }

    /**
     * Maps an in-plane offset (u along right, v along up) to a world point around (cx, cy, cz).
     */
    private static float[] world(float[][] b, float cx, float cy, float cz, float u, float v) {
        return new float[]{
                cx + b[0][0] * u + b[1][0] * v,
                cy + b[0][1] * u + b[1][1] * v,
                cz + b[0][2] * u + b[1][2] * v};
    }

    private static void billboard(class_4588 vc, Matrix4f mat, float[][] b, float x, float y, float z,
                                  float s, int center, int edgeRgb) {
        // Four quads fan out from the centre into a diamond; each repeats its last vertex, which
        // collapses it to a triangle, with the centre colour in the middle and edgeRgb with zero
        // alpha at the tips, giving a soft spot.
        float[] c = {x, y, z};
        float[] r = world(b, x, y, z, s, 0), l = world(b, x, y, z, -s, 0);
        float[] u = world(b, x, y, z, 0, s), d = world(b, x, y, z, 0, -s);
        quad(vc, mat, c, center, r, edgeRgb, u, edgeRgb, u, edgeRgb);
        quad(vc, mat, c, center, u, edgeRgb, l, edgeRgb, l, edgeRgb);
        quad(vc, mat, c, center, l, edgeRgb, d, edgeRgb, d, edgeRgb);
        quad(vc, mat, c, center, d, edgeRgb, r, edgeRgb, r, edgeRgb);
    }

    /** Emits one quad: four vertices, each with its own colour. */
    private static void quad(class_4588 vc, Matrix4f mat,
                             float[] a, int ca, float[] b, int cb, float[] c, int cc, float[] d, int cd) {
        // Positions are transformed by mat, and vertices are emitted in the order given, so
        // callers are responsible for passing corners in winding order.
        vc.method_22918(mat, a[0], a[1], a[2]).method_39415(ca);
        vc.method_22918(mat, b[0], b[1], b[2]).method_39415(cb);
        vc.method_22918(mat, c[0], c[1], c[2]).method_39415(cc);
        vc.method_22918(mat, d[0], d[1], d[2]).method_39415(cd);
    }
}
