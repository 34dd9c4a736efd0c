package vibe.launch.client.ui;

import net.minecraft.class_10799;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;

/**
 * Drawing primitives shared by every Vibe screen: custom-font text, hairline
 * outlines and glyph icons.
 */
public final class Ui {
    // The bundled Exo font, regular and bold.
    public static final class_2583 FONT = class_2583.field_24360.method_27704(
        new class_11719.class_11721(class_2960.method_60655("vibelaunch", "exo")));
    public static final class_2583 BOLD = class_2583.field_24360.method_27704(
        new class_11719.class_11721(class_2960.method_60655("vibelaunch", "exo_bold")));

    // ── Colours ──────────────────────────────────────────────────────────────
    public static final int BG = 0xFF161617;
    public static final int PANEL = 0xE0111112;
    public static final int CARD = 0xD91A1A1B;
    public static final int CARD_HOVER = 0xEB252527;
    public static final int BUTTON = 0xE0202022;
    public static final int BUTTON_HOVER = 0xF22D2D30;
    public static final int BORDER = 0x0FFFFFFF;

    public static final int TEXT = 0xFFEDEDEF;
    public static final int TEXT_DIM = 0xFFABABB0;
    public static final int TEXT_MUTED = 0xFF6E6E74;
    public static final int TEXT_OFF = 0xFF606065;
    public static final int TRACK_OFF = 0xFF272729;
    public static final int KNOB_OFF = 0xFF4D4D52;

    private Ui() {}

    // ── Text ─────────────────────────────────────────────────────────────────

    public static class_5250 text(String s) { return class_2561.method_43470(s).method_10862(FONT); }

    public static class_327 font() { return class_310.method_1551().field_1772; }

    public static int width(String s) { return font().method_27525(text(s)); }

    public static void drawText(class_332 ctx, String s, int x, int y, int color) {
        ctx.method_51439(font(), text(s), x, y, color, false);
    }

    public static void drawCentered(class_332 ctx, String s, int cx, int y, int color) {
        // Integer halving. An odd width sits half a unit left of true centre.
        drawText(ctx, s, cx - width(s) / 2, y, color);
    }

    /** Width of the text in the bold font. */
    public static int widthBold(String s) {
        return font().method_27525(class_2561.method_43470(s).method_10862(BOLD));
    }

    /**
     * Positioned through the matrix so fractional coordinates survive. The text call itself only
     * takes ints.
     */
    public static void drawBold(class_332 ctx, String s, float x, float y, int color) {
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        ctx.method_51439(font(), class_2561.method_43470(s).method_10862(BOLD), 0, 0, color, false);
        ctx.method_51448().popMatrix();
    }

    // ── Shapes ───────────────────────────────────────────────────────────────

    /**
     * A rounded rectangle drawn in device pixels, so its corners follow the
     * curve at the physical resolution rather than in whole GUI units. All
     * coordinates are GUI units, like every other drawing call in this UI.
     */
    public static void roundRect(class_332 ctx, float x, float y, float w, float h, float radius, int color) {
        // Clamped to at least 1 so the inverse scale below never divides by zero.
        int scale = Math.max(1, class_310.method_1551().method_22683().method_4495());
        int px = Math.round(x * scale);
        int py = Math.round(y * scale);
        int pw = Math.round(w * scale);
        int ph = Math.round(h * scale);
        // The radius is capped at half the shorter side so the top and bottom arcs never overlap.
        // For example, at scale 2 a 9-unit-high rect with radius 4.5 gives ph 18 and r 9, an empty
        // straight section, and a full pill end.
        int r = Math.min(Math.round(radius * scale), Math.min(pw, ph) / 2);

        ctx.method_51448().pushMatrix();
        // Coordinates above are already in device pixels, so the matrix maps them back to GUI
        // space.
        ctx.method_51448().scale(1f / scale, 1f / scale);

        // The straight section is flat, so it is filled wholesale.
        ctx.method_25294(px, py + r, px + pw, py + ph - r, color);

        // Each row of the top and bottom arcs is inset by the circle's
        // horizontal offset at the row's centre.
        for (int i = 0; i < r; i++) {
            // Measured from the row's centre. For r 4 and row 0, dy is 3.5 and inset is round(4 -
            // sqrt(16 - 12.25)), which is 2.
            double dy = r - i - 0.5;
            int inset = (int) Math.round(r - Math.sqrt((double) r * r - dy * dy));
            ctx.method_25294(px + inset, py + i, px + pw - inset, py + i + 1, color);
            // Mirror of the top row at the bottom edge.
            ctx.method_25294(px + inset, py + ph - i - 1, px + pw - inset, py + ph - i, color);
        }
        ctx.method_51448().popMatrix();
    }

    /** A hairline-bordered surface. */
    public static void box(class_332 ctx, float x, float y, float w, float h, float radius, int fill) {
        box(ctx, x, y, w, h, radius, fill, BORDER);
    }

