/*
 * Paints an animated full-screen backdrop for a theme preset: a base layer in the preset's top and
 * bottom colours, then one effect chosen by index, then dark bands at the top and bottom edges.
 * Every effect is driven by wall-clock seconds rather than a frame counter, so motion keeps the
 * same speed at any frame rate and no state is kept between calls. render is the only non-private
 * method, and each private helper draws one effect from w, h, the time and the preset accent.
 */
package vibe.launch.client.screen;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.Ui;

final class ThemeBackdrop {
    private static final class_2960 SMOKE = class_2960.method_60655("vibelaunch", "textures/gui/smoke_gray.png");

    private ThemeBackdrop() {}

    static void render(class_332 ctx, VibeTheme.Preset preset, int index,
            int w, int h, boolean inWorld) {
        // Below full opacity when inWorld (200 of 255), so the base layer is partly see-through;
        // otherwise it is opaque.
        int alpha = inWorld ? 200 : 255;
        ctx.method_25296(0, 0, w, h,
                VibeTheme.withAlpha(preset.top(), alpha),
                VibeTheme.withAlpha(preset.bottom(), alpha));
        double t = System.currentTimeMillis() / 1000.0;
        int accent = preset.accent();

        // Index 8 adds no effect; 0 and any value outside 1 to 8 fall to the default pair of smoke
        // layers. Paired layers scroll in opposite directions at different zooms.
        switch (index) {
            case 1 -> {
                smoke(ctx, w, h, (float) (t * 5), 1.2f, tint(0xE89A2A, 192));
                smoke(ctx, w, h, (float) (-t * 3), 1.5f, tint(0xFF6A1A, 96));
            }
            case 2 -> streaks(ctx, w, h, t, accent);
            case 3 -> {
                smoke(ctx, w, h, (float) (t * 4), 1.2f, tint(0xE84A9A, 160));
                smoke(ctx, w, h, (float) (-t * 5), 1.45f, tint(0x2AD0C0, 112));
            }
            case 4 -> {
                smoke(ctx, w, h, (float) (t * 5), 1.15f, tint(0x9A6AFF, 192));
                smoke(ctx, w, h, (float) (-t * 3.5), 1.45f, tint(0xD08AFF, 80));
            }
            case 5 -> outrun(ctx, w, h, t, accent);
            case 6 -> smoke(ctx, w, h, (float) (t * 3), 1.3f, tint(0x9A9AA6, 96));
            case 7 -> matrix(ctx, w, h, t, accent);
            case 8 -> {}
            default -> {
                smoke(ctx, w, h, (float) (t * 5), 1.2f, tint(0xC0304A, 176));
                smoke(ctx, w, h, (float) (-t * 3), 1.5f, tint(0xE06A80, 64));
            }
        }
        // Runs after the effect so the bands lie over it: the top and bottom fifths (96 rows each
        // at h = 480) get 0x60000000 and 0, in opposite order.
        ctx.method_25296(0, 0, w, h / 5, 0x60000000, 0);
        ctx.method_25296(0, h - h / 5, w, h, 0, 0x60000000);
    }

    /**
     * Puts alpha in the top byte of a 24-bit colour, e.g. tint(0xE89A2A, 192) gives 0xC0E89A2A;
     * alpha must be 0 to 255 and rgb must leave the top byte clear, or the bits overlap.
     */
    private static int tint(int rgb, int alpha) {
        return (alpha << 24) | rgb;
    }

    private static void smoke(class_332 ctx, int w, int h, float shift, float zoom, int color) {
        float base = 640f, baseH = 360f;
        // The larger ratio makes one 640 by 360 tile at least as wide and tall as the screen, and
        // zoom (above 1 in every call here) enlarges it further, e.g. 854 by 480 at zoom 1.2 gives
        // scale about 1.6 and tw about 1025.
        float scale = Math.max(w / base, h / baseH) * zoom;
        float tw = base * scale;
        // wrap the scroll offset into [-tw, 0] and tile horizontally
        float x = -((shift * scale) % tw + tw) % tw;
        // Java's % keeps the dividend's sign, so tw is added and % applied again to wrap negative
        // shifts too; with x then above -tw, 2 + w / tw tiles always pass the right edge, two at w
        // = 854 and tw of about 1025.
        for (int i = 0; i < 2 + (int) (w / tw); i++) {
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(x + i * tw, 0);
            ctx.method_51448().scale(scale, scale);
            ctx.method_25291(class_10799.field_56883, SMOKE, 0, 0,
                    0f, 0f, 640, 360, 640, 360, color);
            ctx.method_51448().popMatrix();
        }
    }

