/*
 * Draws an animated preview panel for a module and turns clicks and drags on it into orbit,
 * hand-position and crosshair changes. render runs once per GUI frame. It stores the panel
 * rectangle in static fields and sizes a raster from the GUI scale. At most every 40 ms it has
 * PreviewScenes paint the scene into that raster, averages it down into the image behind TEX, and
 * then draws that texture over a cropped backdrop with its labels. Per-module 2D mocks from hud,
 * genericHud, auction, crosshair and aspect go on top, animated from the time since start. click,
 * drag and release read the rectangles and chip lists left by the latest render, so a render must
 * come first; close releases the texture and clears the shown module.
 */
package vibe.launch.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_12137;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import vibe.launch.client.AucHelper;
import vibe.launch.client.CrosshairCode;
import vibe.launch.client.Crosshairs;
import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.hud.HotbarHud;
import vibe.launch.client.hud.HudExtras;
import vibe.launch.client.hud.VibeHud;
import vibe.launch.client.ui.Ui;

/**
 * Animated live preview of a module's feature, rendered by {@link PreviewScenes}
 * and supersampled so the 3D stays smooth; dragging on it orbits the model.
 */
final class FeaturePreview {
    /**
     * Id under which the live dynamic texture is registered; ensure re-registers it whenever the
     * size changes and close releases it.
     */
    private static final class_2960 TEX = class_2960.method_60655("vibelaunch", "preview/live");
    /**
     * raster holds the supersampled pixels (rw*ss by rh*ss), image holds the native rw by rh
     * result, and texture wraps image; ensure creates all three together and close drops them
     * together.
     */
    private static class_1043 texture;
    private static class_1011 image;
    private static PreviewRaster raster;
    /**
     * Filled by PreviewScenes.render with positions in raster pixels and cleared right before each
     * refresh, so it only holds labels of the latest scene frame.
     */
    private static final List<PreviewScenes.Label> LABELS = new ArrayList<>();
    /**
     * Time origin for the animation: scenes and HUD mocks get (now - start) in seconds.
     */
    private static long start = System.currentTimeMillis();
    /**
     * Time of the last raster refresh; setting it to 0 forces a refresh on the next render call,
     * which is done on module change and after reallocation.
     */
    private static long lastFrame;

    /**
     * Module drawn by the last render; null before the first render and after close, which makes
     * click ignore all input.
     */
    private static Modules.Module shown;
    /**
     * yaw eases toward yawTarget by 18% of the gap per render call, e.g. target 45 from 0 gives
     * 8.1 after one frame and about 14.7 after two.
     */
    private static float yaw;
    private static float yawTarget;
    /**
     * Orbit drag state: dragX is the mouse x of the previous drag event, so each event adds only
     * the new movement.
     */
    private static boolean dragging;
    private static double dragX;

    /**
     * Built once by gear() and reused by the target card and the armour row.
     */
    private static List<class_1799> gear;

    // set each frame for input hit-testing
    private static float ix, iy, iw, ih, bx, by;
    /**
     * Recomputed each render from PreviewScenes.rotatable; it gates drawing of the two rotate
     * chips and also whether clicks on them or on the panel start an orbit.
     */
    private static boolean buttons;

    private FeaturePreview() {}

    /**
     * Null-safe check used by height and by callers deciding whether to lay out a preview at all.
     */
    static boolean has(Modules.Module m) { return m != null && PreviewScenes.has(m); }

    /** Height to reserve for the preview, tuned for the available column room. */
    static float height(Modules.Module m, float avail) {
        if (!has(m)) return 0f;
        // Aims for 36% of the room, clamped to 70..130; e.g. avail 300 gives 108, and 108 stays
        // since 300-130 = 170 is larger.
        float h = Math.max(70f, Math.min(130f, avail * 0.36f));
        h = Math.min(h, avail - 130f);    // always leave room for the settings below
        // Since the floor is 70 and 130 is reserved, a preview appears only when avail is at least
        // 200; e.g. avail 180 gives min(70, 50) = 50, which returns 0.
        return h >= 70f ? h : 0f;
    }

    /** Background image, unstretched: drawn over the destination at a uniform scale and
     * cover-cropped centrally so it keeps its real proportions. */
    private static final class_2960 BG = class_2960.method_60655(
            "vibelaunch", "textures/gui/preview_bg.png");
    /**
     * Natural pixel size of the background image; the crop math relies on these matching the real
     * file.
     */
    private static final int BG_W = 708, BG_H = 318;

    private static void background(class_332 ctx, float x, float y, float w, float h) {
        // uniform scale so the narrowest axis fills the preview; crop the overflow centrally
        float k = Math.max(w / BG_W, h / BG_H);
        // Example for a 200x100 panel: k = max(0.2825, 0.3145) = 0.3145, so 636x318 of the source
        // is shown and u = 36 crops equally from left and right.
        float cw = w / k, ch = h / k;                       // source region shown
        float u = (BG_W - cw) / 2, v = (BG_H - ch) / 2;     // centred crop origin
        // Translating then scaling by k makes the cw by ch source region, drawn at 1:1, land
        // exactly on the w by h destination.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        ctx.method_51448().scale(k, k);
        // Passes the crop origin, the rounded region size and the full texture size; smooth(BG)
        // supplies the linear-filtered copy registered on first use, or BG itself if loading it
        // failed.
        ctx.method_25290(class_10799.field_56883, smooth(BG), 0, 0,
                u, v, Math.round(cw), Math.round(ch), BG_W, BG_H);
        ctx.method_51448().popMatrix();
    }

    /** Natural size of the hand-placement background. */
    private static final class_2960 SPACE = class_2960.method_60655(
            "vibelaunch", "textures/gui/hand_bg.png");
    /**
     * Natural pixel size of the hand-placement background, used by the same crop math.
     */
    private static final int SPACE_W = 480, SPACE_H = 257;

    /** Hand-placement background, uniformly scaled and centrally cropped so it is never stretched. */
    private static void space(class_332 ctx, float x, float y, float w, float h) {
        // Same cover-crop as background; e.g. a 200x120 panel gives k = max(0.417, 0.467) = 0.467,
        // showing about 428x257 of the source with u near 26.
        float k = Math.max(w / SPACE_W, h / SPACE_H);
        float cw = w / k, ch = h / k;
        float u = (SPACE_W - cw) / 2, v = (SPACE_H - ch) / 2;
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        ctx.method_51448().scale(k, k);
        ctx.method_25290(class_10799.field_56883, smooth(SPACE), 0, 0,
                u, v, Math.round(cw), Math.round(ch), SPACE_W, SPACE_H);
        ctx.method_51448().popMatrix();
    }

