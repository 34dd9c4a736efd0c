package net.minecraft;

import net.minecraft.client.main.Frame;

/** Stand-in for Minecraft's LightmapTextureManager (class_765): rebuilds its brightness from the gamma option; the frame shows it. */
public class class_765 {
    private float brightness;

    public void method_3313(float delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 == null) return;
        double gamma = mc.field_1690.method_42473().method_41753();
        // Minecraft fills a whole lightmap texture; only the clamped gamma is kept here.
        brightness = (float) Math.max(0.0, gamma);
        Frame.lightmap = brightness;
    }
}
