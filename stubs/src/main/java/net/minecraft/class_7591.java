package net.minecraft;

/** Stand-in for Minecraft's MessageIndicator (class_7591): the mark beside a chat line, none here. */
public final class class_7591 {
}
