package net.minecraft;

/** Stand-in for Minecraft's MessageSignatureData (class_7469): a chat line's signature, none here. */
public final class class_7469 {
}
