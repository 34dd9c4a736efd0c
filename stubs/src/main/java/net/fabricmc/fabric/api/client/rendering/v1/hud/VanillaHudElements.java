package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.class_2960;

/**
 * Stand-in for Fabric API's VanillaHudElements: the ids of the vanilla HUD parts the stand-in
 * draws, in vanilla order.
 */
public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final class_2960 MISC_OVERLAYS = class_2960.method_60655("minecraft", "misc_overlays");
    public static final class_2960 CROSSHAIR = class_2960.method_60655("minecraft", "crosshair");
    public static final class_2960 HOTBAR_AND_BARS = class_2960.method_60655("minecraft", "hotbar_and_bars");
    public static final class_2960 STATUS_EFFECTS = class_2960.method_60655("minecraft", "status_effects");
    public static final class_2960 CHAT = class_2960.method_60655("minecraft", "chat");
    public static final class_2960 PLAYER_LIST = class_2960.method_60655("minecraft", "player_list");
}