    static void render(class_332 ctx, Modules.Module m, float x, float y, float w, float h, int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        int accent = VibeTheme.accent();
        // One-unit outline drawn just outside the panel, before the clip region is set.
        Ui.roundRect(ctx, x - 1, y - 1, w + 2, h + 2, 7, 0x22FFFFFF);

        buttons = PreviewScenes.rotatable(m);
        // Saved for click, drag and dragHand, which have no rectangle of their own.
        ix = x; iy = y; iw = w; ih = h;
        // Switching modules resets the orbit and zeroes lastFrame so the new scene is painted on
        // this very call.
        if (m != shown) { shown = m; yawTarget = 0; yaw = 0; lastFrame = 0; }
        yaw += (yawTarget - yaw) * 0.18f;

        // Render at the GUI scale (at most 3x), capped so the raster stays within 900x360,
        // then supersample when the pixel count is small enough.
        int scale = Math.max(1, mc.method_22683().method_4495());
        // Example: GUI scale 2 and a 300x110 panel give k = min(2, min(3, 3.27)) = 2, so rw = 600,
        // rh = 220; with GUI scale 3 and 400x130 the width cap wins, k = 2.25.
        float k = Math.min(Math.min(3f, scale), Math.min(900f / iw, 360f / ih));
        // At least 16 pixels per side even for a tiny panel.
        int rw = Math.max(16, Math.round(iw * k));
        int rh = Math.max(16, Math.round(ih * k));
        // 600x220 = 132000 pixels gets 2x supersampling (a 1200x440 raster); 900x293 = 263700
        // exceeds the cap and renders at 1x.
        int ss = (rw * rh) <= 260_000 ? 2 : 1;        // cap the supersample cost
        // Reallocates only when rw, rh or ss change, since raster.w compares against w * ss.
        ensure(mc, rw, rh, ss);

        long now = System.currentTimeMillis();
        // Throttles scene painting to one refresh per 40 ms regardless of GUI frame rate; in
        // between, the last uploaded image is just redrawn.
        if (now - lastFrame >= 40) {
            lastFrame = now;
            LABELS.clear();
            // The scene gets elapsed seconds, the eased yaw, and k * ss, the raster pixels per GUI
            // unit, so it can size its drawing to the raster.
            PreviewScenes.render(raster, m, (now - start) / 1000.0, yaw, k * ss, LABELS);
            downsample(raster.px, raster.w, ss, rw, rh);
            // Called only after downsample has rewritten every pixel of image.
            texture.method_4524();
        }

        // Clip to the panel; it is closed with method_44380 on both exits, at the auction return
        // and after the hand overlay.
        ctx.method_44379((int) ix, (int) iy, (int) (ix + iw), (int) (iy + ih));
        // The auction path draws no backdrop, texture, labels or hud mocks and returns early with
        // its own tag text.
        if (m == Modules.AUC_HELPER) {
            // the auction is a 2D (chest-GUI) screen: draw the mock straight, no 3D backdrop
            auction(ctx, now, accent);
            ctx.method_44380();
            tag(ctx, x, y, w, accent, "LIVE PREVIEW");
            return;
        } else {
            if (m == Modules.HAND_POS) {
                // dedicated backdrop for the hand-position scene
                space(ctx, ix, iy, iw, ih);
            } else {
                background(ctx, ix, iy, iw, ih);
            }
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(ix, iy);
            // The texture is rw by rh units, so scaling by iw/rw and ih/rh makes it fill the panel
            // exactly.
            ctx.method_51448().scale(iw / rw, ih / rh);
            ctx.method_25290(class_10799.field_56883, TEX, 0, 0, 0.0F, 0.0F, rw, rh, rw, rh);
            ctx.method_51448().popMatrix();
            for (PreviewScenes.Label l : LABELS) {
                // Maps raster pixels back to GUI units, e.g. x = 600 on a 1200-wide raster in a
                // 300-wide panel lands 150 units from ix.
                float lx = ix + (l.x() / raster.w) * iw;
                float ly = iy + (l.y() / raster.h) * ih;
                int tw = Ui.width(l.text());
                // Dark pill 11 units tall centred on the label point, drawn before the text so the
                // text stays readable.
                Ui.roundRect(ctx, lx - tw / 2f - 3, ly - 5, tw + 6, 11, 2, 0x90000000);
                Ui.drawText(ctx, l.text(), (int) (lx - tw / 2f), (int) ly - 3, l.color());
            }
        }
        // Drawn after the scene image, so every 2D mock lies over the 3D picture and backdrop.
        hud(ctx, mc, m, now, accent);
        if (m == Modules.HAND_POS) {
            // hint + readout + reset + a centre marker
            String v = String.format(Locale.ROOT, "X %.2f  Y %.2f  ×%.2f",
                    Settings.HP_X.get(), Settings.HP_Y.get(), Settings.HP_SCALE.get());
            Ui.roundRect(ctx, ix + 6, iy + 6, Ui.width("Тяни руку мышью") + 10, 12, 6, 0xA0000000);
            Ui.drawText(ctx, "Тяни руку мышью", (int) ix + 11, (int) iy + 8, 0xFFDADADF);
            Ui.roundRect(ctx, ix + 6, iy + 20, Ui.width(v) + 10, 12, 6, 0xA0000000);
            Ui.drawText(ctx, v, (int) ix + 11, (int) iy + 22, 0xFFABABB0);
            // This reset chip rectangle must match the one click tests, or hover and click would
            // disagree.
            boolean over = Ui.inside(mouseX, mouseY, ix + 6, iy + ih - 18, Ui.width("Сброс") + 10, 12);
            Ui.roundRect(ctx, ix + 6, iy + ih - 18, Ui.width("Сброс") + 10, 12, 6,
                    over ? VibeTheme.withAlpha(accent, 0xD0) : 0xA0000000);
            Ui.drawText(ctx, "Сброс", (int) ix + 11, (int) (iy + ih - 16), over ? 0xFFFFFFFF : 0xFFABABB0);
            // Two thin rects, 3x1 and 1x3, form a small plus at the panel centre.
            ctx.method_25294((int) (ix + iw / 2) - 1, (int) (iy + ih / 2), (int) (ix + iw / 2) + 2, (int) (iy + ih / 2) + 1, 0xC0FFFFFF);
            ctx.method_25294((int) (ix + iw / 2), (int) (iy + ih / 2) - 1, (int) (ix + iw / 2) + 1, (int) (iy + ih / 2) + 2, 0xC0FFFFFF);
        }
        // Closes the clip before the tag and rotate chips, which sit at the panel edge.
        ctx.method_44380();

        tag(ctx, x, y, w, accent, "PREVIEW");
        if (buttons) {                                   // "rotate the model" chips, bottom-right
            // bx and by are kept for click, which tests the same 22x14 chips at bx and bx + 26.
            bx = x + w - 56; by = y + h - 18;
            button(ctx, bx, by, "<", mouseX, mouseY);
            button(ctx, bx + 26, by, ">", mouseX, mouseY);
        }
    }

