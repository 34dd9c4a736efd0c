package net.minecraft;

/** Stand-in for Minecraft's PlayerModelPart (class_1664). */
public enum class_1664 {
    /**
     * Two parts only; Minecraft's has seven.
     */
    field_7568,
    field_7570
}
