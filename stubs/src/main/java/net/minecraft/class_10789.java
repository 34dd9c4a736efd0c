package net.minecraft;

/** Stand-in for Minecraft's UniformType (class_10789). */
public enum class_10789 {
    field_60031
}
