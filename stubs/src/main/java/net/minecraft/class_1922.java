package net.minecraft;

/** Stand-in for Minecraft's BlockView (class_1922): what the camera is placed in. */
public interface class_1922 {
}
