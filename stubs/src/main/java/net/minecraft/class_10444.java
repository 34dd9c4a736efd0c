package net.minecraft;

/** Stand-in for Minecraft's ItemRenderState (class_10444): draws the held item as one flat quad. */
public class class_10444 {
    private static final class_1921 LAYER = class_12249.method_76000(
            class_2960.method_60655("minecraft", "textures/atlas/blocks.png"));

    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int outline) {
        queue.method_73483(matrices, LAYER, (entry, vc) -> {
            float[][] corners = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};
            for (float[] c : corners)
                vc.method_56824(entry, c[0], c[1], 0f).method_39415(-1).method_22913(c[0] + 0.5f, 0.5f - c[1])
                        .method_22922(overlay).method_60803(light).method_60831(entry, 0f, 0f, 1f);
        });
    }
}
