package vibe.launch.client.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import vibe.launch.client.VibeConfig;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.ui.Ui;

/**
 * In-game HUD editor: open chat and drag any HUD block anywhere on the screen.
 * Positions persist per block as fractions of the screen size.
 */
public final class HudLayout {
    private HudLayout() {}

    /** A draggable block as drawn this frame. */
    private record Rect(String title, float x, float y, float w, float h) {}

    /**
     * Rebuilt every frame by place() and emptied by beginFrame(). Insertion order is placement
     * order, so where blocks overlap a click picks the one placed first.
     */
    private static final Map<String, Rect> drawn = new LinkedHashMap<>();
    /**
     * Id of the block being dragged, or null when no drag is active. grabX/grabY hold the cursor's
     * offset from that block's top-left corner, so grabbing a block does not snap its corner to
     * the cursor.
     */
    private static String dragging;
    private static double grabX, grabY;

    public static boolean editing() {
        return class_310.method_1551().field_1755 instanceof class_408;
    }

    /**
     * Reserve a layout slot: returns the top-left position of the block (its
     * saved spot if there is one, else the default), clamped to the screen, and
     * registers the rect so it can be dragged.
     */
    public static float[] place(String id, String title, float defX, float defY,
                                 float w, float h, int sw, int sh) {
        float x = defX, y = defY;
        double[] saved = VibeConfig.get().hudPositions.get(id);
        // Saved spots are fractions of the screen size; an array without exactly two entries falls
        // back to the default. Example: {0.5, 0.25} on a 400x300 screen gives (200, 75).
        if (saved != null && saved.length == 2) {
            x = (float) (saved[0] * sw);
            y = (float) (saved[1] * sh);
        }
        // Keeps the whole block on screen: w=100, sw=400, x=350 gives 300. A block wider than the
        // screen makes sw - w negative, and the outer max pins it to 0.
        x = Math.max(0, Math.min(sw - w, x));
        y = Math.max(0, Math.min(sh - h, y));
        drawn.put(id, new Rect(title, x, y, w, h));
        return new float[] {x, y};
    }

    /** Call at the start of each drawn frame so blocks that weren't laid out
     *  this frame don't keep stale drag frames. */
    public static void beginFrame() {
        drawn.clear();
    }

    public static void init() {
        // Handlers are attached to each new class_408 screen instance. Other screens get none.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (!(screen instanceof class_408)) return;
            ScreenMouseEvents.allowMouseClick(screen).register((s, click) -> {
                for (Map.Entry<String, Rect> e : drawn.entrySet()) {
                    Rect r = e.getValue();
                    if (Ui.inside(click.comp_4798(), click.comp_4799(), r.x, r.y, r.w, r.h)) {
                        // A value of 1 resets the block and a value of 0 starts a drag. Any other
                        // value over a block is still consumed.
                        if (click.method_74245() == 1) {
                            // Reset this block to its default spot
                            VibeConfig.get().hudPositions.remove(e.getKey());
                            VibeConfig.save();
                        } else if (click.method_74245() == 0) {
                            dragging = e.getKey();
                            grabX = click.comp_4798() - r.x;
                            grabY = click.comp_4799() - r.y;
                        }
                        return false; // consumed — don't let chat eat the click
                    }
                }
                return true;
            });
            // The position is stored unclamped; place() clamps it when the block is next drawn.
            // Nothing is saved during the drag itself.
            ScreenMouseEvents.allowMouseDrag(screen).register((s, click, dx, dy) -> {
                if (dragging == null) return true;
                // Store the absolute mouse position (not a drag delta) so the
                // block tracks the cursor exactly.
                VibeConfig.get().hudPositions.put(dragging,
                        new double[] {(click.comp_4798() - grabX) / s.field_22789,
                                (click.comp_4799() - grabY) / s.field_22790});
                return false;
            });
            ScreenMouseEvents.afterMouseRelease(screen).register((s, click, consumed) -> {
                // Saves once per finished drag. The consumed flag passes through unchanged.
                if (dragging != null) {
                    dragging = null;
                    VibeConfig.save();
                }
                return consumed;
            });
            ScreenEvents.afterRender(screen).register((s, ctx, mx, my, delta) ->
                    renderFrames(ctx, mx, my));
        });
    }

    private static void renderFrames(class_332 ctx, int mx, int my) {
        int c = VibeTheme.accent();
        for (Map.Entry<String, Rect> e : drawn.entrySet()) {
            Rect r = e.getValue();
            // A block is highlighted while hovered or dragged, even if the cursor has left it. Its
            // title is drawn 10 px above its top edge.
            boolean hot = Ui.inside(mx, my, r.x, r.y, r.w, r.h)
                    || e.getKey().equals(dragging);
            int col = hot ? VibeTheme.withAlpha(c, 0xFF) : 0x66FFFFFF;
            // Four 1-px strips drawn just outside the block, so the outline never covers its
            // content.
            ctx.method_25294((int) r.x - 1, (int) r.y - 1, (int) (r.x + r.w + 1), (int) r.y, col);
            ctx.method_25294((int) r.x - 1, (int) (r.y + r.h), (int) (r.x + r.w + 1), (int) (r.y + r.h + 1), col);
            ctx.method_25294((int) r.x - 1, (int) r.y, (int) r.x, (int) (r.y + r.h), col);
            ctx.method_25294((int) (r.x + r.w), (int) r.y, (int) (r.x + r.w + 1), (int) (r.y + r.h), col);
            if (hot) Ui.drawText(ctx, r.title, (int) r.x, (int) r.y - 10, 0xFFEDEDEF);
        }
        String hint = "Перетащите блоки HUD мышью · ПКМ — вернуть на место";
        Ui.drawText(ctx, hint, (ctx.method_51421() - Ui.width(hint)) / 2, 4, 0xFFABABB0);
    }
}
