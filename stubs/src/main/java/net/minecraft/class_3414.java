package net.minecraft;

/** Stand-in for Minecraft's SoundEvent (class_3414): a sound by id. */
public record class_3414(class_2960 comp_3319) {}
