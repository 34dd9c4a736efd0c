/*
 * Draws several HUD pieces: a watermark pill, a "Players Near" list, arrows around the screen
 * center pointing at nearby players, and an equipment row for a target. near() collects and sorts
 * the players that renderNear and renderArrows draw, and the sample methods draw the same layouts
 * from Sample records. renderArrows keeps each player's eased angle and fade in SMOOTH across
 * frames and drops entries that leave the list. Arrows are filled by hand, row by row, with
 * one-pixel-tall g.method_25294 rectangles.
 */
package vibe.launch.client.hud;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7532;

import vibe.launch.client.Settings;
import vibe.launch.client.ui.Ui;

/** Watermark line, players-near radar and target armor row for the HUD. */
public final class HudExtras {
    private HudExtras() {}

    // ---- watermark -------------------------------------------------------------------

    static String watermarkText(class_310 c) {
        // A separator is added only before a part that follows another. With FPS and time on and
        // ping unavailable, the result looks like "60 fps  ·  14:05".
        StringBuilder b = new StringBuilder();
        if (Settings.WM_FPS.on()) b.append(c.method_47599()).append(" fps");
        if (Settings.WM_PING.on()) {
            int ping = ping(c);
            // A negative ping leaves out the whole ping part, separator included.
            if (ping >= 0) b.append(b.isEmpty() ? "" : "  ·  ").append(ping).append(" ms");
        }
        if (Settings.WM_TIME.on()) {
            LocalTime t = LocalTime.now();
            b.append(b.isEmpty() ? "" : "  ·  ").append(String.format("%02d:%02d", t.getHour(), t.getMinute()));
        }
        return b.toString();
    }

    private static int ping(class_310 c) {
        // Gives -1 when method_1562 or field_1724 is null, when method_1542 is true, or when no
        // entry exists for the player's id.
        if (c.method_1562() == null || c.field_1724 == null || c.method_1542()) return -1;
        class_640 e = c.method_1562().method_2871(c.field_1724.method_5667());
        return e != null ? e.method_2959() : -1;
    }

    /** Shared layout width of the watermark. */
    public static float watermarkWidth(class_310 c) {
        String name = Settings.WM_NAME.modeName(), info = watermarkText(c);
        // 20 covers the accent bar, mark and gap before the name. With info, 8 + 6 covers the
        // divider gap and trailing padding. Without info, only 6 of padding is added. Example:
        // name 40 and info 50 give 20 + 40 + 14 + 50 = 124.
        return 20 + Ui.width(name) + (info.isEmpty() ? 6 : 8 + 6 + Ui.width(info));
    }

    public static void renderWatermark(class_332 g, class_310 c, int x, int y, int accent) {
        String name = Settings.WM_NAME.modeName(), info = watermarkText(c);
        float w = watermarkWidth(c);
        Ui.box(g, x, y, w, 15, 4, 0xD9141416, 0x22FFFFFF);
        Ui.roundRect(g, x, y + 3, 2, 9, 1, 0xFF000000 | accent);
        Ui.mark(g, x + 5, y + 3, 9);
        Ui.drawBold(g, name, x + 17, y + 4, 0xFFEDEDEF);
        if (!info.isEmpty()) {
            // The divider's x must match the layout in watermarkWidth, or the info text overruns
            // the box.
            float sx = x + 20 + Ui.width(name);
            g.method_25294((int) sx, y + 4, (int) sx + 1, y + 11, 0x30FFFFFF);
            Ui.drawText(g, info, (int) sx + 6, y + 4, 0xFFABABB0);
        }
    }

    // ---- players near (radar) --------------------------------------------------------

    record Near(class_1657 player, double dist, float angle) {}

    /** Nearby players within range: {player, distance, relative angle in degrees}. */
    static List<Near> near(class_310 c) {
        List<Near> out = new ArrayList<>();
        class_746 self = c.field_1724;
        // Returns an empty list when there is no player or no world.
        if (self == null || c.field_1687 == null) return out;
        double range = Settings.PN_RANGE.get();
        for (class_1657 p : c.field_1687.method_18456()) {
            // Skips the player itself and any player for which method_7325 or method_5767 is true.
            if (p == self || p.method_7325() || p.method_5767()) continue;
            double d = p.method_5739(self);
            if (d > range) continue;
            double dx = p.method_23317() - self.method_23317(), dz = p.method_23321() - self.method_23321();
            // Example: a player straight along +z (dx 0, dz 5) gives atan2 90, so world is 0. If
            // self.method_36454 is also 0, rel comes out as 0.
            float world = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90; // 0 = north
            float rel = wrap(world - self.method_36454());                 // 0 = ahead of crosshair
            out.add(new Near(p, d, rel));
        }
        out.sort(Comparator.comparingDouble(Near::dist));
        // Keeps only the PN_MAX closest entries, already sorted by distance. A value of 0 gives an
        // empty list, and the result is a subList view of out.
        return out.subList(0, Math.min(out.size(), (int) Settings.PN_MAX.get()));
    }