    private static void streaks(class_332 ctx, int w, int h, double t, int accent) {
        for (int k = 0; k < 7; k++) {
            // The start offset cycles over [-h, w) at 18 + 5k pixels per second, with 173k
            // spreading the seven streaks apart; starting at -h lets a whole diagonal enter from
            // the left.
            float off = (float) ((t * (18 + k * 5) + k * 173) % (w + h)) - h;
            int alpha = 24 + (k % 3) * 20;
            // Steps up from the bottom in 2-row segments, moving 0.9 pixel right per row, so each
            // streak rises to the right; alpha cycles 24, 44, 64 and odd k draws 3 pixels wide.
            for (int s = 0; s < h; s += 2) {
                int x = (int) (off + s * 0.9f);
                if (x < -4 || x > w) continue;
                ctx.method_25294(x, h - s, x + 2 + (k % 2), h - s + 2,
                        VibeTheme.withAlpha(accent, alpha));
            }
        }
    }

    private static void outrun(class_332 ctx, int w, int h, double t, int accent) {
        // Horizon at 62% of the height; the sun's centre sits 0.35r above it and the loop stops at
        // the horizon, so only the upper part of the disc is drawn.
        int hz = (int) (h * 0.62f);
        float r = Math.min(w, h) * 0.22f;
        float cx = w / 2f, cy = hz - r * 0.35f;
        for (int y = (int) (cy - r); y < hz; y++) {
            float dy = y - cy;
            // Truncating cy - r can start one row above the disc, where the chord length would be
            // the root of a negative; this skips that row.
            if (dy * dy > r * r) continue;
            float half = (float) Math.sqrt(r * r - dy * dy);
            float k = (y - (cy - r)) / (2f * r);
            // In the lower 45% of the disc, three rows out of every nine are left out, cutting
            // stripes into the sun.
            if (k > 0.55f && (y / 3) % 3 == 0) continue;
            ctx.method_25294((int) (cx - half), y, (int) (cx + half), y + 1,
                    Ui.mix(0x60FFD25A, VibeTheme.withAlpha(accent, 112), k));
        }
        ctx.method_25294(0, hz, w, h, 0x50140420);
        // phase repeats every 1 / 0.6, about 1.67 seconds; squaring d packs lines near the horizon
        // and spreads them toward the bottom, e.g. d = 0.5 lands a quarter of the way down at
        // alpha 96.
        double phase = (t * 0.6) % 1.0;
        for (int i = 0; i < 14; i++) {
            double d = (i + phase) / 14.0;
            int y = hz + (int) ((h - hz) * d * d);
            ctx.method_25294(0, y, w, y + 1, VibeTheme.withAlpha(accent, (int) (48 + 96 * d)));
        }
        // 21 lines fan out from a spacing of w/80 at the horizon to 0.11w at the bottom; the outer
        // ones run past the screen edges.
        for (int i = -10; i <= 10; i++) {
            float x0 = w / 2f + i * w / 20f * 0.25f;
            float x1 = w / 2f + i * w / 20f * 2.2f;
            // Keeps the divisor at least 1 when the ground area has no height.
            int steps = Math.max(1, h - hz);
            for (int s = 0; s < steps; s += 2) {
                float f = (float) s / steps;
                int x = (int) (x0 + (x1 - x0) * f);
                ctx.method_25294(x, hz + s, x + 1, hz + s + 2,
                        VibeTheme.withAlpha(accent, (int) (32 + 80 * f)));
            }
        }
    }

    private static void matrix(class_332 ctx, int w, int h, double t, int accent) {
        for (int x = 2; x < w; x += 9) {
            // per-column pseudo-random seed drives speed, start offset and glyph shape
            int seed = x * 2654435;
            // Speed is 30 to 93 pixels per second and the start offset 0 to 1023; for x = 2, seed
            // 5308870 gives speed 31 and offset 28. The head cycles over [-40, h + 100), so
            // columns spend part of each cycle off-screen.
            double speed = 30 + ((seed >>> 8) & 63);
            int head = (int) ((t * speed + ((seed >>> 4) & 1023)) % (h + 140)) - 40;
            for (int k = 0; k < 14; k++) {
                int y = head - k * 7;
                if (y < 0 || y > h) continue;
                // The head glyph uses a fixed light colour at alpha 208; the 13 trailing glyphs, 7
                // pixels apart above it, fade in the accent from 133 down to 10.
                int alpha = k == 0 ? 208 : (int) (144 * (1f - k / 14f));
                // Shape bits follow the glyph's 7-pixel row, so a glyph changes shape as it enters
                // a new row: bit 0 widens it to 4 pixels, bit 1 adds a notch above.
                int bits = ((seed ^ (y / 7 * 7919)) >>> 3) & 7;
                int color = k == 0 ? (alpha << 24) | 0xC8FFD8 : VibeTheme.withAlpha(accent, alpha);
                ctx.method_25294(x, y, x + 2 + (bits & 1) * 2, y + 4, color);
                if ((bits & 2) != 0) ctx.method_25294(x + 1, y - 1, x + 3, y, color);
            }
        }
    }
}
