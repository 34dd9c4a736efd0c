package net.minecraft;

import java.util.Map;
import java.util.WeakHashMap;

/** Stand-in for Minecraft's PlayerEntityRenderer (class_1007). */
public class class_1007<T extends class_742> extends class_922<T, class_10055, class_591> {
    // The skin of each state, kept here since the stand-in's state has no field for it.
    private final Map<class_10055, class_2960> skins = new WeakHashMap<>();
    private final class_10442 itemModels = new class_10442();

    public class_1007(boolean slim) {
        super(new class_591(slim));
        method_4046(new class_979<>(this));
        method_4046(new class_989<>(this));
    }

    @Override
    public class_10055 method_55269() {
        return new class_10055();
    }

    @Override
    public void method_62355(T player, class_10055 state, float tickDelta) {
        super.method_62355(player, state, tickDelta);
        state.field_53528 = player.method_5628();
        state.field_53410 = player.method_5715();
        state.field_53458 = player.method_5799();
        state.field_53418 = player.method_6118(class_1304.field_6174);
        state.field_55309 = player.method_6118(class_1304.field_6169);
        skins.put(state, player.method_52814().comp_1626().comp_3627());
        boolean rightMain = player.method_6068() == class_1306.field_6183;
        state.rightHandStack = rightMain ? player.method_6047() : player.method_6079();
        state.leftHandStack = rightMain ? player.method_6079() : player.method_6047();
        itemModels.method_65596(state.rightHandItem, state.rightHandStack, class_811.field_4320, player.method_73183(), player, player.method_5628());
        itemModels.method_65596(state.leftHandItem, state.leftHandStack, class_811.field_4323, player.method_73183(), player, player.method_5628());
    }

    /** Host part: whether this renderer made the state. */
    boolean standInMade(class_10055 state) {
        return skins.containsKey(state);
    }

    /** Poses the model from the state and draws it with its features. */
    public void method_3936(class_10055 state, class_4587 matrices, class_11659 queue) {
        field_4737.method_62110(state);
        class_2960 skin = skins.getOrDefault(state, class_1068.method_4648(new java.util.UUID(0, 0)).comp_1626().comp_3627());
        renderBody(state, matrices, queue, class_12249.method_76000(skin), field_4737.parts());
    }

    /**
     * sleeveVisible is ignored here, as in method_4221 below, while Minecraft's renderer shows or
     * hides the arm's sleeve by it.
     */
    public void method_4220(class_4587 matrices, class_11659 queue, int light, class_2960 skin, boolean sleeveVisible) {
        renderArm(matrices, queue, light, skin, field_4737.field_3401);
    }

    public void method_4221(class_4587 matrices, class_11659 queue, int light, class_2960 skin, boolean sleeveVisible) {
        renderArm(matrices, queue, light, skin, field_4737.field_27433);
    }

    private void renderArm(class_4587 matrices, class_11659 queue, int light, class_2960 skin, class_630 arm) {
        arm.field_3654 = arm.field_3675 = arm.field_3674 = 0f;
        queue.method_73483(matrices, class_12249.method_76000(skin), (entry, vc) -> {
            class_4587 pose = new class_4587();
            pose.method_34425(entry.method_23761());
            arm.method_22699(pose, vc, light, class_4608.field_21444, -1);
        });
    }
}
