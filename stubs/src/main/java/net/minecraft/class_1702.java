package net.minecraft;

/** Stand-in for Minecraft's HungerManager (class_1702); nothing eats or starves here. */
public class class_1702 {
    private final float saturationLevel = 5.0F;

    public float method_7589() {
        return saturationLevel;
    }
}
