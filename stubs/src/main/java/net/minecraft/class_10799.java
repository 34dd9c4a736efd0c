package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Stand-in for Minecraft's RenderPipelines (class_10799). */
public final class class_10799 {
    /**
     * This stub's pipeline sets only its location, unlike Minecraft's, which also sets shaders and
     * a vertex format.
     */
    public static final RenderPipeline field_56883 = RenderPipeline.builder()
            .withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured")).build();

    private class_10799() {}
}
