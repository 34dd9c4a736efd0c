package net.minecraft;

/** Stand-in for Minecraft's BlockState (class_2680); the stand-in world holds air and a plain ground layer. */
public class class_2680 {
    static final class_2680 AIR = new class_2680(class_265.EMPTY);
    static final class_2680 GROUND = new class_2680(new class_265(new class_238(0, 0, 0, 1, 1, 1)));

    private final class_265 outlineShape;

    class_2680(class_265 outlineShape) {
        this.outlineShape = outlineShape;
    }

    public class_265 method_26218(class_1937 world, class_2338 pos) {
        // World and position are ignored here; Minecraft's block may use them.
        return outlineShape;
    }
}
