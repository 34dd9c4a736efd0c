package net.minecraft;

/** Stand-in for Minecraft's HeldItemRenderer (class_759): the first-person hands and items. */
public class class_759 {
    private final class_10444 itemState = new class_10444();
    private final class_10442 itemModels = new class_10442();

    /** Both hands of the local player, as in Minecraft's first-person pass. */
    public void method_22976(float tickProgress, class_4587 matrices, class_11659 queue, class_746 player, int light) {
        // The main hand swings as the player does; the stand-in keeps no equip animation, so that stays at rest.
        method_3228(player, tickProgress, player.method_36455(), class_1268.field_5808, player.method_6055(tickProgress), player.method_6047(), 0f,
                matrices, queue, light);
        // Only the main hand gets the swing above, where Minecraft gives it to whichever hand
        // swung last.
        class_1799 off = player.method_6079();
        if (!off.method_7960())
            method_3228(player, tickProgress, player.method_36455(), class_1268.field_5810, 0f, off, 0f,
                    matrices, queue, light);
    }

    private void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress,
                             class_1799 item, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        boolean main = hand == class_1268.field_5808;
        class_1306 arm = main ? player.method_6068() : player.method_6068().method_5928();
        matrices.method_22903();
        if (item.method_7960()) {
            if (main && !player.method_5767()) method_3219(matrices, queue, light, equipProgress, swingProgress, arm);
        } else {
            // Minecraft also shifts a held item by the swing before these two steps and has its
            // own poses for maps, crossbows and items in use; here every item gets only the equip
            // offset and the swing rotation.
            method_3224(matrices, arm, equipProgress);
            method_3217(matrices, arm, swingProgress);
            class_811 ctx = arm == class_1306.field_6183 ? class_811.field_4322 : class_811.field_4321;
            method_3233(player, item, ctx, matrices, queue, light);
        }
        matrices.method_22909();
    }

    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        int side = arm == class_1306.field_6183 ? 1 : -1;
        matrices.method_46416(side * 0.56f, -0.52f + equipProgress * -0.6f, -0.72f);
    }

    private void method_3217(class_4587 matrices, class_1306 arm, float swingProgress) {
        int side = arm == class_1306.field_6183 ? 1 : -1;
        float f = (float) Math.sin(swingProgress * swingProgress * Math.PI);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (45f + f * -20f)));
        float g = (float) Math.sin(Math.sqrt(swingProgress) * Math.PI);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * g * -20f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(g * -80f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -45f));
    }

    public void method_3233(class_1309 entity, class_1799 stack, class_811 ctx, class_4587 matrices,
                            class_11659 queue, int light) {
        if (stack.method_7960()) return;
        // The client's current world is passed here, where Minecraft passes the entity's own
        // world.
        itemModels.method_65596(itemState, stack, ctx, class_310.method_1551().field_1687, entity,
                entity.method_5628() + ctx.ordinal());
        itemState.method_65604(matrices, queue, light, class_4608.field_21444, 0);
    }

    private void method_3219(class_4587 matrices, class_11659 queue, int light, float equipProgress,
                             float swingProgress, class_1306 arm) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        boolean right = arm != class_1306.field_6182;
        float f = right ? 1f : -1f;
        float g = (float) Math.sqrt(swingProgress);
        float h = -0.3f * (float) Math.sin(g * Math.PI);
        float i = 0.4f * (float) Math.sin(g * Math.PI * 2);
        float j = -0.4f * (float) Math.sin(swingProgress * Math.PI);
        matrices.method_46416(f * (h + 0.64f), i - 0.6f + equipProgress * -0.6f, j - 0.72f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(f * 45f));
        float k = (float) Math.sin(swingProgress * swingProgress * Math.PI);
        float l = (float) Math.sin(g * Math.PI);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(f * l * 70f));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(f * k * -20f));
        matrices.method_46416(f * -1f, 3.6f, 3.5f);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(f * 120f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(200f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(f * -135f));
        matrices.method_46416(f * 5.6f, 0f, 0f);
        class_1007<class_742> renderer = class_310.method_1551().method_1561().method_74405((class_742) player);
        class_2960 skin = player.method_52814().comp_1626().comp_3627();
        if (right) renderer.method_4220(matrices, queue, light, skin, player.method_74091(class_1664.field_7570));
        else renderer.method_4221(matrices, queue, light, skin, player.method_74091(class_1664.field_7568));
    }
}
