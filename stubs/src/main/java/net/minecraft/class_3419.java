package net.minecraft;

/** Stand-in for Minecraft's SoundCategory (class_3419); only the master category is used. */
public enum class_3419 {
    field_15250
}
