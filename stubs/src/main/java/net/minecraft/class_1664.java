package net.minecraft;

/** Stand-in for Minecraft's PlayerModelPart (class_1664). */
public enum class_1664 {
    field_7559,
    field_7564,
    field_7568,
    field_7570,
    field_7566,
    field_7565,
    field_7563
}
