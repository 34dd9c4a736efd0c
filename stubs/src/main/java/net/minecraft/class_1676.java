package net.minecraft;

/** Stand-in for Minecraft's ProjectileEntity (class_1676): concrete here so a run can add one (an arrow). */
public class class_1676 extends class_1297 {
    public class_1676(class_1937 world) {
        super("arrow", 0.5F, 0.5F, world);
    }
}
