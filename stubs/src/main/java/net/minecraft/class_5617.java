package net.minecraft;

/** Stand-in for Minecraft's EntityRendererFactory (class_5617): its Context is passed to feature renderer registration. */
public interface class_5617 {
    final class class_5618 {
    }
}
