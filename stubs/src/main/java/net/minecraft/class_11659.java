package net.minecraft;

/** Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659). */
public interface class_11659 {
    void method_73483(class_4587 matrices, class_1921 layer, Custom custom);

    /** Stand-in for the queue's custom-geometry callback. */
    @FunctionalInterface
    interface Custom {
        void render(class_4587.class_4665 entry, class_4588 consumer);
    }

    /** Host part: runs each submission at once into a recording consumer for its layer. */
    final class Recording implements class_11659 {
        @Override public void method_73483(class_4587 matrices, class_1921 layer, Custom custom) {
            // A real queue keeps a copy of the pose for later; running now still gets a copy.
            custom.render(matrices.method_23760().copy(), new class_4588.Recording(String.valueOf(layer)));
        }
    }
}