    private static float wrap(float a) {
        // Java's % keeps the sign of the dividend, so a lands in (-360, 360) before being folded
        // into [-180, 180]. For example, 270 becomes -90 and -200 becomes 160.
        a %= 360;
        return a > 180 ? a - 360 : a < -180 ? a + 360 : a;
    }

    /**
     * Always leaves room for at least one row, so an empty list still has space for the
     * placeholder line. Three rows give 18 + 48 = 66.
     */
    static float nearHeight(int rows) { return 18 + Math.max(1, rows) * 16; }

    static void renderNear(class_332 g, List<Near> list, int x, int y, int accent) {
        int w = 130;
        float h = nearHeight(list.size());
        Ui.box(g, x, y, w, h, 5, 0xD9141416, 0x22FFFFFF);
        Ui.drawBold(g, "Players Near", x + 7, y + 5, 0xFFEDEDEF);
        String n = String.valueOf(list.size());
        Ui.drawText(g, n, x + w - 7 - Ui.width(n), y + 5, 0xFF6E6E74);
        g.method_25294(x + 6, y + 15, x + w - 6, y + 16, 0x14FFFFFF);

        // An empty list draws only the placeholder line and returns before the row loop.
        if (list.isEmpty()) {
            Ui.drawText(g, "Никого рядом", x + 7, y + 21, 0xFF6E6E74);
            return;
        }
        // Rows start 19 px below the top with a 16 px pitch, which matches the height from
        // nearHeight.
        int ry = y + 19;
        for (Near e : list) {
            if (e.player() instanceof class_742 ap)
                class_7532.method_52722(g, ap.method_52814(), x + 6, ry + 1, 10);

            // The name is trimmed one character at a time until it is 62 px wide or only 3
            // characters long, so it stays clear of the distance column.
            String name = e.player().method_5477().getString();
            while (Ui.width(name) > 62 && name.length() > 3) name = name.substring(0, name.length() - 1);
            Ui.drawText(g, name, x + 20, ry + 2, 0xFFEDEDEF);

            // Distance is rounded to whole metres and right-aligned 24 px from the edge, leaving
            // space for the direction pill.
            String d = Math.round(e.dist()) + "m";
            Ui.drawText(g, d, x + w - 24 - Ui.width(d), ry + 2, 0xFFABABB0);

            // direction pill on the right
            Ui.roundRect(g, x + w - 19, ry, 12, 12, 6, 0x30FFFFFF);
            // The pill's left edge is x + w - 19 and it is 12 px wide, so its center is at x + w -
            // 13, ry + 6.
            arrow(g, x + w - 13, ry + 6, e.angle(), 4f, 0xFF000000 | accent);

            ry += 16;
        }
    }

    // ---- prettier players-near arrows ------------------------------------------------

    /** Eased per-player arrow state so the pointer glides instead of jumping. */
    private static final Map<UUID, float[]> SMOOTH = new HashMap<>();
    /**
     * Time of the previous renderArrows call. Zero means there was none, so the first frame
     * assumes 16 ms.
     */
    private static long lastArrows;

    /** Prettier arrows orbiting the crosshair — glow + outline + animated alpha,
     *  with eased steering. For sample entries, use renderArrowsSample. */
    static void renderArrows(class_332 g, List<Near> list, int w, int h, int accent) {
        long now = System.currentTimeMillis();
        // dt is capped at 0.1 s, so after a stall the arrows ease faster but do not overshoot.
        float dt = lastArrows == 0 ? 0.016f : Math.min(0.1f, (now - lastArrows) / 1000f);
        lastArrows = now;
        // At 60 fps dt is about 0.0167, so k is about 0.18. At the 0.1 s cap, k is about 0.70.
        float k = 1f - (float) Math.exp(-dt * 12f);   // framerate-independent one-pole ease

        Set<UUID> seen = new HashSet<>();
        for (Near e : list) {
            UUID id = e.player().method_5667();
            seen.add(id);
            // A new player starts at its current angle with alpha 0, so its arrow fades in instead
            // of swinging round.
            float[] s = SMOOTH.computeIfAbsent(id, u -> new float[]{e.angle(), 0f});    // {angle, alpha}

            // Example: going from 170 toward -170, the raw difference of -340 wraps to 20, so the
            // arrow turns through 180 and not back across 0.
            s[0] = wrap(s[0] + wrap(e.angle() - s[0]) * k);        // shortest-path steer
            s[1] += (1f - s[1]) * k;                                // in-fade

            // With range 50, distance 10 gives 0.8, while distance 40 gives 0.2, which is raised
            // to the 0.45 floor. The result is then multiplied by the fade-in value.
            float fade = (float) Math.max(0.45, 1 - e.dist() / Settings.PN_RANGE.get()) * s[1];
            prettyArrow(g, w / 2f, h / 2f, 40, s[0], 5.5f, accent, fade);
            label(g, w / 2f, h / 2f, 55, s[0], e.player().method_5477().getString(), e.dist(), fade);
        }
        SMOOTH.keySet().retainAll(seen);             // drop players that left the radar
    }

