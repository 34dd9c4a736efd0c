/*
 * Draws a two-column waypoint page and handles its clicks. The left column is a scrollable list of
 * the points from Waypoints.here, and the right column edits the selected point: name and
 * coordinate fields, icon and hue pickers, a shown toggle and a track button. render lays the page
 * out each frame and stores the list and editor origins in lx, ly, lw, lh, dx, dy, dw. click and
 * scroll reuse those values, so they hit-test only what was last drawn and need a render to run
 * first. Edits reach the point through commit, and each change is persisted with VibeConfig.save.
 */
package vibe.launch.client.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.Waypoints;
import vibe.launch.client.ui.Ui;

/** The Waypoints tab: a waypoint list plus an editor for the selected one. */
final class WaypointsPage {

    /**
     * Tiny 7×7 block glyphs for the waypoint picker. Each string paints one
     * row, '#' = a filled cell.
     */
    static final String[][] ICONS = {
            {"..###..", ".#####.", ".##.##.", ".#####.", "..###..", "...#...", "...#..."},
            {"...#...", "..###..", ".#####.", "#######", ".##.##.", ".##.##.", ".#####."},
            {"...#...", "...#...", "#######", ".#####.", "..###..", ".##.##.", "#.....#"},
            {".#####.", "#######", "#..#..#", "#######", "#######", "#######", ".#####."},
            {"..###..", ".#####.", "#######", ".#####.", "..###..", "...#...", "......."},
            {"#.....#", ".#...#.", "..#.#..", "...#...", "..#.#..", ".#...#.", "#.....#"},
            {"..###..", "..###..", "#######", "#######", "..###..", "..###..", "..###.."},
            {".##.##.", "#######", "#######", ".#####.", "..###..", "...#...", "......."}
    };

    /** Hue choices for the colour picker, in degrees. */
    static final double[] HUES = {200, 45, 130, 330, 270, 25, 170, 0};

    private final class_310 client = class_310.method_1551();

    /**
     * Null until init runs; setVisible and commit check name for null so they can be called before
     * that.
     */
    private class_342 name, fx, fy, fz;
    /**
     * The point the editor shows; render drops it when it is no longer in the current list.
     */
    private Waypoints.Point selected;
    /**
     * Pixel offset of the list rows, kept within range by scroll(double).
     */
    private float scroll;
    /**
     * Kept so that init and select can reapply the page's visibility after creating or switching
     * fields.
     */
    private boolean visible;

    // Laid out fresh each frame for click handling.
    private float lx, ly, lw, lh;
    /**
     * Set on every render, including frames with no selection, before the editor checks selected.
     */
    private float dx, dy, dw;

    /**
     * Builds the four fields with maximum lengths 32, 9, 5 and 9 and hands each to add. The final
     * setVisible call hides them at creation unless the page is visible and a point is selected.
     */
    void init(Consumer<class_342> add) {
        class_327 tr = client.field_1772;
        name = field(tr, 32, "Название");
        fx = field(tr, 9, "X");
        fy = field(tr, 5, "Y");
        fz = field(tr, 9, "Z");
        add.accept(name);
        add.accept(fx);
        add.accept(fy);
        add.accept(fz);
        setVisible(visible);
    }

    /**
     * The field is created at 0,0 with a placeholder size of 40x10 because place moves and resizes
     * it on every frame.
     */
    private static class_342 field(class_327 tr, int max, String hint) {
        class_342 f = new class_342(tr, 0, 0, 40, 10, class_2561.method_43470(hint));
        f.method_1858(false);
        f.method_1880(max);
        f.method_47404(Ui.text(hint).method_54663(0xFF6E6E74));
        f.method_1868(0xFFEDEDEF);
        return f;
    }

    /**
     * The fields show only when the page is visible and a point is selected; each hidden field
     * also gets method_25365(false).
     */
    void setVisible(boolean v) {
        visible = v;
        if (name == null) return;
        boolean s = v && selected != null;
        for (class_342 f : new class_342[]{name, fx, fy, fz}) {
            f.field_22764 = s;
            if (!s) f.method_25365(false);
        }
    }

    /**
     * Commits first, so edits to the previously selected point are written back before switching.
     * With null, the fields keep their old text but are hidden.
     */
    private void select(Waypoints.Point p) {
        commit();
        selected = p;
        if (p != null) {
            name.method_1852(p.name);
            // Coordinates are floored to whole blocks, so x = -3.5 shows as "-4"; commit adds 0.5
            // back, giving -3.5 again.
            fx.method_1852(String.valueOf((int) Math.floor(p.x)));
            fy.method_1852(String.valueOf((int) Math.floor(p.y)));
            fz.method_1852(String.valueOf((int) Math.floor(p.z)));
        }
        setVisible(visible);
    }