    private static void tag(class_332 ctx, float x, float y, float w, int accent, String tag) {
        // Right-aligned pill with an accent dot; OR-ing 0xFF000000 makes the dot opaque whatever
        // alpha accent carries.
        int tw = Ui.width(tag);
        Ui.roundRect(ctx, x + w - tw - 18, y + 4, tw + 14, 11, 5.5f, 0x90000000);
        Ui.roundRect(ctx, x + w - tw - 14, y + 8, 3, 3, 1.5f, 0xFF000000 | accent);
        Ui.drawText(ctx, tag, (int) (x + w - tw - 8), (int) y + 6, 0xFFDADADF);
    }

    /** Representative lot prices for the auction mock. */
    private static final double[] SAMPLE_PRICES = {
            6_000_000, 7_400_000, 17_300_000, 6_800_000, 9_900_000,
            5_100_000, 20_400_000, 5_600_000, 12_000_000, 8_300_000
    };

    /**
     * handX and handY hold the mouse at press and handX0 and handY0 the settings then; dragHand
     * recomputes from these each event, so movement never accumulates drift.
     */
    private static boolean handDrag;
    private static double handX, handY, handX0, handY0;

    /**
     * Index into CROSS_TABS; crosshair passes it to Crosshairs.previewState while drawing.
     */
    private static int crossTab;                 // open crosshair group
    private static final String[] CROSS_TABS = {"Обычный", "На цели", "Перезарядка"};
    /**
     * Chip hit areas as {x, y, w, h, id}, rebuilt by crosshair each frame and scanned by
     * clickCrosshair; ids 0..2 are tabs, 10 copy and 11 paste.
     */
    private static final List<float[]> HOT = new ArrayList<>();
    /**
     * Feedback text and the time it was set; crosshair shows it for 2.5 s.
     */
    private static String crossNote = "";
    private static long crossNoteAt;

    /** A representative auction page: a grid of priced listings (accent border = best,
     *  dimmed = lot over 1.5x the median) and an optional price distribution panel. */
    private static void auction(class_332 ctx, long now, int accent) {
        // Opaque fill of the whole clipped panel, since this path draws no backdrop.
        ctx.method_25294((int) ix, (int) iy, (int) (ix + iw), (int) (iy + ih), 0xFF111114);
        float gx = ix + 8, gy = iy + 18;
        Ui.drawBold(ctx, "Аукцион — Алмазная кирка", gx, iy + 5, 0xFFEDEDEF);
        Ui.drawText(ctx, "пример", (int) (gx + Ui.widthBold("Аукцион — Алмазная кирка") + 6), (int) iy + 5, 0xFF6E6E74);

        // stats over the sample prices -> price bars, tags and dimming
        double min = Double.MAX_VALUE, max = 0;
        double[] sorted = SAMPLE_PRICES.clone(); Arrays.sort(sorted);
        for (double p : SAMPLE_PRICES) { min = Math.min(min, p); max = Math.max(max, p); }
        // For ten prices this picks sorted[5], the upper middle: 8.3M, so only 17.3M and 20.4M
        // exceed 1.5x (12.45M) and count as dear.
        double median = sorted[sorted.length / 2];
        // Mode 1 tags every cell and mode 0 only the cheapest; any other mode draws no price tags.
        int tags = Settings.AUC_TAGS.mode();
        // Five columns in 55% of the width, capped at 22; e.g. iw 300 caps at 22, while iw 200
        // gives (110 - 8) / 5 = 20.4.
        float cell = Math.min(22f, (iw * 0.55f - 8) / 5);
        // Moves to the next of the ten cells every 900 ms and wraps around.
        int cursor = (int) ((now / 900) % SAMPLE_PRICES.length);    // cell under the mock cursor

        class_1799 pick = new class_1799(class_1802.field_8377);
        for (int i = 0; i < SAMPLE_PRICES.length; i++) {
            // Five columns, two rows; rows are spaced cell + 4 so the price tag under a cell has
            // room.
            float sx = gx + (i % 5) * cell, sy = gy + (i / 5) * (cell + 4);
            double p = SAMPLE_PRICES[i];
            boolean best = p == min, dear = p > median * 1.5;
            Ui.box(ctx, sx, sy, cell - 2, cell - 2, 3, 0xFF1C1C21, best ? (accent | 0xFF000000) : 0x22FFFFFF);
            ctx.method_51427(pick, (int) (sx + (cell - 2) / 2 - 8), (int) (sy + (cell - 2) / 2 - 9));
            // Normalised price for the bar colour: 5.1M maps to 0 (green), 20.4M to 1 (red), 8.3M
            // to about 0.21.
            float k = (float) ((p - min) / (max - min));
            ctx.method_25294((int) sx + 2, (int) (sy + cell - 5), (int) (sx + cell - 4), (int) (sy + cell - 4), Ui.mix(0xFF59D27A, 0xFFE0404A, k));
            if (dear && Settings.AUC_DIM.on()) ctx.method_25294((int) sx, (int) sy, (int) (sx + cell - 2), (int) (sy + cell - 2), 0x90000000);
            if (tags == 1 || (tags == 0 && best)) {
                String s = AucHelper.compact(p);
                int tw = Ui.width(s);
                Ui.roundRect(ctx, sx + (cell - 2) / 2 - tw / 2f - 2, sy + cell - 1, tw + 4, 9, 2, best ? (accent | 0xFF000000) : 0xC0000000);
                Ui.drawText(ctx, s, (int) (sx + (cell - 2) / 2 - tw / 2f), (int) (sy + cell), 0xFFFFFFFF);
            }
            // a small mock mouse cursor hops from cell to cell
            if (i == cursor) {
                float cx = sx + cell - 7, cy = sy + cell - 9;
                // Six one-unit rows widening by one unit every two rows draw a small arrow shape.
                for (int r = 0; r < 6; r++) ctx.method_25294((int) cx, (int) cy + r, (int) cx + r / 2 + 1, (int) cy + r + 1, 0xFFFFFFFF);
            }
        }

        // Without the stats setting only the grid is drawn.
        if (!Settings.AUC_STATS.on()) return;
        // right-hand stats panel: a distribution histogram of the sample prices
        float cx = ix + iw * 0.6f, cw = iw * 0.4f - 10, cy = iy + 18, ch = ih - 40;
        Ui.box(ctx, cx, cy - 2, cw, ch + 22, 4, 0xFF17171B, 0x22FFFFFF);
        Ui.drawText(ctx, "Распределение цен (за шт.)", (int) cx + 5, (int) cy + 1, 0xFFABABB0);
        // top starts at 1 so the bar height ratio never divides by zero.
        int bins = 8; int[] count = new int[bins]; int top = 1;
        for (double p : SAMPLE_PRICES) {
            // Eight equal bins over min..max; the maximum would land in bin 8 and is clamped into
            // bin 7, e.g. 8.3M gives 0.21 * 8 = 1.67, bin 1, and the bins fill as 4, 2, 1, 1, 0,
            // 0, 1, 1.
            int bi = Math.min(bins - 1, (int) ((p - min) / (max - min) * bins));
            top = Math.max(top, ++count[bi]);
        }
        float bw = (cw - 10) / bins, base = cy + ch;
        for (int i = 0; i < bins; i++) {
            float wave = 0.85f + 0.15f * (float) Math.sin(now / 400.0 + i);   // gentle animated bob
            // Height is count / top of (ch - 16), scaled by a 0.7..1.0 wave; the 1-unit floor
            // keeps empty bins visible as faint stubs.
            float bh = Math.max(1f, (count[i] / (float) top) * (ch - 16) * wave);
            ctx.method_25294((int) (cx + 5 + i * bw), (int) (base - bh), (int) (cx + 5 + i * bw + bw - 2), (int) base,
                    i == 0 ? 0xFF59D27A : VibeTheme.withAlpha(accent, count[i] > 0 ? 0xD0 : 0x30));
        }
        String[] lbl = {AucHelper.compact(min), AucHelper.compact(median), AucHelper.compact(max)};
        String[] cap = {"лучшая", "медиана", "макс"};
        for (int i = 0; i < 3; i++) {
            // Offsets place the three labels left-aligned at the start, centred at the middle and
            // right-aligned at the end of the chart width.
            float lx = cx + 5 + (cw - 10) * i / 2 - (i == 2 ? Ui.width(lbl[i]) : i == 1 ? Ui.width(lbl[i]) / 2f : 0);
            Ui.drawText(ctx, lbl[i], (int) lx, (int) base + 3, i == 0 ? 0xFF8CF0A8 : 0xFFEDEDEF);
            float lc = cx + 5 + (cw - 10) * i / 2 - (i == 2 ? Ui.width(cap[i]) : i == 1 ? Ui.width(cap[i]) / 2f : 0);
            Ui.drawText(ctx, cap[i], (int) lc, (int) base + 12, 0xFF6E6E74);
        }
    }

