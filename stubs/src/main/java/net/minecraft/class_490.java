package net.minecraft;

import net.minecraft.client.main.Frame;

/** Stand-in for Minecraft's InventoryScreen (class_490), the player's own container screen. */
public class class_490 extends class_465<class_1703> {
    public class_490(class_1703 handler, class_2561 title) {
        super(handler, title);
    }

    /** Draws a living entity into a box; here it is recorded by the entity's name. */
    public static void method_2486(class_332 ctx, int x1, int y1, int x2, int y2, int size, float scale,
                                   float mouseX, float mouseY, class_1309 entity) {
        // This only records a texture named after the entity, while Minecraft renders the entity's
        // model.
        Frame.texture("entity:" + entity.method_5477().getString());
    }
}
