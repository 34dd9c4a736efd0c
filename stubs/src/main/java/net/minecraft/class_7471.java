package net.minecraft;

/** Stand-in for Minecraft's SignedMessage (class_7471): passed to chat message events. */
public final class class_7471 {
}
