package net.minecraft;

/** Stand-in for Minecraft's TntEntity (class_1541): primed TNT whose fuse counts down each tick. */
public class class_1541 extends class_1297 {
    private int fuse = 80;

    public class_1541(class_1937 world) {
        super("tnt", 0.98F, 0.98F, world);
    }

    public int method_6969() {
        return fuse;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Stops at 0 here; Minecraft's TNT explodes then.
        if (fuse > 0) fuse--;
    }
}
