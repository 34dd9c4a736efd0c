package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes (class_9334). */
public final class class_9334 {
    /**
     * Only four of Minecraft's components exist here.
     */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
    public static final class_9331<class_3902> field_54197 = new class_9331<>("glider");
    public static final class_9331<class_2960> field_54199 = new class_9331<>("item_model");

    private class_9334() {}
}
