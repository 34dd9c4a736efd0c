/*
 * Draws a nine-slot hotbar with a sliding selection highlight and an optional offhand cell, either
 * for the live player or from items the caller supplies. render and renderSample each work out
 * where the highlight should sit, ease a static position toward it, and pass everything to draw,
 * which does all the painting. Each keeps its own eased position, so drawing a sample never
 * disturbs the live hotbar.
 */
package vibe.launch.client.hud;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.Ui;

/** Custom hotbar + offhand, match rounding and accent. */
public final class HotbarHud {
    private HotbarHud() {}

    /**
     * Below zero means not placed yet, so the first frame jumps straight to the target instead of
     * sliding in from the left.
     */
    private static float selX = -1;

    /** Returns true when the hotbar was drawn. */
    public static boolean render(class_332 g) {
        class_310 mc = class_310.method_1551();
        // Returns false without drawing when the camera entity is not a class_1657, when
        // field_1724 is null, or when method_7325 is true.
        if (!(mc.method_1560() instanceof class_1657 p) || mc.field_1724 == null || mc.field_1724.method_7325()) return false;
        int w = g.method_51421(), h = g.method_51443();
        float bw = 184;
        class_1799[] row = new class_1799[9];
        for (int i = 0; i < 9; i++) row[i] = p.method_31548().method_5438(i);
        // Example: screen width 400 gives bar left 200 - 92 = 108, and slot 3 gives a target of
        // 108 + 2 + 60 = 170.
        float target = w / 2f - bw / 2f + 2 + p.method_31548().method_67532() * 20;
        // Each call covers 35% of the remaining distance, so the glide speed follows the frame
        // rate.
        selX = selX < 0 ? target : selX + (target - selX) * 0.35f;
        draw(g, w / 2f - bw / 2f, h - 23, selX, row, p.method_6079());
        return true;
    }

    private static float sampleSel = -1;

    /** Sample hotbar drawn from the given items. */
    public static void renderSample(class_332 g, float bx, float by, int sel, class_1799[] row, class_1799 off) {
        // smooth like the real hotbar
        float target = bx + 2 + sel * 20;
        sampleSel = sampleSel < 0 ? target : sampleSel + (target - sampleSel) * 0.25f;
        if (Math.abs(sampleSel - target) > 200) sampleSel = target; // slot wrap: snap, don't slide
        draw(g, bx, by, sampleSel, row, off);
    }

    /**
     * Slots sit at a 20 px pitch inside the 184 px bar, and items are drawn 4 px in. The highlight
     * is painted before the items so they stay on top of it.
     */
    private static void draw(class_332 g, float bx, float by, float selX, class_1799[] row, class_1799 off) {
        class_310 mc = class_310.method_1551();
        int accent = VibeTheme.accent();
        float bw = 184;

        Ui.box(g, bx, by, bw, 22, 6, 0xE60D0D12, 0x30FFFFFF);
        Ui.roundRect(g, selX - 1, by, 22, 22, 6, VibeTheme.withAlpha(accent, 64));
        Ui.box(g, selX, by + 1, 20, 20, 5, VibeTheme.withAlpha(accent, 48), 0xFF000000 | accent);

        for (int i = 0; i < 9; i++) {
            class_1799 s = row[i];
            int ix = (int) (bx + 4 + i * 20), iy = (int) by + 3;
            if (!s.method_7960()) {
                g.method_51427(s, ix, iy);
                g.method_51431(mc.field_1772, s, ix, iy);
            }
        }

        // offhand
        if (!off.method_7960()) {
            // The offhand cell is 22 px wide and sits 4 px left of the bar.
            float ox = bx - 26;
            Ui.box(g, ox, by, 22, 22, 6, 0xE60D0D12, 0x30FFFFFF);
            g.method_51427(off, (int) ox + 3, (int) by + 3);
            g.method_51431(mc.field_1772, off, (int) ox + 3, (int) by + 3);
        }
    }
}