    /** "Name · dist" pill placed outside the arrow arc, along its direction. */
    private static void label(class_332 g, float cx, float cy, float r, float angle,
                              String name, double dist, float alpha) {
        // Labels that are almost fully transparent are skipped.
        if (alpha < 0.05f) return;
        double a = Math.toRadians(angle);
        // Angle 0 puts the point at the top (cy - r) and 90 puts it to the right. This is the same
        // convention prettyArrow uses, so each label lines up with its arrow.
        float x = cx + (float) Math.sin(a) * r;
        float y = cy - (float) Math.cos(a) * r;
        String text = name + " · " + Math.round(dist) + "m";
        float sc = 0.6f;
        // The text is drawn at 0.6 scale through the pose, so the box uses the scaled width plus 3
        // px of padding on each side.
        float tw = Ui.width(text) * sc;
        Ui.box(g, x - tw / 2 - 3, y - 4, tw + 6, 8, 3, Ui.fade(0xB0101014, alpha));
        g.method_51448().pushMatrix();
        g.method_51448().translate(x - tw / 2, y - 2.6f);
        g.method_51448().scale(sc, sc);
        Ui.drawText(g, text, 0, 0, Ui.fade(0xFFE8E8EE, alpha));
        g.method_51448().popMatrix();
    }

    /** Chevron marker centered on (cx,cy): a 4-point pointer with a 3-ring glow, a dark
     *  outline, and a body whose left half is drawn lighter. */
    private static final float[][] CHEVRON = {
            {0, -1}, {0.78f, 0.72f}, {0, 0.36f}, {-0.78f, 0.72f}
    };
    /**
     * The tip, notch and left foot of CHEVRON, painted over the body in a lighter color to shade
     * its left half.
     */
    private static final float[][] CHEVRON_LEFT = { {0, -1}, {0, 0.36f}, {-0.78f, 0.72f} };

    public static void prettyArrow(class_332 g, float cx, float cy, float r, float angle,
                                   float size, int accent, float alpha) {
        // Returns without drawing when the marker would be almost invisible.
        if (alpha < 0.02f) return;
        double a = Math.toRadians(angle);
        float sin = (float) Math.sin(a), cos = (float) Math.cos(a);
        // The marker center lies on a circle of radius r around (cx, cy), placed with the same
        // sin/cos convention as label.
        float ax = cx + sin * r, ay = cy - cos * r;
        int rgb = accent & 0xFFFFFF;

        // Drawn at 4× size and scaled down so the edges come out finer.
        g.method_51448().pushMatrix();
        g.method_51448().translate(ax, ay);
        g.method_51448().scale(0.25f, 0.25f);
        // Multiplying by 4 offsets the 0.25 scale, so on screen the chevron spans size units. For
        // example, 5.5 becomes 22 before scaling.
        float s = size * 4;

        // Ring 3 is drawn first, at 1.84× size with alpha × 0.3. Ring 1 is drawn last, at 1.28×
        // size with alpha × 0.9.
        for (int i = 3; i >= 1; i--)        // diffuse accent glow rings behind the body
            poly(g, CHEVRON, sin, cos, s * (1f + 0.28f * i), Ui.fade(0x30000000 | rgb, alpha * 0.9f / i));
        // The outline is the chevron grown by 5 units (1.25 px on screen) and drawn underneath the
        // body.
        poly(g, CHEVRON, sin, cos, s + 5, Ui.fade(0xE00C0C10, alpha));  // dark outline
        poly(g, CHEVRON, sin, cos, s, Ui.fade(0xFF000000 | rgb, alpha));
        // The left half is the accent color mixed 35% toward white.
        poly(g, CHEVRON_LEFT, sin, cos, s, Ui.fade(Ui.mix(0xFF000000 | rgb, 0xFFFFFFFF, 0.35f), alpha));
        g.method_51448().popMatrix();
    }

