package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreen (class_476): a chest-like container screen. */
public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        // The inventory argument is dropped here, while Minecraft passes it to its superclass.
        super(handler, title);
        field_2779 = 114 + handler.method_17388() * 18;
    }
}
