package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Stand-in for Minecraft's RenderLayers (class_12249): layer factories named after what they draw. */
public final class class_12249 {
    private static final class_1921 DEBUG_QUADS = layer("debug_quads");

    private class_12249() {}

    public static class_1921 method_75994(class_2960 texture) {
        return layer("entity_cutout:" + texture);
    }

    public static class_1921 method_76000(class_2960 texture) {
        return layer("entity_translucent:" + texture);
    }

    public static class_1921 method_76014(class_2960 texture) {
        return layer("eyes:" + texture);
    }

    public static class_1921 method_76023() {
        return DEBUG_QUADS;
    }

    /**
     * Each call makes a new layer whose pipeline has only a location, unlike Minecraft's entity
     * layers, which are cached per texture.
     */
    static class_1921 layer(String name) {
        String kind = name.contains(":") ? name.substring(0, name.indexOf(':')) : name;
        RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("minecraft", "pipeline/" + kind)).build();
        return class_1921.method_75940(name, class_12247.method_75927(pipeline).method_75938());
    }
}