    private static void button(class_332 ctx, float x, float y, String label, int mx, int my) {
        // The 22x14 size must match the hit test in click.
        boolean over = Ui.inside(mx, my, x, y, 22, 14);
        Ui.box(ctx, x, y, 22, 14, 4, over ? 0xC0202024 : 0x90000000, over ? VibeTheme.withAlpha(VibeTheme.accent(), 0xB0) : 0x22FFFFFF);
        Ui.drawCentered(ctx, label, (int) x + 11, (int) y + 3, over ? 0xFFEDEDEF : 0xFFABABB0);
    }

    /** @return true if the click was on a preview control. */
    static boolean click(double mx, double my) {
        if (shown == null) return false;
        if (shown == Modules.CROSSHAIR && clickCrosshair(mx, my)) return true;
        // For hand placement any click in the panel is taken; only the reset chip differs,
        // resetting X, Y, Z and scale and saving at once.
        if (shown == Modules.HAND_POS && Ui.inside(mx, my, ix, iy, iw, ih)) {
            if (Ui.inside(mx, my, ix + 6, iy + ih - 18, Ui.width("Сброс") + 10, 12)) {
                Settings.HP_X.set(0.0); Settings.HP_Y.set(0.0); Settings.HP_Z.set(0.0); Settings.HP_SCALE.set(1.0);
                VibeConfig.save(); return true;
            }
            // Starts a hand drag, recording mouse and setting values at press time for dragHand.
            handDrag = true; handX = mx; handY = my; handX0 = Settings.HP_X.get(); handY0 = Settings.HP_Y.get();
            return true;
        }
        // Each chip turns the target by 45; render then eases yaw toward it over several frames.
        if (buttons && Ui.inside(mx, my, bx, by, 22, 14)) { yawTarget -= 45; return true; }
        if (buttons && Ui.inside(mx, my, bx + 26, by, 22, 14)) { yawTarget += 45; return true; }
        if (buttons && Ui.inside(mx, my, ix, iy, iw, ih)) { dragging = true; dragX = mx; return true; }
        // Returning false lets the caller handle the click normally.
        return false;
    }

    private static void dragHand(double mx, double my) {
        // dragging across the full preview height moves the hand by 1.15 units
        double k = 1.15 / Math.max(1f, ih);
        Settings.HP_X.set(handX0 + (mx - handX) * k);
        Settings.HP_Y.set(handY0 - (my - handY) * k);
    }

    /** @return true while the preview owns the drag (model orbit or hand move). */
    static boolean drag(double mx, double my) {
        // A hand drag takes precedence over orbiting.
        if (handDrag) { dragHand(mx, my); return true; }
        if (!dragging) return false;
        // 1.5 per unit of horizontal motion, e.g. 20 units adds 30; yaw is snapped to the target
        // so the model follows the cursor without easing lag.
        yawTarget += (float) (mx - dragX) * 1.5f;
        yaw = yawTarget;
        dragX = mx;
        return true;
    }

    static void release() {
        // Hand settings are saved only once per drag; orbit yaw is never persisted.
        if (handDrag) VibeConfig.save();         // persist once on release
        handDrag = dragging = false;
    }

    static void close() {
        if (texture != null) {
            // Releases the TEX registration and drops the buffers, so the next render rebuilds
            // everything through ensure.
            class_310.method_1551().method_1531().method_4615(TEX);
            texture = null; image = null; raster = null;
        }
        shown = null;
    }