    public static void box(class_332 ctx, float x, float y, float w, float h, float radius, int fill, int border) {
        float hair = hair();
        roundRect(ctx, x, y, w, h, radius, border);
        // The fill is inset by one physical pixel on every side, so only a hairline ring of the
        // border colour shows. Both layers use the same radius.
        roundRect(ctx, x + hair, y + hair, w - 2 * hair, h - 2 * hair, radius, fill);
    }

    /** One physical pixel in GUI units. */
    public static float hair() {
        // For example, 0.333 GUI units at scale 3.
        return 1f / Math.max(1, class_310.method_1551().method_22683().method_4495());
    }

    // ── Icons ────────────────────────────────────────────────────────────────

    /** A small tinted glyph (assets/vibelaunch/textures/gui/icon). */
    public static void icon(class_332 ctx, String name, float x, float y, float size, int color) {
        class_2960 id = class_2960.method_60655("vibelaunch", "textures/gui/icon/" + name + ".png");
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        // Icon textures are 32 by 32. For example, size 7 scales by 0.21875.
        ctx.method_51448().scale(size / 32f, size / 32f);
        ctx.method_25291(class_10799.field_56883, id, 0, 0, 0, 0, 32, 32, 32, 32, color);
        ctx.method_51448().popMatrix();
    }

    // ── Bitmap glyphs ────────────────────────────────────────────────────────

    /** A higher-resolution glyph drawn in its own colours (no tint). */
    public static void image(class_332 ctx, String path, float x, float y, float size) {
        class_2960 id = class_2960.method_60655("vibelaunch", "textures/gui/" + path + ".png");
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        // These textures are 128 by 128, so size sets the drawn edge in GUI units.
        ctx.method_51448().scale(size / 128f, size / 128f);
        ctx.method_25290(class_10799.field_56883, id, 0, 0, 0, 0, 128, 128, 128, 128);
        ctx.method_51448().popMatrix();
    }

    /** The Vibe mark, drawn in its own colours (no tint). */
    public static void mark(class_332 ctx, float x, float y, float size) {
        class_2960 id = class_2960.method_60655("vibelaunch", "textures/gui/mark.png");
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        ctx.method_51448().scale(size / 128f, size / 128f);
        ctx.method_25290(class_10799.field_56883, id, 0, 0, 0, 0, 128, 128, 128, 128);
        ctx.method_51448().popMatrix();
    }

    // ── Controls ─────────────────────────────────────────────────────────────

    /** iOS-style switch; t animates 0 (off) to 1 (on). */
    public static void toggle(class_332 ctx, float x, float y, float t) {
        toggle(ctx, x, y, t, 1f);
    }

    /**
     * iOS-style switch. {@code alpha} (0 to 1) fades the whole control so
     * nested settings can animate in and out.
     */
    public static void toggle(class_332 ctx, float x, float y, float t, float alpha) {
        int accent = VibeTheme.accent();
        // The track is 17 by 9. The 7 by 7 knob slides from x+1 to x+9 as t goes 0 to 1, keeping a
        // 1-unit margin at both ends.
        roundRect(ctx, x, y, 17, 9, 4.5f, fade(mix(TRACK_OFF, accent, t), alpha));
        roundRect(ctx, x + 1 + 8 * t, y + 1, 7, 7, 3.5f, fade(mix(KNOB_OFF, 0xFFFFFFFF, t), alpha));
    }

    /** Scales a colour's alpha, for fading controls and groups in and out. */
    public static int fade(int color, float alpha) {
        // Alpha is clamped to 0 to 1 and truncated. For example, 0xE0 at 0.5 becomes 0x70, and RGB
        // is kept unchanged.
        int a = (int) ((color >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (color & 0x00FFFFFF);
    }

    // ── Maths ────────────────────────────────────────────────────────────────

    public static boolean inside(double mx, double my, float x, float y, float w, float h) {
        // Half-open: the right and bottom edges are excluded, so boxes that touch never both match
        // one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public static int mix(int a, int b, float t) {
        // Each channel is interpolated separately and truncated. The unsigned shift for alpha
        // avoids sign extension.
        t = Math.max(0f, Math.min(1f, t));
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24)
            | ((int) (ar + (br - ar) * t) << 16)
            | ((int) (ag + (bg - ag) * t) << 8)
            | (int) (ab + (bb - ab) * t);
    }

    /**
     * Eases {@code current} towards {@code target} by a step scaled with the
     * frame delta, snapping once it is within 0.01. With animations off it
     * snaps at once.
     */
    public static float approach(float current, float target, float delta) {
        if (!VibeConfig.get().menuAnimations) return target;
        // The step is capped at 1 so a long frame never overshoots. At delta 1 it closes 35% of
        // the remaining gap.
        float step = Math.min(1f, delta * 0.35f);
        float next = current + (target - current) * step;
        // The snap lets the value actually reach the target instead of closing in on it forever.
        return Math.abs(next - target) < 0.01f ? target : next;
    }
}
