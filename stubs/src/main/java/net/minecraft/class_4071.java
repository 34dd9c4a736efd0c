package net.minecraft;

/** Stand-in for Minecraft's Overlay (class_4071): something drawn over everything, such as the loading overlay. */
public abstract class class_4071 {
}
