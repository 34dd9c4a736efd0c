package vibe.launch.client.compat;

/** A key event: key code, scancode, held-modifier bitmask. */
public record KeyInput(int key, int scancode, int modifiers) {}
