package net.minecraft;

/** Stand-in for Minecraft's ItemRenderState (class_10444): draws the held item as one flat quad, in a layer named after its model, and again in the glint layer if it glints. */
public class class_10444 {
    // The model that class_10442 set, or null if none was.
    class_2960 model;
    // Whether the stack glints, as class_10442 set it.
    boolean glint;

    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int outline) {
        class_11659.Custom quad = (entry, vc) -> {
            float[][] corners = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};
            for (float[] c : corners)
                vc.method_56824(entry, c[0], c[1], 0f).method_39415(-1).method_22913(c[0] + 0.5f, 0.5f - c[1])
                        .method_22922(overlay).method_60803(light).method_60831(entry, 0f, 0f, 1f);
        };
        queue.method_73483(matrices, class_12249.layer("item:" + model), quad);
        // A glinting stack is drawn again in the glint layer, whose texture the texture manager gives.
        if (glint) queue.method_73483(matrices, class_12249.layer("glint:"
                + class_310.method_1551().method_1531().method_4619(class_918.field_43087)), quad);
    }
}
