package net.minecraft;

/** Stand-in for Minecraft's LanguageManager (class_1076): the stand-in speaks en_us only. */
public class class_1076 {
}
