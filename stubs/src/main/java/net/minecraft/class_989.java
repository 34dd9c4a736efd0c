package net.minecraft;

/** Stand-in for Minecraft's HeldItemFeatureRenderer (class_989): the item in each third-person hand. */
public class class_989<S extends class_10426, M> extends class_3887<S, M> {
    public class_989(class_3883<S, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle, float limbDistance) {
        method_4192(state, state.rightHandItem, state.rightHandStack, class_1306.field_6183, matrices, queue, light);
        method_4192(state, state.leftHandItem, state.leftHandStack, class_1306.field_6182, matrices, queue, light);
    }

    public void method_4192(class_10426 state, class_10444 itemState, class_1799 item, class_1306 arm,
                            class_4587 matrices, class_11659 queue, int light) {
        if (item.method_7960()) return;
        boolean left = arm == class_1306.field_6182;
        matrices.method_22903();
        // Minecraft first moves to the arm's pose through the model; that step is skipped here, so
        // the item does not follow the arm.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-90f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
        matrices.method_46416((left ? -1 : 1) / 16f, 0.125f, -0.625f);
        itemState.method_65604(matrices, queue, light, class_4608.field_21444, state.field_61821);
        matrices.method_22909();
    }
}
