package net.minecraft;

/** Stand-in for Minecraft's ItemCooldownManager (class_1796); items are never used here, so none cools down. */
public class class_1796 {
    public boolean method_7904(class_1799 stack) {
        return false;
    }

    public float method_7905(class_1799 stack, float tickDelta) {
        return 0.0F;
    }
}