    /** Writes the editor fields back to the selected waypoint. */
    void commit() {
        // Does nothing before init or while no point is selected.
        if (selected == null || name == null) return;
        // A blank name is ignored and the old name is kept; any other name is trimmed.
        if (!name.method_1882().isBlank()) selected.name = name.method_1882().trim();
        // The coordinates are parsed in the order x, y, z, so with fx "12" and fy "abc", x becomes
        // 12.5 while y and z keep their values.
        try {
            // X and Z are stored at the block centre.
            selected.x = Integer.parseInt(fx.method_1882().trim()) + 0.5;
            selected.y = Integer.parseInt(fy.method_1882().trim());
            selected.z = Integer.parseInt(fz.method_1882().trim()) + 0.5;
        } catch (NumberFormatException ignored) {
            // Non-numeric coordinate — the remaining ones stay unchanged.
        }
        // Saves even when no field parsed.
        VibeConfig.save();
    }

    static int color(Waypoints.Point p) {
        // The hue in degrees is scaled into a 0..1 fraction, with saturation 0.65 and value 1, and
        // the alpha byte is forced to opaque.
        return 0xFF000000 | Settings.hsv(p.hue / 360, 0.65, 1);
    }

    /** Draws one icon from top-left corner with a chosen cell size. */
    static void icon(class_332 ctx, int i, float x, float y, float scale, int color) {
        // floorMod wraps any index, including a negative one, onto the eight icons: -1 gives 7 and
        // 9 gives 1.
        String[] m = ICONS[Math.floorMod(i, ICONS.length)];
        for (int r = 0; r < 7; r++) {
            for (int c = 0; c < 7; c++) {
                if (m[r].charAt(c) == '#') {
                    // Each edge is rounded from the same expression as the neighbouring cell's
                    // edge, so adjacent cells meet without gaps at fractional scales such as 1.4.
                    ctx.method_25294(Math.round(x + c * scale), Math.round(y + r * scale),
                            Math.round(x + (c + 1) * scale), Math.round(y + (r + 1) * scale), color);
                }
            }
        }
    }

    /** Pixel-rasterises a triangular arrow rotated by the given angle in degrees. */
    private static void arrow(class_332 ctx, float cx, float cy, float angle, float size, int color) {
        // t runs along the arrow's axis from -size to size. The half-width grows from 0 at t =
        // -size to 0.8·size at t = size, so the tip lies at t = -size; at angle 0 that tip points
        // up the screen.
        double a = Math.toRadians(angle);
        float sin = (float) Math.sin(a);
        float cos = (float) Math.cos(a);
        // Sampling in half-pixel steps and drawing a 1x1 rect at each rounded point fills the
        // triangle without holes after rotation.
        for (float t = -size; t <= size; t += 0.5f) {
            float half = (t + size) / (2 * size) * size * 0.8f;
            for (float u = -half; u <= half; u += 0.5f) {
                float px = cx + u * cos - t * sin;
                float py = cy + u * sin + t * cos;
                ctx.method_25294(Math.round(px), Math.round(py), Math.round(px) + 1, Math.round(py) + 1, color);
            }
        }
    }

