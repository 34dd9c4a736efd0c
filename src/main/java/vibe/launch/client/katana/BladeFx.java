/*
 * Each client tick, while the katana module is on and a katana is in the main hand, counts down a
 * shared cooldown. When the cooldown runs out, it spawns one vanilla particle beside the blade,
 * using the effect that PixelBlades gives for the chosen style.
 */
package vibe.launch.client.katana;

import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

/** Spawns blade particles client-side for pixel-blade katana styles. */
public final class BladeFx {
    private BladeFx() {}

    private static int cooldown;

    enum Kind {
        NONE,
        SPARKLE,
        FLAME,
        SPLASH,
        PORTAL,
        END_ROD,
        GREEN,
        SNOW
    }

    /** Map a blade's effect to a vanilla particle (null = no effect). */
    private static class_2394 effect(Kind k) {
        return switch (k) {
            case SPARKLE -> class_2398.field_29644;
            case FLAME   -> class_2398.field_27783;
            case SPLASH  -> class_2398.field_11202;
            case PORTAL  -> class_2398.field_11214;
            case END_ROD -> class_2398.field_11207;
            case GREEN   -> class_2398.field_11211;
            case SNOW    -> class_2398.field_28013;
            // NONE and any unmapped kind give null, so tick spawns nothing.
            default      -> null;
        };
    }

    public static void tick(class_310 client) {
        class_746 p = client.field_1724;
        if (p == null || client.field_1687 == null) return;
        if (!Modules.KATANA.on() || !Katana.inMainHand()) return;
        // Pre-decrement: a cooldown of 1 reaches 0 and passes. Calls that return after this point
        // never reset it, so it keeps going down.
        if (--cooldown > 0) return;

        int style = Settings.KAT_STYLE.mode();
        // Skips the same low styles that Katana.draw does not treat as pixel blades (style >= 6).
        if (style < 6) return;
        class_2394 fx = effect(PixelBlades.get(style).fx());
        if (fx == null) return;
        // (int)(random*4) is 0 to 3, so the next spawn comes after 3 to 6 counted ticks.
        cooldown = 3 + (int) (Math.random() * 4);

        // Spawn along the blade: forward (&right-ward) from under the hand.
        class_243 look = p.method_5828(1f);
        class_243 right = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        // along lies in [0.3, 0.8). That puts the point 0.67 to 0.87 forward and -0.275 to -0.15
        // in height.
        double along = 0.3 + Math.random() * 0.5;        // up the blade
        class_243 at = p.method_33571()
                .method_1019(look.method_1021(0.55 + along * 0.4))
                .method_1019(right.method_1021(0.32))
                .method_1031(0, -0.35 + along * 0.25, 0);
        // Jitters x and z by ±0.04 and gives a slow upward drift.
        client.field_1687.method_8406(fx,
                at.field_1352 + (Math.random() - 0.5) * 0.08, at.field_1351, at.field_1350 + (Math.random() - 0.5) * 0.08,
                (Math.random() - 0.5) * 0.01, 0.01, (Math.random() - 0.5) * 0.01);
    }
}
