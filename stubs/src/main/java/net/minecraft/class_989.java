package net.minecraft;

/** Stand-in for Minecraft's HeldItemFeatureRenderer (class_989): the item in a third-person hand. */
public class class_989 {
    public void method_4192(class_10426 state, class_10444 itemState, class_1799 item, class_1306 arm,
                            class_4587 matrices, class_11659 queue, int light) {
        if (item.method_7960()) return;
        boolean left = arm == class_1306.field_6182;
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-90f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
        matrices.method_46416((left ? -1 : 1) / 16f, 0.125f, -0.625f);
        itemState.method_65604(matrices, queue, light, class_4608.field_21444, state.field_61821);
        matrices.method_22909();
    }
}