    /** Average each ss x ss block into the native-res image for supersampled AA. */
    private static void downsample(int[] src, int sw, int ss, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (ss == 1) { image.method_61941(x, y, src[y * sw + x]); continue; }
                long a = 0, r = 0, g = 0, b = 0;
                for (int dy = 0; dy < ss; dy++) {
                    int row = (y * ss + dy) * sw + x * ss;
                    for (int dx = 0; dx < ss; dx++) {
                        int c = src[row + dx];
                        int ca = c >>> 24;
                        // premultiplied: transparent texels carry no color into the average
                        a += ca; r += ((c >> 16) & 0xFF) * ca;
                        g += ((c >> 8) & 0xFF) * ca; b += (c & 0xFF) * ca;
                    }
                }
                int n = ss * ss;
                // A fully transparent block yields 0 rather than dividing by zero.
                int out = a == 0 ? 0
                        : ((int) (a / n) << 24) | ((int) (r / a) << 16) | ((int) (g / a) << 8) | (int) (b / a);
                image.method_61941(x, y, out);
            }
        }
    }

    private static void ensure(class_310 mc, int w, int h, int ss) {
        // Reuse the buffers only if both the supersampled raster and the native image already have
        // the requested sizes.
        if (raster != null && raster.w == w * ss && raster.h == h * ss && image != null
                && image.method_4307() == w && image.method_4323() == h) return;
        // Releases the old registration before a new texture is registered under the same TEX id.
        if (texture != null) mc.method_1531().method_4615(TEX);
        raster = new PreviewRaster(w * ss, h * ss);
        image = new class_1011(w, h, false);
        texture = new LinearTexture(() -> "vibelaunch preview", image);
        mc.method_1531().method_4616(TEX, texture);
        // Zeroing lastFrame makes the render that called ensure paint the new image straight away.
        lastFrame = 0;
    }

    // Simulated effects + standalone HUD widgets, drawn over the backdrop.
    private static void hud(class_332 ctx, class_310 mc, Modules.Module m, long now, int accent) {
        float cx = ix + iw / 2f, cy = iy + ih / 2f;
        double t = (now - start) / 1000.0;
        if (m == Modules.CROSSHAIR) {
            crosshair(ctx, cx, cy, accent);
        } else if (m == Modules.WATERMARK) {
            // fit keeps the watermark within the panel width minus a 4-unit margin on each side.
            float s = fit(Settings.WM_SCALE.f(), HudExtras.watermarkWidth(mc), iw - 8);
            scaled(ctx, ix + 4, iy + 4, s, () -> HudExtras.renderWatermark(ctx, mc, 0, 0, accent));
        } else if (m == Modules.TARGET_HUD) {
            boolean armor = Settings.TARGET_ARMOR.on();
            float s = fit(Settings.TARGET_SCALE.f(), 120, iw - 8);
            // Health swings between 6 and 14 of 20 with a period of about 7 s.
            float hp = 6f + 8f * (0.5f + 0.5f * (float) Math.sin(t * 0.9));
            // Centred using the same 120-unit width given to fit, so half is 60 * s.
            scaled(ctx, cx - 60f * s, cy + 8, s, () ->
                    VibeHud.renderTargetSample(ctx, 0, 0, accent, armor, "Противник", hp, 20f, SAMPLE_IDS[0], gear()));
        } else if (m == Modules.PLAYER_NEAR) {
            float range = Settings.PN_RANGE.f();
            List<HudExtras.Sample> list = new ArrayList<>();
            String[] names = {"Steve", "Alex", "Nova"};
            // At most three samples, the length of the names array, further limited by PN_MAX.
            int max = Math.min(3, (int) Settings.PN_MAX.get());
            for (int i = 0; i < max; i++) {
                // Distances near 6, 23 and 40 wobble by ±3 and are clamped to the range; angles
                // turn 25 per second, 130 apart, shifted into -180..180.
                double d = Math.min(range, 6 + i * 17 + 3 * Math.sin(t + i));
                list.add(new HudExtras.Sample(names[i], d, (float) ((t * 25 + i * 130) % 360.0) - 180f, SAMPLE_IDS[i]));
            }
            float s = fit(Settings.PN_SCALE.f(), 130, iw - 8);
            // Right-aligned using the same 130-unit width passed to fit.
            scaled(ctx, ix + iw - 4 - 130f * s, iy + 4, s, () -> HudExtras.renderNearSample(ctx, list, 0, 0, accent));
            if (Settings.PN_ARROWS.on()) {
                // Arrows orbit a point 18% of the panel height below centre, marked with a small
                // 3x1 dash.
                HudExtras.renderArrowsSample(ctx, list, cx, cy + ih * 0.18f, range, accent);
                ctx.method_25294((int) cx - 1, (int) (cy + ih * 0.18f), (int) cx + 2, (int) (cy + ih * 0.18f) + 1, 0xC0FFFFFF);
            }
        } else if (m == Modules.HOTBAR) {
            class_1799[] row = new class_1799[9];
            class_1799 off = class_1799.field_8037;
            class_746 p = mc.field_1724;
            // Uses the player's first nine slots when a player exists, otherwise empty stacks.
            for (int i = 0; i < 9; i++) row[i] = p != null ? p.method_31548().method_5438(i) : class_1799.field_8037;
            if (p != null) {
                off = p.method_6079();
            } else {            // no player: show a couple of sample items
                row[0] = new class_1799(class_1802.field_22022);
                row[1] = new class_1799(class_1802.field_8463, 12);
            }
            // Shrinks the 184-unit row to fit iw - 34 but never enlarges; e.g. iw 150 gives 0.63.
            float s = Math.min(1f, (iw - 34) / 184f);
            // The selected slot advances every 0.8 s and wraps after nine.
            int sel = (int) (t / 0.8) % 9;
            // Effectively final copy of off for the lambda.
            class_1799 offF = off;
            scaled(ctx, cx - 92f * s + 13 * s, iy + ih - 26 * s, s, () -> HotbarHud.renderSample(ctx, 0f, 0f, sel, row, offF));
        } else if (m == Modules.LOW_HP) {
            float pulse = 0.6f + 0.4f * (float) Math.sin(t * 5.0);
            // pulse runs 0.2..1.0, so alpha runs from about 22 to 112 out of 255 on the same red.
            int red = ((int) (0x70 * pulse) << 24) | 0xC0202C;
            int band = (int) (ih / 5);
            // Top and bottom bands, each a fifth of the height, fade from the pulsing red at the
            // edge to fully transparent inward.
            ctx.method_25296((int) ix, (int) iy, (int) (ix + iw), (int) iy + band, red, 0x00C0202C);
            ctx.method_25296((int) ix, (int) (iy + ih) - band, (int) (ix + iw), (int) (iy + ih), 0x00C0202C, red);
        } else if (m == Modules.ASPECT_RATIO) {
            aspect(ctx, mc, accent);
        } else if (PreviewScenes.generic(m)) {
            genericHud(ctx, m, t, accent);
        }
    }

    /** 2D (screen-space) representative preview for the widget modules that have no 3D
     * scene: an animated mock of the overlay drawn straight into the frame. */
    private static void genericHud(class_332 ctx, Modules.Module m, double t, int accent) {
        float cx = ix + iw / 2f, cy = iy + ih / 2f;
        if (m == Modules.KEYSTROKES) {
            String[] keys = {"W", "A", "S", "D"};
            // Grid offsets put W above S with A and D beside it; the +20 shifts the whole cluster
            // down one key.
            float[][] pos = {{0, -1}, {-1, 0}, {0, 0}, {1, 0}};
            // Lights one key at a time, three steps per second, cycling W, A, S, D.
            int lit = (int) (t * 3) % 4;
            for (int i = 0; i < 4; i++) {
                float x = cx - 9 + pos[i][0] * 20, y = cy - 14 + pos[i][1] * 20 + 20;
                boolean on = i == lit;
                Ui.box(ctx, x, y, 18, 18, 4, on ? VibeTheme.withAlpha(accent, 0xD0) : 0xB0141416, 0x30FFFFFF);
                Ui.drawCentered(ctx, keys[i], (int) x + 9, (int) y + 5, on ? 0xFFFFFFFF : 0xFFABABB0);
            }
            // The mouse bar toggles every 0.5 s.
            Ui.box(ctx, cx - 29, cy + 28, 58, 12, 4, (int) (t * 2) % 2 == 0 ? VibeTheme.withAlpha(accent, 0xD0) : 0xB0141416, 0x30FFFFFF);
            Ui.drawCentered(ctx, "LMB  RMB", (int) cx, (int) cy + 30, 0xFFABABB0);
        } else if (m == Modules.ARMOR_HUD) {
            List<class_1799> g = gear();
            // Takes the first four gear entries, so the armour pieces must stay first in gear().
            scaled(ctx, cx - 44, cy + 10, 1f, () -> HudExtras.renderArmorRow(ctx, g.subList(0, 4), 0, 0));
        } else if (m == Modules.INVENTORY_HUD) {
            class_1799[] items = {
                    new class_1799(class_1802.field_8634, 16),
                    new class_1799(class_1802.field_8463, 32),
                    new class_1799(class_1802.field_8786, 8),
                    new class_1799(class_1802.field_8288),
                    new class_1799(class_1802.field_8287, 64),
                    new class_1799(class_1802.field_8176, 40)};
            float x0 = cx - 81, y0 = cy - 20;
            Ui.box(ctx, x0 - 3, y0 - 3, 168, 60, 5, 0xB0141416, 0x22FFFFFF);
            for (int i = 0; i < 27; i++) {
                float x = x0 + (i % 9) * 18, y = y0 + (i / 9) * 18;
                ctx.method_25294((int) x, (int) y, (int) x + 16, (int) y + 16, 0x30FFFFFF);
                // Fills slots whose index is a multiple of 5 (0, 5, 10, 15, 20, 25), picking items
                // 0, 2, 5, 1, 4, 0 by (i / 2) % 6.
                if ((i * 7) % 5 == 0) {
                    class_1799 st = items[(i / 2) % items.length];
                    ctx.method_51427(st, (int) x, (int) y);
                    ctx.method_51431(class_310.method_1551().field_1772, st, (int) x, (int) y);
                }
            }
        } else if (m == Modules.POTIONS) {
            String[] fx = {"Скорость II", "Сила II", "Огнестойкость"};
            int[] col = {0xFF7ACBFF, 0xFFFF6A5A, 0xFFFFB050};
            for (int i = 0; i < 3; i++) {
                // Counts down 3 s per real second and wraps into 10..189 s; e.g. t = 0, i = 0
                // gives 100 s, shown as 1:40.
                int sec = Math.floorMod((int) (90 - t * 3 + i * 40), 180) + 10;
                String s = fx[i] + "  " + sec / 60 + ":" + String.format(Locale.ROOT, "%02d", sec % 60);
                float y = iy + 8 + i * 16;
                Ui.box(ctx, ix + iw - 110, y, 104, 14, 4, 0xB0141416, 0x22FFFFFF);
                Ui.roundRect(ctx, ix + iw - 106, y + 4, 6, 6, 3, col[i]);
                Ui.drawText(ctx, s, (int) (ix + iw - 96), (int) y + 3, 0xFFEDEDEF);
            }
        } else if (m == Modules.COOLDOWNS_HUD) {
            class_1799[] st = {
                    new class_1799(class_1802.field_8634),
                    new class_1799(class_1802.field_8463),
                    new class_1799(class_1802.field_8233)};
            for (int i = 0; i < 3; i++) {
                // Progress runs 0..1 at 0.35 per second, each row a third of a cycle apart; the
                // bar shrinks from 52 units to 0.
                float k = (float) ((t * 0.35 + i * 0.3) % 1.0);
                float y = cy - 24 + i * 20;
                Ui.box(ctx, cx - 40, y, 80, 18, 4, 0xB0141416, 0x22FFFFFF);
                ctx.method_51427(st[i], (int) cx - 38, (int) y + 1);
                Ui.roundRect(ctx, cx - 18, y + 8, 52, 3, 1.5f, 0x30FFFFFF);
                Ui.roundRect(ctx, cx - 18, y + 8, 52 * (1f - k), 3, 1.5f, accent | 0xFF000000);
            }
        } else if (m == Modules.HIT_COUNTER) {
            // Cycles through 1..9 at 2.5 steps per second.
            int combo = 1 + (int) (t * 2.5) % 9;
            String s = "Комбо ×" + combo;
            Ui.box(ctx, cx - 30, cy + 12, 60, 16, 5, 0xB0141416, VibeTheme.withAlpha(accent, 0xA0));
            Ui.drawCentered(ctx, s, (int) cx, (int) cy + 16, 0xFFEDEDEF);
        } else if (m == Modules.TNT_TIMER) {
            // Counts 4 s down to 0 repeatedly; under 1 s the border and text turn red.
            double left = 4.0 - (t % 4.0);
            ctx.method_51427(new class_1799(class_1802.field_8626), (int) cx - 8, (int) cy);
            String s = String.format(Locale.ROOT, "%.1fс", left);
            Ui.box(ctx, cx - 16, cy - 16, 32, 12, 4, 0xC0141416, left < 1 ? 0xC0FF4A4A : 0x30FFFFFF);
            Ui.drawCentered(ctx, s, (int) cx, (int) cy - 14, left < 1 ? 0xFFFF7A7A : 0xFFEDEDEF);
        } else if (m == Modules.TOTEM_BAR) {
            ctx.method_51427(new class_1799(class_1802.field_8288), (int) cx - 8, (int) (iy + ih - 26));
            Ui.drawText(ctx, "×3", (int) cx + 10, (int) (iy + ih - 20), 0xFFEDEDEF);
        } else if (m == Modules.SATURATION_HUD) {
            // Oscillates 0..1 and is shown as 0..20.
            float sat = (float) (0.5 + 0.5 * Math.sin(t * 0.8));
            Ui.box(ctx, cx - 50, cy + 14, 100, 14, 4, 0xB0141416, 0x22FFFFFF);
            Ui.roundRect(ctx, cx - 46, cy + 19, 92, 4, 2, 0x30FFFFFF);
            Ui.roundRect(ctx, cx - 46, cy + 19, 92 * sat, 4, 2, 0xFFFFC040);
            Ui.drawCentered(ctx, "Насыщение " + Math.round(sat * 20), (int) cx, (int) cy + 2, 0xFFEDEDEF);
        } else if (m == Modules.HOTKEYS) {
            // a small reference card of sample hotkeys
            String[] ks = {"G — осмотр", "N — метка", "B — эмоции"};
            for (int i = 0; i < ks.length; i++) {
                Ui.box(ctx, ix + 8, iy + 8 + i * 15, Ui.width(ks[i]) + 10, 13, 4, 0xB0141416, 0x22FFFFFF);
                Ui.drawText(ctx, ks[i], (int) ix + 13, (int) iy + 11 + i * 15, 0xFFABABB0);
            }
        } else {
            // no scene and no bespoke mock: the module name drawn big, with what it does
            String name = m.name(), about = ModuleInfo.describe(m);
            // Box width fits the bold name at 2x or the description, plus 24 of padding, capped at
            // iw - 16 next line.
            int tw = Math.max(Ui.widthBold(name) * 2, Ui.width(about)) + 24;
            float bw = Math.min(iw - 16, tw), bh = 44;
            Ui.box(ctx, cx - bw / 2, cy - bh / 2, bw, bh, 7, 0xC8141418, VibeTheme.withAlpha(accent, 0x80));
            ctx.method_51448().pushMatrix();
            // Translating by the unscaled bold width centres the 2x title, whose drawn width is
            // twice that.
            ctx.method_51448().translate(cx - Ui.widthBold(name), cy - 16);
            ctx.method_51448().scale(2f, 2f);
            Ui.drawBold(ctx, name, 0f, 0f, 0xFFEDEDEF);
            ctx.method_51448().popMatrix();
            String a = about;                                  // clip over-long one-liners
            while (Ui.width(a) > bw - 12 && a.length() > 4) a = a.substring(0, a.length() - 2);
            Ui.drawCentered(ctx, a.equals(about) ? a : a + "…", (int) cx, (int) cy + 6, 0xFF6E6E74);
        }
    }

    private static void chipBtn(class_332 ctx, float x, float y, String label, boolean on, int accent, int id) {
        // Chips are label width + 10 wide and 12 tall; the same rectangle goes into HOT with the
        // given id.
        int w = Ui.width(label) + 10;
        Ui.roundRect(ctx, x, y, w, 12, 6, on ? VibeTheme.withAlpha(accent, 0xD0) : 0xA0000000);
        Ui.drawText(ctx, label, (int) x + 5, (int) y + 2, on ? 0xFFFFFFFF : 0xFFABABB0);
        HOT.add(new float[]{x, y, w, 12, id});
    }

    /** The crosshair: the real renderer drawn at the centre, in the state of the open tab. */
    private static void crosshair(class_332 ctx, float cx, float cy, int accent) {
        // HOT is rebuilt from scratch so clickCrosshair only sees this frame's chips.
        HOT.clear();
        // The tab state is set only around the two renderAt calls and set back to -1 after them.
        Crosshairs.previewState = crossTab;
        Crosshairs.renderAt(ctx, cx, cy);
        // ..and the same crosshair 2x bigger in a loupe, so a tiny pixel tweak is visible
        float zs = 46, zx = ix + iw - zs - 6, zy = iy + ih - zs - 22;
        Ui.box(ctx, zx, zy, zs, zs, 5, 0xD0101014, 0x30FFFFFF);
        // Clips the 2x crosshair to the loupe; this inner clip is closed at the matching
        // method_44380 before the outer panel clip ends.
        ctx.method_44379((int) zx, (int) zy, (int) (zx + zs), (int) (zy + zs));
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(zx + zs / 2f, zy + zs / 2f);
        ctx.method_51448().scale(2f, 2f);
        Crosshairs.renderAt(ctx, 0f, 0f);
        ctx.method_51448().popMatrix();
        ctx.method_44380();
        Ui.drawText(ctx, "×2", (int) (zx + zs - 12), (int) (zy + zs + 3), 0xFF6E6E74);
        Crosshairs.previewState = -1;
        // state tabs + copy/paste of the crosshair code
        float bx = ix + 6;
        for (int i = 0; i < CROSS_TABS.length; i++) {
            chipBtn(ctx, bx, iy + ih - 18, CROSS_TABS[i], crossTab == i, accent, i);
            // Advances by label width + 14: the chip's 10-unit padding plus a 4-unit gap.
            bx += Ui.width(CROSS_TABS[i]) + 14;
        }
        chipBtn(ctx, ix + 6, iy + 6, "Копировать код", false, accent, 10);
        chipBtn(ctx, ix + 6 + Ui.width("Копировать код") + 14, iy + 6, "Вставить код", false, accent, 11);
        // The copy or paste note stays up for 2.5 s after it was set.
        if (System.currentTimeMillis() - crossNoteAt < 2500)
            Ui.drawText(ctx, crossNote, (int) ix + 8, (int) iy + 22, 0xFFDADADF);
    }

    /** @return true if a crosshair chip was hit (tabs switch, the code buttons act). */
    private static boolean clickCrosshair(double mx, double my) {
        // Uses the chips left by the last crosshair call; the first containing rectangle wins, and
        // an empty list returns false.
        for (float[] b : HOT) {
            if (!Ui.inside(mx, my, b[0], b[1], b[2], b[3])) continue;
            int id = (int) b[4];
            class_310 mc = class_310.method_1551();
            // Ids 0..2 select a tab, id 10 exports the code, and any other id (11) reads and
            // applies one.
            if (id < CROSS_TABS.length) {
                crossTab = id;                                  // select the open group only
            } else if (id == 10) {
                // Hands CrosshairCode.export() to mc.field_1774.method_1455 and sets the note.
                mc.field_1774.method_1455(CrosshairCode.export());
                crossNote = "Код прицела скопирован"; crossNoteAt = System.currentTimeMillis();
            } else {
                // The note depends on whether CrosshairCode.apply accepted the text read from
                // method_1460.
                boolean ok = CrosshairCode.apply(mc.field_1774.method_1460());
                crossNote = ok ? "Прицел из кода применён" : "В буфере нет кода прицела";
                crossNoteAt = System.currentTimeMillis();
            }
            return true;
        }
        return false;
    }

    /** Aspect-ratio mock: a frame in the window's proportions, striped as a stand-in view,
     *  labelled with the chosen ratio and whether the picture gets wider or narrower. */
    private static void aspect(class_332 ctx, class_310 mc, int accent) {
        ctx.method_25294((int) ix, (int) iy, (int) (ix + iw), (int) (iy + ih), 0xC0101014);
        // Index 5 takes the custom ratio from settings; the others are fixed presets.
        double[] ratios = {16 / 9.0, 16 / 10.0, 4 / 3.0, 5 / 4.0, 21 / 9.0, Settings.AR_CUSTOM.get()};
        // Clamps the mode into 0..5 so it always indexes ratios.
        int mode = Math.max(0, Math.min(5, Settings.AR_MODE.mode()));
        double want = ratios[mode];
        // Window width over height; the divisor is at least 1.
        double screen = mc.method_22683().method_4489() / (double) Math.max(1, mc.method_22683().method_4506());
        // fit the window's ratio inside the preview box
        float maxW = iw - 16, maxH = ih - 40;
        // Fits width-first, then by height; e.g. a 300x130 panel gives maxW 284 and maxH 90, and a
        // 16:9 window yields 160x90.
        float sw = maxW, sh = (float) (sw / screen);
        if (sh > maxH) { sh = maxH; sw = (float) (sh * screen); }
        float sx = ix + (iw - sw) / 2, sy = iy + 14 + (maxH - sh) / 2;
        Ui.box(ctx, sx - 2, sy - 2, sw + 4, sh + 4, 3, 0xFF1C1C20, 0x40FFFFFF);       // the frame
        // Window ratio over chosen ratio; e.g. 16:9 against 4:3 gives 1.33, which selects the
        // first hint.
        float k = (float) (screen / want);
        int cols = 8;
        for (int i = 0; i < cols; i++) {                  // stand-in game view: coloured stripes
            float cw = sw / cols;
            int c = (i & 1) == 0 ? VibeTheme.withAlpha(accent, 0x50) : VibeTheme.withAlpha(accent, 0x28);
            ctx.method_25294((int) (sx + i * cw), (int) sy, (int) (sx + (i + 1) * cw), (int) (sy + sh), c);
        }
        // The custom ratio is printed as a number to two decimals; presets show the mode name.
        String r = mode == 5 ? String.format(Locale.ROOT, "%.2f : 1", want) : Settings.AR_MODE.modeName();
        Ui.drawCentered(ctx, r, (int) (sx + sw / 2), (int) (sy + sh / 2 - 4), 0xFFEDEDEF);
        // Within ±1% the third hint is shown.
        String hint = k > 1.01f ? "картинка шире" : k < 0.99f ? "картинка уже" : "как экран";
        Ui.drawCentered(ctx, hint, (int) (ix + iw / 2), (int) (iy + ih - 14), 0xFF6E6E74);
        Ui.drawCentered(ctx, "Экран", (int) (ix + iw / 2), (int) iy + 3, 0xFF6E6E74);
    }

    /** Shrink s until width*s fits the avail width (never enlarge). */
    private static float fit(float scale, float width, float avail) { return Math.min(scale, avail / width); }

    /**
     * Callers draw at 0,0 inside draw, since the origin is moved to x,y and scaled by s before it
     * runs.
     */
    private static void scaled(class_332 ctx, float x, float y, float s, Runnable draw) {
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(x, y);
        ctx.method_51448().scale(s, s);
        draw.run();
        ctx.method_51448().popMatrix();
    }

    /** Cached sample gear: four armour pieces, a weapon and a totem, with varied wear. */
    private static List<class_1799> gear() {
        // Built only on first use; each stack gets method_7974 set to its wear fraction of
        // method_7936 only where method_7963 holds, e.g. 0.55 of 500 gives 275.
        if (gear == null) {
            gear = new ArrayList<>();
            class_1799[] s = {
                    new class_1799(class_1802.field_22027),
                    new class_1799(class_1802.field_8058),
                    new class_1799(class_1802.field_22029),
                    new class_1799(class_1802.field_8285),
                    new class_1799(class_1802.field_22022),
                    new class_1799(class_1802.field_8288)};
            float[] wear = {0.15f, 0.55f, 0.3f, 0.8f, 0.1f, 0f};   // different conditions on the sample
            for (int i = 0; i < s.length; i++) {
                if (s[i].method_7963()) s[i].method_7974((int) (s[i].method_7936() * wear[i]));
                gear.add(s[i]);
            }
        }
        return gear;
    }

    // sample player ids for the heads on the target and nearby-player cards
    private static final UUID[] SAMPLE_IDS = {
            UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"),
            UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5"),
            UUID.fromString("61699b2e-d327-4a01-9f1e-0ea8c3f06bc6")};

    /** A dynamic texture sampled with linear filtering. */
    static final class LinearTexture extends class_1043 {
        LinearTexture(Supplier<String> name, class_1011 img) { super(name, img); }
        /**
         * Returning a LINEAR sampler makes scaled draws of this texture interpolate between
         * pixels.
         */
        @Override public class_12137 method_75484() {
            return RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        }
    }

    // decode each bundled texture once and register a linear-filtered copy of it
    private static final Map<class_2960, class_2960> SMOOTH = new HashMap<>();

    /** Linear-filtered twin of a bundled texture. */
    static class_2960 smooth(class_2960 res) {
        // The first call per texture loads /assets/<namespace>/<path> from the classpath and
        // registers it under smooth/ with slashes turned into underscores, e.g.
        // smooth/textures_gui_preview_bg.png.
        return SMOOTH.computeIfAbsent(res, r -> {
            class_2960 id = class_2960.method_60655(
                    "vibelaunch", "smooth/" + r.method_12832().replace('/', '_'));
            try (InputStream in = FeaturePreview.class.getResourceAsStream(
                    "/assets/" + r.method_12836() + "/" + r.method_12832())) {
                // The stream is closed by the try-with-resources once the image is read.
                class_1011 img = class_1011.method_4309(in);
                class_310.method_1551().method_1531().method_4616(id,
                        new LinearTexture(() -> "vibelaunch " + r, img));
                return id;
            } catch (Exception e) {
                // The original id is cached on failure too, so loading is not retried.
                return r;      // fall back to the original texture rather than throwing inside the HUD
            }
        });
    }
}
