package net.minecraft;

/** Stand-in for Minecraft's ItemModelManager (class_10442): sets an item render state to the model its stack names. */
public class class_10442 {
    /** The stack's item model component picks the model; the stand-in's models are their ids. */
    public void method_65596(class_10444 state, class_1799 stack, class_811 ctx, class_1937 world, class_1309 entity, int seed) {
        // The display context, world, entity and seed go unused here.
        class_2960 model = stack.method_58694(class_9334.field_54199);
        state.model = model;
        state.glint = stack.method_7958();
    }
}
