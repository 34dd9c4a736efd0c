package net.minecraft;

/** Stand-in for Minecraft's ArmedEntityRenderState (class_10426). */
public class class_10426 extends class_10042 {
}
