package net.minecraft;

/** Stand-in for Minecraft's ElytraFeatureRenderer (class_979): the elytra of the chest slot, as two flat wings. */
public class class_979<S extends class_10034, M> extends class_3887<S, M> {
    private static final class_1921 LAYER = class_12249.method_75994(
            class_2960.method_60655("minecraft", "textures/entity/equipment/wings/elytra.png"));

    public class_979(class_3883<S, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance) {
        if (!state.field_53418.method_57826(class_9334.field_54197)) return;
        // Flat quads with one fixed texture replace Minecraft's animated wing model and its cape
        // or custom textures.
        queue.method_73483(matrices, LAYER, (entry, vc) -> {
            for (int side = -1; side <= 1; side += 2) {
                float[][] corners = {{0f, 0f}, {side * 0.625f, 0f}, {side * 0.625f, 1.25f}, {0f, 1.25f}};
                for (float[] c : corners)
                    vc.method_56824(entry, c[0], c[1], 0.125f).method_39415(-1).method_22913(0.5f + c[0], c[1] / 1.25f)
                            .method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0f, 0f, 1f);
            }
        });
    }
}
