package net.minecraft;

/** Stand-in for Minecraft's EntityType (class_1299): passed to feature renderer registration. */
public final class class_1299<T> {
}