    void render(class_332 ctx, float x, float y, float w, float h, double mouseX, double mouseY) {
        int accent = VibeTheme.accent();
        List<Waypoints.Point> list = Waypoints.here(client);
        // A selection that is missing from the current list is cleared through select, which still
        // commits the field text into that point.
        if (selected != null && !list.contains(selected)) select(null);

        // ── Left: the list ─────────────────────────────────────────────────
        lx = x + 12;
        ly = y + 12;
        // The list column is capped at 150 px, or 32% of the page width if that is narrower.
        lw = Math.min(150, w * 0.32f);
        // click recovers h as lh + 30, so this offset and the one in click must stay equal.
        lh = h - 30;
        Ui.box(ctx, lx, ly, lw, lh, 6, 0x50101014, 0x12FFFFFF);

        Ui.drawBold(ctx, "Метки", lx + 8, ly + 7, 0xFFEDEDEF);
        // This rectangle must match the one click tests for the add button.
        boolean overAdd = Ui.inside(mouseX, mouseY, lx + lw - 20, ly + 4, 15, 14);
        Ui.roundRect(ctx, lx + lw - 20, ly + 4, 15, 14, 4,
                overAdd ? VibeTheme.withAlpha(accent, 128) : 0x18FFFFFF);
        Ui.drawCentered(ctx, "+", (int) (lx + lw - 12.5f), (int) ly + 7, 0xFFEDEDEF);

        Ui.drawText(ctx, "МОИ МЕТКИ", (int) lx + 8, (int) ly + 24, 0xFF6E6E74);

        // Rows start 35 px below the list top and move up by the scroll offset.
        float ry = ly + 35 - scroll;
        // Drawing between method_44379 and method_44380 is bounded to the list interior, from ly +
        // 33 to ly + lh - 2.
        ctx.method_44379((int) lx, (int) ly + 33, (int) (lx + lw), (int) (ly + lh - 2));
        if (list.isEmpty()) {
            Ui.drawText(ctx, client.field_1687 == null ? "Метки доступны в мире" : "Нажмите «+» или N", (int) lx + 8, (int) ry + 2, 0xFF6E6E74);
        }

        for (Waypoints.Point p : list) {
            boolean sel = p == selected;
            // Rows are 22 px high on a 25 px pitch; click and scroll use the same geometry.
            boolean over = Ui.inside(mouseX, mouseY, lx + 3, ry, lw - 6, 22);
            if (sel) Ui.roundRect(ctx, lx + 2, ry - 1, lw - 4, 24, 6, VibeTheme.withAlpha(accent, 48));
            Ui.box(ctx, lx + 3, ry, lw - 6, 22, 5,
                    sel ? VibeTheme.withAlpha(accent, 38) : over ? 0x14FFFFFF : 0x08FFFFFF,
                    sel ? VibeTheme.withAlpha(accent, 208) : 0x10FFFFFF);

            icon(ctx, p.icon, lx + 8, ry + 6, 1.4f, color(p));
            // lw - 72 leaves room for the icon on the left and the distance and arrow on the
            // right.
            Ui.drawText(ctx, fit(p.name, lw - 72), (int) lx + 22, (int) ry + 3, 0xFFEDEDEF);
            Ui.drawText(ctx, dimension(p.world), (int) lx + 22, (int) ry + 12, 0xFF6E6E74);

            if (client.field_1724 != null) {
                // Takes the square root of method_5649's result and rounds it to whole metres.
                double d = Math.sqrt(client.field_1724.method_5649(p.x, p.y, p.z));
                String ds = Math.round(d) + " m";
                Ui.drawText(ctx, ds, (int) (lx + lw - 22 - Ui.width(ds)), (int) ry + 7, 0xFFABABB0);

                // Direction to the waypoint relative to the player's facing.
                float ang = (float) Math.toDegrees(Math.atan2(p.z - client.field_1724.method_23321(),
                        p.x - client.field_1724.method_23317())) - 90 - client.field_1724.method_36454();
                arrow(ctx, lx + lw - 12, ry + 11, ang, 3.5f, sel ? (accent | 0xFF000000) : 0xFFABABB0);
            }
            ry += 25;
        }
        ctx.method_44380();

        // ── Right: the editor ──────────────────────────────────────────────
        dx = lx + lw + 14;
        // The editor starts 14 px right of the list and stops 16 px short of the page's right
        // edge.
        dy = y + 12;
        dw = x + w - 16 - dx;

        if (selected == null) {
            Ui.drawText(ctx, list.isEmpty() ? "Здесь появятся ваши метки." : "Выберите метку слева.",
                    (int) dx, (int) dy + 6, 0xFF6E6E74);
            Ui.drawText(ctx, "N — поставить метку там, где стоите.", (int) dx, (int) dy + 18, 0xFF6E6E74);
            return;
        }
        Waypoints.Point p = selected;

        Ui.drawBold(ctx, fit(p.name, dw - 40), dx, dy + 2, 0xFFEDEDEF);
        Ui.drawText(ctx, dimension(p.world), (int) dx, (int) dy + 13, 0xFF6E6E74);
        boolean overDel = Ui.inside(mouseX, mouseY, dx + dw - 14, dy + 2, 14, 14);
        Ui.roundRect(ctx, dx + dw - 14, dy + 2, 14, 14, 4, overDel ? 0x60E0404A : 0x14FFFFFF);
        Ui.icon(ctx, "close", dx + dw - 11, dy + 5, 8, overDel ? 0xFFFFFFFF : 0xFFABABB0);

        // click recomputes this height from lh + 30, so both formulas must change together.
        float ph = Math.min(80, h * 0.26f);
        FeaturePreview.render(ctx, Modules.WAYPOINTS, dx, dy + 26, dw, ph, (int) mouseX, (int) mouseY);
        float fyy = dy + 32 + ph;

        Ui.drawText(ctx, "Название", (int) dx, (int) fyy + 3, 0xFFABABB0);
        place(ctx, name, dx + 60, fyy, dw - 60);
        fyy += 18;

        Ui.drawText(ctx, "Позиция", (int) dx, (int) fyy + 3, 0xFFABABB0);
        // The width left after the 60 px label column, the 50 px button and 8 px of gaps is split
        // in three; with dw = 300, cw ≈ 60.7 and each field is about 58.7 px wide.
        float cw = (dw - 60 - 50 - 8) / 3;
        place(ctx, fx, dx + 60, fyy, cw - 2);
        place(ctx, fy, dx + 60 + cw + 2, fyy, cw - 2);
        place(ctx, fz, dx + 60 + (cw + 2) * 2, fyy, cw - 2);
        // Button that fills the coordinates with the player's position.
        boolean overHere = Ui.inside(mouseX, mouseY, dx + dw - 48, fyy, 48, 13);
        Ui.box(ctx, dx + dw - 48, fyy, 48, 13, 4, overHere ? 0x30FFFFFF : 0x18FFFFFF, 0x22FFFFFF);
        Ui.drawCentered(ctx, "Сюда", (int) (dx + dw - 24), (int) fyy + 3, 0xFFEDEDEF);
        fyy += 18;

        Ui.drawText(ctx, "Значок", (int) dx, (int) fyy + 4, 0xFFABABB0);
        for (int i = 0; i < ICONS.length; i++) {
            // Icon cells are 16 px on an 18 px pitch, the same as in click.
            float ix = dx + 60 + i * 18;
            boolean on = p.icon == i;
            Ui.box(ctx, ix, fyy, 16, 16, 5, on ? VibeTheme.withAlpha(accent, 64) : 0xFF1C1C1F, on ? (accent | 0xFF000000) : 0x22FFFFFF);
            icon(ctx, i, ix + 3.5f, fyy + 3.5f, 1.3f, on ? 0xFFFFFFFF : 0xFFABABB0);
        }
        fyy += 20;

        Ui.drawText(ctx, "Цвет", (int) dx, (int) fyy + 3, 0xFFABABB0);
        for (int i = 0; i < HUES.length; i++) {
            float cx = dx + 60 + i * 16;
            int c = 0xFF000000 | Settings.hsv(HUES[i] / 360, 0.65, 1);
            // The ring appears only when the hue is within 0.5° of a palette entry; any other hue
            // shows no ring.
            if (Math.abs(p.hue - HUES[i]) < 0.5) Ui.roundRect(ctx, cx - 1.5f, fyy - 0.5f, 14, 14, 7, 0xFFFFFFFF);
            Ui.roundRect(ctx, cx, fyy + 1, 11, 11, 5.5f, c);
        }
        fyy += 18;

        Ui.drawText(ctx, "Показывать в мире", (int) dx, (int) fyy + 3, 0xFFABABB0);
        // click tests this toggle at dx + 100 with width 24.
        Ui.toggle(ctx, dx + 104, fyy + 2, p.shown ? 1 : 0);

        // Track / untrack button.
        boolean tracked = Waypoints.isTracked(p);
        boolean overTrack = Ui.inside(mouseX, mouseY, dx + dw - 72, fyy - 2, 72, 15);
        // A tracked point gets a grey button; otherwise the button is the accent colour, lightened
        // by 12% on hover.
        Ui.box(ctx, dx + dw - 72, fyy - 2, 72, 15, 5,
                tracked ? 0xFF2A2A2E : (overTrack ? Ui.mix(accent | 0xFF000000, 0xFFFFFFFF, 0.12f) : accent | 0xFF000000),
                0x22FFFFFF);
        String tl = tracked ? "Не следить" : "Следить";
        Ui.drawCentered(ctx, tl, (int) (dx + dw - 36), (int) fyy + 1, 0xFFEDEDEF);
    }

