package net.minecraft;

/** Stand-in for Minecraft's CookieStorage (class_9112), carried over from a transfer; never set here. */
public class class_9112 {
}
