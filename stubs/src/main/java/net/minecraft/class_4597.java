package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider (class_4597). */
public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** Host part: hands out recording consumers, one per layer name. */
    final class Recording implements class_4597 {
        @Override public class_4588 method_73477(class_1921 layer) {
            return new class_4588.Recording(String.valueOf(layer));
        }
    }
}
