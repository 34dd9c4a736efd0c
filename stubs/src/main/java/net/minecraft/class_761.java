package net.minecraft;

/** Stand-in for Minecraft's WorldRenderer (class_761). */
public class class_761 {
    /** The stand-in world has no light engine, so every position is at full block and sky light. */
    public static int method_23794(class_638 world, class_2338 pos) {
        // Both arguments go unread, so nulls pass here, unlike in Minecraft.
        return 15728880;
    }
}
