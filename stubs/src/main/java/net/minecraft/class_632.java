package net.minecraft;

/** Stand-in for Minecraft's ClientAdvancementManager (class_632): the stand-in world has no advancements. */
public class class_632 {
}
