package net.minecraft;

import java.util.Locale;

/** Stand-in for Minecraft's StatusEffectUtil (class_1292). */
public final class class_1292 {
    private class_1292() {}

    public static class_2561 method_5577(class_1293 effect, float multiplier, float tickRate) {
        if (effect.method_48559()) return class_2561.method_43471("effect.duration.infinite");
        int seconds = class_3532.method_15357(class_3532.method_15357(effect.method_5584() * multiplier) / tickRate);
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = minutes / 60;
        minutes %= 60;
        return class_2561.method_43470(hours > 0
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, seconds));
    }
}
