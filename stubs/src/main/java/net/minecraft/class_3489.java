package net.minecraft;

/** Stand-in for Minecraft's ItemTags (class_3489); the items of a tag name it themselves (see class_1802). */
public final class class_3489 {
    public static final class_6862<class_1792> field_42611 = new class_6862<>("minecraft:swords");

    private class_3489() {}
}
