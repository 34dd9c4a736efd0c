package net.minecraft;

/** Stand-in for Minecraft's DebugDataStore (class_12021): debug data sent by a server; empty here. */
public class class_12021 {
}