    /**
     * Draws the field background, then moves the field 4 px in from the left and 3 px down and
     * narrows it by 8 px.
     */
    private static void place(class_332 ctx, class_342 f, float x, float y, float w) {
        Ui.roundRect(ctx, x, y, w, 13, 4, f.method_25370() ? 0xFF26262B : 0xE6202022);
        f.method_46421((int) x + 4);
        f.method_46419((int) y + 3);
        f.method_25358((int) w - 8);
    }

    /** @return whether the click was consumed. */
    boolean click(double mx, double my) {
        if (Ui.inside(mx, my, lx + lw - 20, ly + 4, 15, 14)) {
            Waypoints.add(client);
            List<Waypoints.Point> list = Waypoints.here(client);
            // Selects the last point of the refreshed list; nothing is selected if the list is
            // still empty.
            if (!list.isEmpty()) select(list.get(list.size() - 1));
            return true;
        }
        // Any click inside the list area is consumed, even one that misses every row.
        if (Ui.inside(mx, my, lx, ly + 33, lw, lh - 35)) {
            float ry = ly + 35 - scroll;
            for (Waypoints.Point p : Waypoints.here(client)) {
                if (Ui.inside(mx, my, lx + 3, ry, lw - 6, 22)) {
                    select(p);
                    return true;
                }
                ry += 25;
            }
            return true;
        }
        // The editor's controls exist only while a point is selected.
        if (selected == null) return false;

        Waypoints.Point p = selected;
        if (Ui.inside(mx, my, dx + dw - 14, dy + 2, 14, 14)) {
            Waypoints.remove(p);
            // select(null) commits the field text into the removed point and saves.
            select(null);
            return true;
        }
        float ph = Math.min(80, (lh + 30) * 0.26f); // h == lh + 30 in render
        // Adding 18 skips the name row to reach the position row.
        float fyy = dy + 32 + ph + 18;
        // With a null field_1724 this check fails, and the click falls through to the later
        // controls.
        if (Ui.inside(mx, my, dx + dw - 48, fyy, 48, 13) && client.field_1724 != null) {
            fx.method_1852(String.valueOf((int) Math.floor(client.field_1724.method_23317())));
            fy.method_1852(String.valueOf((int) Math.floor(client.field_1724.method_23318())));
            fz.method_1852(String.valueOf((int) Math.floor(client.field_1724.method_23321())));
            commit();
            return true;
        }
        fyy += 18;
        for (int i = 0; i < ICONS.length; i++) {
            if (Ui.inside(mx, my, dx + 60 + i * 18, fyy, 16, 16)) {
                p.icon = i;
                VibeConfig.save();
                return true;
            }
        }
        fyy += 20;
        for (int i = 0; i < HUES.length; i++) {
            // The 12x13 hit box is slightly larger than the 11x11 swatch drawn on a 16 px pitch.
            if (Ui.inside(mx, my, dx + 60 + i * 16, fyy, 12, 13)) {
                p.hue = HUES[i];
                VibeConfig.save();
                return true;
            }
        }
        fyy += 18;
        if (Ui.inside(mx, my, dx + 100, fyy, 24, 13)) {
            p.shown = !p.shown;
            VibeConfig.save();
            return true;
        }
        if (Ui.inside(mx, my, dx + dw - 72, fyy - 2, 72, 15)) {
            // Commits first so pending field edits are kept, then toggles between tracking this
            // point and tracking null.
            commit();
            Waypoints.track(Waypoints.isTracked(p) ? null : p);
            return true;
        }
        return false;
    }

    void scroll(double amount) {
        // Each wheel unit moves the list 20 px, with positive amounts scrolling up. The offset is
        // clamped to 0..max(0, count·25 - (lh - 40)): ten points with lh = 200 allow up to 90, and
        // from 50 an amount of 1 gives 30.
        scroll = Math.max(0, Math.min(Math.max(0, Waypoints.here(client).size() * 25 - (lh - 40)), scroll - (float) amount * 20));
    }

    private static String dimension(String world) {
        if (world == null) return "";
        // Keeps the text after the first '|'; with none, indexOf gives -1 and the whole string is
        // kept.
        String d = world.substring(world.indexOf('|') + 1);
        return d.endsWith("the_nether") ? "Незер" : d.endsWith("the_end") ? "Энд"
                : d.endsWith("overworld") ? "Верхний мир" : d;
    }

    private static String fit(String s, float w) {
        if (Ui.width(s) <= w) return s;
        while (s.length() > 1 && Ui.width(s + "…") > w) s = s.substring(0, s.length() - 1);
        return s + "…";
    }
}
