package net.minecraft;

/** Stand-in for Minecraft's StatusEffects (class_1294). */
public final class class_1294 {
    public static final class_6880<class_1291> field_5919 = class_6880.method_40223(new class_1291("blindness"));

    private class_1294() {}
}
