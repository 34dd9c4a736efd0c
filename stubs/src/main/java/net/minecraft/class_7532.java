package net.minecraft;

import net.minecraft.client.main.Frame;

/** Stand-in for Minecraft's PlayerSkinDrawer (class_7532): draws a player's face from the skin texture. */
public final class class_7532 {
    private class_7532() {}

    public static void method_52722(class_332 ctx, class_8685 skin, int x, int y, int size) {
        // This records the texture only, while Minecraft draws the face and hat layers.
        Frame.texture(skin.comp_1626().comp_3627());
    }
}
