package net.minecraft;

/** Stand-in for Minecraft's EntityAttributes (class_5134). */
public final class class_5134 {
    /**
     * These are direct entries, while Minecraft registers each attribute in its registry.
     */
    public static final class_6880<class_1320> field_23716 = class_6880.method_40223(new class_1320(20.0));
    public static final class_6880<class_1320> field_23721 = class_6880.method_40223(new class_1320(2.0));
    public static final class_6880<class_1320> field_23723 = class_6880.method_40223(new class_1320(4.0));

    private class_5134() {}
}
