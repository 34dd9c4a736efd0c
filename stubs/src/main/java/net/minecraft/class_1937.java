package net.minecraft;

/** Stand-in for Minecraft's World (class_1937). */
public abstract class class_1937 implements class_1922 {
    public abstract boolean method_8608();
}