    /** Scanline-fill a convex-ish polygon, rotated by angle and scaled around its origin. */
    private static void poly(class_332 g, float[][] shape, float sin, float cos,
                             float scale, int color) {
        // Vertices are scaled and rotated about the origin only. The screen position comes from
        // the caller's translated pose.
        int n = shape.length;
        float[][] q = new float[n][];
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            float px = shape[i][0] * scale, py = shape[i][1] * scale;
            q[i] = new float[]{ px * cos - py * sin, px * sin + py * cos };
            minY = Math.min(minY, q[i][1]);
            maxY = Math.max(maxY, q[i][1]);
        }
        // Sub-pixel coverage: rasterize at 1px rows, and fade each fill run's two ends by
        // how much of the run falls inside the edge — anti-aliases diagonals & curves.
        int baseA = (color >>> 24), rgb = color & 0xFFFFFF;
        // A scanline crosses at most n edges, so n slots are enough for the crossings.
        float[] xs = new float[n];
        for (int y = (int) Math.floor(minY); y <= (int) Math.ceil(maxY); y++) {
            // Each row is sampled at its vertical center. The half-open test counts a shared
            // vertex once and skips horizontal edges, which also avoids dividing by zero.
            float yc = y + 0.5f;
            int c = 0;
            for (int i = 0; i < n; i++) {
                float[] p = q[i], t = q[(i + 1) % n];
                if ((yc >= p[1] && yc < t[1]) || (yc >= t[1] && yc < p[1]))
                    xs[c++] = p[0] + (yc - p[1]) / (t[1] - p[1]) * (t[0] - p[0]);
            }
            // Sorted crossings are taken in pairs as fill runs. Rows through the chevron's notch
            // give four crossings, which makes two runs.
            Arrays.sort(xs, 0, c);
            for (int j = 0; j + 1 < c; j += 2) {
                float lo = xs[j], hi = xs[j + 1];
                // Example: lo 2.3 and hi 7.6 give a solid fill over 3..7. Pixel 2 gets 0.7 × baseA
                // and pixel 7 gets 0.6 × baseA.
                int il = (int) Math.ceil(lo), ih = (int) Math.floor(hi);
                if (ih > il) g.method_25294(il, y, ih, y + 1, color);
                int ea = (int) (baseA * (il - lo));                 // left edge coverage
                if (ea > 0 && il - 1 >= Math.floor(lo))
                    g.method_25294(il - 1, y, il, y + 1, ea << 24 | rgb);
                int eb = (int) (baseA * (hi - ih));                 // right edge coverage
                // ih >= il stops a right-edge pixel from being drawn when the run is narrower than
                // one whole pixel.
                if (eb > 0 && ih >= il)
                    g.method_25294(ih, y, ih + 1, y + 1, eb << 24 | rgb);
            }
        }
    }

    /** Scanline-filled triangle pointing "up", rotated by angle around (cx,cy). */
    private static void arrow(class_332 g, float cx, float cy, float angle, float size, int color) {
        // A simpler triangle in absolute screen coordinates, with no edge fading. Each row fills
        // one run from its smallest to largest crossing.
        double a = Math.toRadians(angle);
        float sin = (float) Math.sin(a), cos = (float) Math.cos(a);
        float[][] p = {{0, -size}, {-size * 0.8f, size * 0.7f}, {size * 0.8f, size * 0.7f}};
        float[][] q = new float[3][];
        for (int i = 0; i < 3; i++)
            q[i] = new float[]{cx + p[i][0] * cos - p[i][1] * sin, cy + p[i][0] * sin + p[i][1] * cos};

        int y0 = (int) Math.floor(Math.min(q[0][1], Math.min(q[1][1], q[2][1])));
        int y1 = (int) Math.ceil(Math.max(q[0][1], Math.max(q[1][1], q[2][1])));
        for (int y = y0; y <= y1; y++) {
            float yc = y + 0.5f;
            float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
            for (int i = 0; i < 3; i++) {
                float[] s = q[i], t = q[(i + 1) % 3];
                if ((yc >= s[1] && yc < t[1]) || (yc >= t[1] && yc < s[1])) {
                    float xi = s[0] + (yc - s[1]) / (t[1] - s[1]) * (t[0] - s[0]);
                    lo = Math.min(lo, xi);
                    hi = Math.max(hi, xi);
                }
            }
            // A row with no crossings leaves lo above hi, so nothing is drawn. The run ends are
            // rounded to whole pixels.
            if (hi >= lo) g.method_25294(Math.round(lo), y, Math.round(hi), y + 1, color);
        }
    }

    // ---- samples ---------------------------------------------------------------------

    /** A fake radar entry; its face uses the default skin picked from the uuid. */
    public record Sample(String name, double dist, float angle, UUID uuid) {}

    /**
     * Uses the same layout as renderNear, but the face comes from class_1068.method_4648 of the
     * uuid. Names are not trimmed, and there is no empty-list placeholder.
     */
    public static void renderNearSample(class_332 g, List<Sample> list, int x, int y, int accent) {
        int w = 130;
        float h = nearHeight(list.size());
        Ui.box(g, x, y, w, h, 5, 0xD9141416, 0x22FFFFFF);
        Ui.drawBold(g, "Players Near", x + 7, y + 5, 0xFFEDEDEF);
        String n = String.valueOf(list.size());
        Ui.drawText(g, n, x + w - 7 - Ui.width(n), y + 5, 0xFF6E6E74);
        g.method_25294(x + 6, y + 15, x + w - 6, y + 16, 0x14FFFFFF);
        int ry = y + 19;
        for (Sample e : list) {
            // Default skin for the sample's uuid
            class_7532.method_52722(g,
                    class_1068.method_4648(e.uuid()),
                    x + 6, ry + 1, 10);

            Ui.drawText(g, e.name(), x + 20, ry + 2, 0xFFEDEDEF);
            String d = Math.round(e.dist()) + "m";
            Ui.drawText(g, d, x + w - 24 - Ui.width(d), ry + 2, 0xFFABABB0);
            Ui.roundRect(g, x + w - 19, ry, 12, 12, 6, 0x30FFFFFF);
            arrow(g, x + w - 13, ry + 6, e.angle(), 4f, 0xFF000000 | accent);
            ry += 16;
        }
    }

    /**
     * Draws each entry at its given angle with no easing and no SMOOTH state. Fade is based on the
     * range passed in, around the given center.
     */
    public static void renderArrowsSample(class_332 g, List<Sample> list,
                                          float cx, float cy, float range, int accent) {
        for (Sample e : list) {
            float fade = (float) Math.max(0.45, 1 - e.dist() / range);
            prettyArrow(g, cx, cy, 40, e.angle(), 5.5f, accent, fade);
            label(g, cx, cy, 55, e.angle(), e.name(), e.dist(), fade);
        }
    }

    /** Target's equipment row: per piece a 15px dark rounded cell, the item at 75%,
     *  and a durability bar under it when the item can break. */
    private static final class_1304[] TARGET_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166,
            class_1304.field_6173, class_1304.field_6171
    };

    /**
     * Reads the six slots in TARGET_SLOTS order and draws them as one row.
     */
    static void renderTargetArmor(class_332 g, class_1309 t,
                                  int x, int y) {
        List<class_1799> stacks = new ArrayList<>();
        for (class_1304 slot : TARGET_SLOTS)
            stacks.add(t.method_6118(slot));
        renderArmorRow(g, stacks, x, y);
    }

    /** Draws a row of item cells with durability bars. */
    public static void renderArmorRow(class_332 g, List<class_1799> stacks, int x, int y) {
        // Cells are 15 px wide and spaced 17 px apart. Every stack gets a cell, even an empty one.
        int sx = x;
        for (class_1799 s : stacks) {
            Ui.roundRect(g, sx, y, 15, 15, 3, 0x40000000);
            if (!s.method_7960()) {
                // Item at 3/4 scale, drawn on its own pose so the bar below stays crisp
                g.method_51448().pushMatrix();
                g.method_51448().translate(sx + 1.5f, y + 1);
                g.method_51448().scale(0.75f, 0.75f);
                g.method_51427(s, 0, 0);
                g.method_51448().popMatrix();

                // Durability bar only for breakable items
                if (s.method_7963() && s.method_7936() > 0) {
                    // Fraction of durability remaining. Example: method_7936 250 and method_7919
                    // 100 give 0.6, which is amber because 0.6 is not above 0.6. The bar is then
                    // round(6.6) = 7 px wide.
                    float frac = (float) (s.method_7936() - s.method_7919()) / s.method_7936();
                    int col = frac > 0.6f ? 0xFF59D27A : frac > 0.25f ? 0xFFE0B040 : 0xFFE0404A;
                    g.method_25294(sx + 2, y + 13, sx + 13, y + 14, 0xFF2A2A2D);
                    // The dark 11 px track is drawn first, and the colored fill goes over it.
                    g.method_25294(sx + 2, y + 13, sx + 2 + Math.round(11 * frac), y + 14, col);
                }
            }
            sx += 17;
        }
    }

}
