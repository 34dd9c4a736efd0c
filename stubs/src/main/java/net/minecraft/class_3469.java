package net.minecraft;

/** Stand-in for Minecraft's StatHandler (class_3469); no statistics are kept here. */
public class class_3469 {
}
