package vibe.launch.client;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Colors the whole screen with a tint veil: a top-to-bottom gradient, stronger at the top, while a world is loaded.
 */
public final class WorldTint {

    /** Preset tint colours by mode; index 0 is unused (mode 0 = off), modes past the table use the picked colour. */
    private static final int[] PRESETS = {
        0x000000,   // unused
        0xFFB070,
        0x6FA8FF,
        0x8E1B33,
        0x6A3FA0,
        0x5FE0B0,
    };

    private WorldTint() {
    }

    public static void render(class_332 ctx) {
        int mode = Settings.WC_TINT.mode();
        class_310 client = class_310.method_1551();
        if (!Modules.WORLD_CUSTOMIZER.on() || mode == 0 || client.field_1687 == null) return;

        // Modes past the table take the picked colour, its alpha bits masked so the computed alpha
        // can be ORed in.
        int rgb = mode < PRESETS.length ? PRESETS[mode] : Settings.WC_TINT_COLOR.colorValue() & 0xFFFFFF;
        float power = Settings.WC_TINT_POWER.f();
        // Peak alpha at the top, easing to a weaker alpha at the bottom.
        int top = ((int) (255f * Math.min(1f, power * 1.25f))) << 24 | rgb;
        int bottom = ((int) (255f * power * 0.7f)) << 24 | rgb;
        ctx.method_25296(0, 0, ctx.method_51421(), ctx.method_51443(), top, bottom);
    }
}
