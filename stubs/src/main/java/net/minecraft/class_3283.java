package net.minecraft;

/** Stand-in for Minecraft's ResourcePackManager (class_3283): the stand-in has no resource packs. */
public class class_3283 {
}
