package net.minecraft;

/** Stand-in for Minecraft's Camera (class_4184): eye position and look angles of the viewed entity. */
public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    /** Follows the entity's eyes, as Minecraft's first-person camera does. */
    public void method_19321(class_1297 entity, float tickProgress) {
        pos = entity.method_33571();
        yaw = entity.method_36454();
        pitch = entity.method_36455();
    }

    public class_243 method_71156() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }
}
