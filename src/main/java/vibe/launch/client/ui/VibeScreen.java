package vibe.launch.client.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

import vibe.launch.client.VibeTheme;

/**
 * Base for the primary (launcher-manager) screens: paints the shared
 * wallpaper behind a dark scrim, lays down hairline-bordered buttons
 * (labelled with an optional icon, or icon-only), and shows a label above
 * an icon-only button on hover.
 *
 * <p>Each screen declares its buttons in {@link #build()}; the base
 * re-creates the list on init, hit-tests clicks, and re-tints every accent
 * against the live theme each frame so colour changes show instantly.
 */
public abstract class VibeScreen extends class_437 {
    private static final class_2960 BACKGROUND =
        class_2960.method_60655("vibelaunch", "textures/gui/background.png");
    /**
     * Must match the texture's pixel size, or the UV mapping stretches or crops.
     */
    private static final int BG_W = 1264, BG_H = 848;

    /** One button. {@code icon} ({@link Ui#icon} name), or null for type-only. */
    protected static final class Btn {
        final float x, y, w, h; final String label; final String icon;
        final boolean accent, iconOnly; final Runnable action; float hover;
        Btn(float x, float y, float w, float h, String label, String icon,
            boolean accent, boolean iconOnly, Runnable action) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.label = label;
            this.icon = icon; this.accent = accent; this.iconOnly = iconOnly; this.action = action;
        }
    }

    /**
     * Rebuilt from empty on every init.
     */
    protected final List<Btn> buttons = new ArrayList<>();
    protected double mouseX, mouseY;

    protected VibeScreen(String title) { super(class_2561.method_43470(title)); }

    /** A labelled button with an optional leading icon. */
    protected void button(float x, float y, float w, float h, String label, String icon, boolean accent, Runnable action) {
        buttons.add(new Btn(x, y, w, h, label, icon, accent, false, action));
    }

    /** A square icon-only button; {@code tooltip} shows above it on hover. */
    protected void iconButton(float x, float y, float size, String icon, String tooltip, Runnable action) {
        // The label field carries the tooltip text.
        buttons.add(new Btn(x, y, size, size, tooltip, icon, false, true, action));
    }

    @Override
    protected void method_25426() { buttons.clear(); build(); }

    protected abstract void build();

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Kept for the click handler, which hit-tests against these rather than the click's own
        // coordinates.
        this.mouseX = mouseX; this.mouseY = mouseY;
        super.method_25394(ctx, mouseX, mouseY, delta);

        Btn hovered = null;
        for (Btn b : buttons) {
            boolean over = Ui.inside(mouseX, mouseY, b.x, b.y, b.w, b.h);
            b.hover = Ui.approach(b.hover, over ? 1f : 0f, delta);
            drawButton(ctx, b);
            // If buttons overlap, the last one drawn gets the tooltip.
            if (over) hovered = b;
        }
        if (hovered != null && hovered.iconOnly) {
            // Padded 4 units per side, centred over the button and 14 units above it.
            int w = Ui.width(hovered.label) + 8;
            float tx = hovered.x + hovered.w / 2f - w / 2f, ty = hovered.y - 14;
            Ui.box(ctx, tx, ty, w, 11, 3, Ui.PANEL);
            Ui.drawText(ctx, hovered.label, (int) tx + 4, (int) ty + 2, Ui.TEXT_DIM);
        }
    }

    private void drawButton(class_332 ctx, Btn b) {
        int accent = VibeTheme.accent();
        float hair = Ui.hair();
        int fill, fg;
        if (b.accent) {
            fill = Ui.mix(VibeTheme.withAlpha(accent, 0xB0), VibeTheme.withAlpha(accent, 0xE6), b.hover);
            fg = 0xFFFFFFFF;
        } else {
            // The hover target is the hover colour tinted 18% toward the accent.
            fill = Ui.mix(Ui.BUTTON, Ui.mix(Ui.BUTTON_HOVER, VibeTheme.withAlpha(accent, 0xF2), 0.18f), b.hover);
            fg = Ui.mix(Ui.TEXT_DIM, 0xFFFFFFFF, b.hover);
        }
        // Border lifts to the accent on hover, like a focus ring.
        int border = Ui.mix(0x1AFFFFFF, VibeTheme.withAlpha(accent, 0xD0), b.hover);
        Ui.box(ctx, b.x, b.y, b.w, b.h, 3, fill, border);
        // Inset 3 units so the sheen stays inside the rounded corners.
        Ui.roundRect(ctx, b.x + 3, b.y + hair, b.w - 6, hair, 0, 0x14FFFFFF); // inner sheen
        if (b.iconOnly) {
            float s = Math.min(b.w, b.h) * 0.5f;
            Ui.icon(ctx, b.icon, b.x + (b.w - s) / 2f, b.y + (b.h - s) / 2f, s, Ui.mix(0xFF919196, 0xFFFFFFFF, b.hover));
            return;
        }
        // Hover grows the accent bar at the left and brightens it.
        float barH = (b.h - 8) * (0.4f + 0.6f * b.hover);
        Ui.roundRect(ctx, b.x + 3, b.y + (b.h - barH) / 2f, 1.5f, barH, 0.75f,
            VibeTheme.withAlpha(accent, (int) (0x50 + 0xAF * b.hover)));
        int textW = Ui.widthBold(b.label);
        float iconSize = 7, gap = (b.icon != null) ? iconSize + 5 : 0;
        // The icon, gap and label are centred together as one group.
        float startX = b.x + (b.w - textW - gap) / 2f + 2 * b.hover; // icon and label nudge right on hover
        float textY = b.y + (b.h - 8) / 2f;
        if (b.icon != null) {
            Ui.icon(ctx, b.icon, startX, b.y + (b.h - iconSize) / 2f, iconSize, fg);
        }
        Ui.drawBold(ctx, b.label, startX + gap, textY, fg);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only clicks where method_74245() is 0 are hit-tested. All others, and misses, go to
        // super.
        if (click.method_74245() == 0) {
            for (Btn b : buttons) {
                if (Ui.inside(mouseX, mouseY, b.x, b.y, b.w, b.h)) {
                    class_339.method_62888(field_22787.method_1483());
                    b.action.run();
                    // The first matching button takes the click and stops the search.
                    return true;
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    /** The shared full-screen background: the bundled image, scaled to cover and centred, under a dark scrim. */
    protected void renderMenuBackground(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Cover scaling uses the larger ratio so both dimensions fill, and the overflow is centred
        // off-screen. For example, 480 by 270 gives scale 0.3797 and a height of 322, offset by
        // -26.
        float scale = Math.max(field_22789 / (float) BG_W, field_22790 / (float) BG_H);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate((field_22789 - BG_W * scale) / 2f, (field_22790 - BG_H * scale) / 2f);
        ctx.method_51448().scale(scale, scale);
        ctx.method_25290(class_10799.field_56883, BACKGROUND, 0, 0, 0, 0, BG_W, BG_H, BG_W, BG_H);
        ctx.method_51448().popMatrix();
        // Drawn after the image so the scrim darkens it uniformly.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x590F0F10); // #0F0F10 @ 35%
    }
}
