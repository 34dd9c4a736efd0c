package net.minecraft;

/** Stand-in for Minecraft's TickManager: the world runs at the normal 20 ticks a second. */
public class class_9150 {
    /**
     * Fixed, unlike Minecraft, where the tick command changes it.
     */
    private final float tickRate = 20.0F;

    public float method_54748() {
        return tickRate;
    }
}
