package net.minecraft;

/**
 * Stand-in for Minecraft's DebugHudEntryList (the type of MinecraftClient.field_61504; the mod never names
 * the class, so it keeps its readable name here): whether the F3 debug screen is showing.
 */
public final class DebugHudEntryList {
    private boolean f3Enabled;

    public boolean method_72776() { return f3Enabled; }

    void toggleF3() { f3Enabled = !f3Enabled; }
}
