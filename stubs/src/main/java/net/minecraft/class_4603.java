package net.minecraft;

/** Stand-in for Minecraft's InGameOverlayRenderer (class_4603): the fire and underwater screen overlays. */
public class class_4603 {
    private static final class_1921 FIRE = class_12249.layer("fire_screen_effect:minecraft:textures/atlas/blocks.png");
    private static final class_1921 UNDERWATER = class_12249.method_76000(
            class_2960.method_60655("minecraft", "textures/misc/underwater.png"));

    public static void method_23070(class_4587 matrices, class_4597 consumers, class_1058 sprite) {
        class_4588 vc = consumers.method_73477(FIRE);
        // The sprite argument is ignored and the UVs span 0 to 1, unlike Minecraft, which maps the
        // quad to the fire sprite.
        for (int side = 0; side < 2; side++) {
            matrices.method_22903();
            matrices.method_46416(-(side * 2 - 1) * 0.24f, -0.3f, 0f);
            matrices.method_22907(class_7833.field_40716.rotationDegrees((side * 2 - 1) * 10f));
            class_4587.class_4665 e = matrices.method_23760();
            vc.method_56824(e, -0.5f, -0.5f, -0.5f).method_22913(1f, 1f).method_39415(0xE6FFFFFF);
            vc.method_56824(e, 0.5f, -0.5f, -0.5f).method_22913(0f, 1f).method_39415(0xE6FFFFFF);
            vc.method_56824(e, 0.5f, 0.5f, -0.5f).method_22913(0f, 0f).method_39415(0xE6FFFFFF);
            vc.method_56824(e, -0.5f, 0.5f, -0.5f).method_22913(1f, 0f).method_39415(0xE6FFFFFF);
            matrices.method_22909();
        }
    }

    /** The screen overlays: fire while the player burns, underwater while it is in water. */
    public static void method_23069(class_310 client, class_4587 matrices, class_4597 consumers) {
        if (client.field_1724.method_5809()) method_23070(matrices, consumers, null);
        if (!client.field_1724.method_5799()) return;
        class_4588 vc = consumers.method_73477(UNDERWATER);
        class_4587.class_4665 e = matrices.method_23760();
        // The UVs and colour are fixed, unlike Minecraft, whose underwater texture shifts with the
        // player's yaw and pitch.
        vc.method_56824(e, -1f, -1f, -0.5f).method_22913(4f, 4f).method_39415(0x19FFFFFF);
        vc.method_56824(e, 1f, -1f, -0.5f).method_22913(0f, 4f).method_39415(0x19FFFFFF);
        vc.method_56824(e, 1f, 1f, -0.5f).method_22913(0f, 0f).method_39415(0x19FFFFFF);
        vc.method_56824(e, -1f, 1f, -0.5f).method_22913(4f, 0f).method_39415(0x19FFFFFF);
    }
}
