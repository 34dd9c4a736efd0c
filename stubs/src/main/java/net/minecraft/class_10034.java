package net.minecraft;

/** Stand-in for Minecraft's BipedEntityRenderState (class_10034). */
public class class_10034 extends class_10426 {
    public boolean field_53410;
    public boolean field_53411;
    public boolean field_53412;
    public class_1799 field_53418 = class_1799.field_8037;
    public class_1799 field_55309 = class_1799.field_8037;
}
