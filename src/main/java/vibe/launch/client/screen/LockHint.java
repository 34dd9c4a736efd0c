package vibe.launch.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_332;

import vibe.launch.client.Access;
import vibe.launch.client.ui.Ui;

/** Padlock on a locked item, with a tooltip on hover holding the purchase link. Locks register
 *  themselves via begin() + draw() while a page is built. */
final class LockHint {

    private static final String LINE1 = "Этот предмет не куплен,";
    private static final String LINE2 = "купить его можно тут:";

    /** Lock-icon hit boxes collected since the last begin(), tested by click(). */
    private static final List<float[]> LOCKS = new ArrayList<>();
    private static boolean hovered;

    private LockHint() {}

    /** Reset the lock registry at the start of a build. */
    static void begin() {
        LOCKS.clear();
        hovered = false;
    }

    /** Draw one lock icon at (x, y), `size` px, tinted `color` (white while hovered) and
     *  register its hit box. */
    static void draw(class_332 ctx, float x, float y, float size, int color, double mx, double my) {
        boolean over = inside(mx, my, x, y, size);
        Ui.icon(ctx, "lock", x, y, size, over ? 0xFFFFFFFF : color);
        // Stored as {x, y, size}; click() reads the entries back in that order.
        LOCKS.add(new float[]{x, y, size});
        // Hover state is OR-ed across every lock drawn since begin(), so the tooltip shows if any
        // one lock is under the mouse.
        hovered |= over;
    }

    /** Hit-test box: the lock's rect grown by 2px on each side. */
    private static boolean inside(double mx, double my, float x, float y, float size) {
        return Ui.inside(mx, my, x - 2, y - 2, size + 4, size + 4);
    }

    /** Draws the purchase tooltip next to the mouse when a lock is hovered, kept inside the
     *  screen's right and bottom edges. */
    static void renderTooltip(class_332 ctx, double mx, double my, int screenW, int screenH, int accent) {
        if (!hovered) return;
        String url = Access.pricingUrl();
        int pad = 6;
        float w = Math.max(Ui.width(LINE1), Math.max(Ui.width(LINE2), Ui.width(url))) + pad * 2;
        float h = 40;
        // The tooltip sits 8px right of the cursor unless that would cross the right edge. For
        // example, screenW 400, w 150 and mx 300 give min(308, 246) = 246.
        float x = (float) Math.min(mx + 8, screenW - w - 4);
        float y = (float) Math.min(my + 10, screenH - h - 4);
        Ui.box(ctx, x, y, w, h, 5f, 0xF0141416, 0x40FFFFFF);
        Ui.drawText(ctx, LINE1, (int) x + pad, (int) y + 5, 0xFFEDEDEF);
        Ui.drawText(ctx, LINE2, (int) x + pad, (int) y + 16, 0xFFEDEDEF);
        // Forces full alpha while keeping the accent's RGB, so 0x0033AAFF becomes 0xFF33AAFF.
        int linkColor = 0xFF000000 | (accent & 0xFFFFFF);
        Ui.drawText(ctx, url, (int) x + pad, (int) y + 28, linkColor);
        // A 1px underline below the link text, as wide as the drawn URL.
        ctx.method_25294((int) x + pad, (int) y + 37, (int) (x + pad + Ui.width(url)), (int) y + 38, linkColor);
    }

    /** Clicking a lock icon opens the pricing link. Returns true if the click was consumed here. */
    static boolean click(double mx, double my) {
        // Checks the locks registered since the last begin(), and the first hit wins. With no
        // locks registered, the click is not consumed.
        for (float[] l : LOCKS)
            if (inside(mx, my, l[0], l[1], l[2])) {
                class_156.method_668().method_670(Access.pricingUrl());
                return true;
            }
        return false;
    }
}
