package net.minecraft;

/** Stand-in for Minecraft's Items (class_1802): the items the mod names, with their durability and tags. */
public final class class_1802 {
    /**
     * No stack sizes are kept here; in Minecraft, ender pearls stack to 16 and totems to 1.
     */
    public static final class_1792 field_8162 = new class_1792("air", 0);
    public static final class_1792 field_8802 = new class_1792("diamond_sword", 1561, class_3489.field_42611);
    public static final class_1792 field_8377 = new class_1792("diamond_pickaxe", 1561);
    public static final class_1792 field_8058 = new class_1792("diamond_chestplate", 528);
    public static final class_1792 field_8285 = new class_1792("diamond_boots", 429);
    public static final class_1792 field_22022 = new class_1792("netherite_sword", 2031, class_3489.field_42611);
    public static final class_1792 field_22027 = new class_1792("netherite_helmet", 407);
    public static final class_1792 field_22028 = new class_1792("netherite_chestplate", 592);
    public static final class_1792 field_22029 = new class_1792("netherite_leggings", 555);
    public static final class_1792 field_22030 = new class_1792("netherite_boots", 481);
    public static final class_1792 field_8288 = new class_1792("totem_of_undying", 0);
    public static final class_1792 field_8463 = new class_1792("golden_apple", 0);
    public static final class_1792 field_8634 = new class_1792("ender_pearl", 0);
    public static final class_1792 field_8786 = new class_1792("cobweb", 0);
    public static final class_1792 field_8287 = new class_1792("experience_bottle", 0);
    public static final class_1792 field_8176 = new class_1792("cooked_beef", 0);
    public static final class_1792 field_8233 = new class_1792("chorus_fruit", 0);
    public static final class_1792 field_8626 = new class_1792("tnt", 0);
    public static final class_1792 field_8833 = new class_1792("elytra", 432).component(class_9334.field_54197, class_3902.field_17274);

    private class_1802() {}
}
