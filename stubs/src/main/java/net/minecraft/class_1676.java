package net.minecraft;

/** Stand-in for Minecraft's ProjectileEntity (class_1676): concrete here so a run can add one (an arrow). */
public class class_1676 extends class_1297 {
    private boolean stuck;

    public class_1676(class_1937 world) {
        super("arrow", 0.5F, 0.5F, world);
    }

    /** A game tick of flight: it moves by its motion, then drag and gravity slow it, until it sticks in a block. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (stuck) return;
        class_243 next = method_73189().method_1019(method_18798());
        // Tests one block and no entities; Minecraft's arrow traces its path and hits entities.
        stuck = method_73183() instanceof class_638 w
                && !w.method_8320(class_2338.method_49638(next)).method_26218(w, class_2338.method_49638(next)).method_1110();
        if (stuck) return;
        method_33574(next);
        method_18799(method_18798().method_1021(0.99).method_1031(0, -0.05, 0));
    }
}
