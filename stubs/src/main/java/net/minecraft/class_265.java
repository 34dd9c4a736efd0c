package net.minecraft;

/** Stand-in for Minecraft's VoxelShape (class_265), reduced to one box or nothing. */
public class class_265 {
    static final class_265 EMPTY = new class_265(null);

    private final class_238 box;

    class_265(class_238 box) {
        this.box = box;
    }

    public boolean method_1110() {
        return box == null;
    }

    /** The bounds; an empty shape has none, so a zero box stands for them. */
    public class_238 method_1107() {
        // Minecraft throws UnsupportedOperationException for an empty shape instead.
        return box != null ? box : new class_238(0, 0, 0, 0, 0, 0);
    }
}
