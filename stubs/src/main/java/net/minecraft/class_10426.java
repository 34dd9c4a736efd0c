package net.minecraft;

/** Stand-in for Minecraft's ArmedEntityRenderState (class_10426). */
public class class_10426 extends class_10042 {
    // Host part: the item in each hand and its render state, as the renderer's update sets them.
    public class_1799 rightHandStack = class_1799.field_8037;
    public class_1799 leftHandStack = class_1799.field_8037;
    public final class_10444 rightHandItem = new class_10444();
    public final class_10444 leftHandItem = new class_10444();
}
