package vibe.launch.client.screen;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import vibe.launch.client.VibeLaunchClient;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.cosmetics.Emotes;
import vibe.launch.client.ui.Ui;

/** The emote wheel: a radial menu of emote pills around a center cap.
    B opens and closes it; hover + click (or B again) plays the emote
    under the cursor. */
public class EmoteWheelScreen extends class_437 {

    private static final float RADIUS = 92, ITEM = 40;
    /**
     * Eases toward 1 each frame and never goes back; a fresh screen starts closed.
     */
    private float open;                // 0→1
    /**
     * Set in render, so a click acts on the last frame's hover.
     */
    private int hovered = -1;

    public EmoteWheelScreen() { super(class_2561.method_43470("Эмоции")); }

    /** No background behind the wheel. */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}

    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        open = Ui.approach(open, 1f, delta);

        float cx = field_22789 / 2f, cy = field_22790 / 2f;
        int n = Emotes.NAMES.length;

        // Hover = angular sector under the cursor, outside a dead center.
        hovered = -1;
        double dx = mouseX - cx, dy = mouseY - cy;
        // This dead zone of radius 18 covers the 16-radius cap, so a click there selects nothing.
        if (dx * dx + dy * dy > 18 * 18) {
            // With screen y pointing down, shifting by π/2 puts 0 at the top and makes angles grow
            // clockwise, matching the item placement.
            double a = Math.atan2(dy, dx) + Math.PI / 2; // 0 = up, clockwise
            if (a < 0) a += Math.PI * 2;
            // Rounding centers each sector on its item. % n folds the left half of item 0's sector
            // back to 0. With n = 8, 350° gives round(7.78) = 8, which becomes 0.
            hovered = (int) Math.round(a / (Math.PI * 2 / n)) % n;
        }

        int accent = VibeTheme.accent();
        // Center cap with the key label.
        Ui.box(ctx, cx - 16, cy - 16, 32, 32, 16, Ui.fade(0xE6141416, open), Ui.fade(VibeTheme.withAlpha(accent, 144), open));
        Ui.drawText(ctx, "B", (int) cx - Ui.width("B") / 2, (int) cy - 4, Ui.fade(0xFFABABB0, open));

        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n - Math.PI / 2; // first item at the top
            // Grows from 60% to 100% of RADIUS as the wheel opens, 55.2 to 92.
            float r = RADIUS * (0.6f + 0.4f * open);
            // The pill is ITEM + 20 = 60 wide and ITEM / 2 = 20 tall, so these offsets center it
            // on the point.
            float x = cx + (float) Math.cos(a) * r - ITEM / 2 - 10;
            float y = cy + (float) Math.sin(a) * r - ITEM / 4;
            float w = ITEM + 20, hh = ITEM / 2;
            boolean on = i == hovered;
            // Pill: accent fill when hovered.
            Ui.box(ctx, x, y, w, hh, 8,
                Ui.fade(on ? VibeTheme.withAlpha(accent, 208) : 0xE61B1B1E, open),
                Ui.fade(on ? 0x60FFFFFF : 0x30FFFFFF, open));
            String s = Emotes.NAMES[i];
            Ui.drawText(ctx, s, (int) (x + w / 2 - Ui.width(s) / 2f), (int) (y + hh / 2 - 4),
                Ui.fade(on ? 0xFFFFFFFF : 0xFFEDEDEF, open));
        }
        String hint = "Наведи и кликни  ·  Esc — закрыть";
        Ui.drawText(ctx, hint, (int) cx - Ui.width(hint) / 2, (int) (cy + RADIUS + 34), Ui.fade(0xFFABABB0, open));

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        // A click always closes the wheel, played or not.
        if (hovered >= 0) Emotes.play(hovered); // clicking the center only closes
        method_25419();
        return true;
    }

    @Override public boolean method_16803(class_11908 input) {
        // Other keys go to the base screen, so Esc still closes.
        if (VibeLaunchClient.emoteKey.method_1417(input)) { // B again = close (and play what's under the cursor)
            if (hovered >= 0) Emotes.play(hovered);
            method_25419();
            return true;
        }
        return super.method_16803(input);
    }

    public boolean method_25421() { return false; } // doesn't pause the game
}
