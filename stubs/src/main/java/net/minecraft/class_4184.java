package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for Minecraft's Camera (class_4184): eye position and look angles of the viewed entity. */
public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    /** Follows the entity's eyes; in third person turned round for the front view and moved back 4 blocks, as Minecraft's does. */
    public void method_19321(class_1922 area, class_1297 entity, boolean thirdPerson, boolean inverseView, float tickProgress) {
        method_19325(entity.method_36454(), entity.method_36455());
        method_19322(entity.method_5836(tickProgress));
        if (thirdPerson) {
            if (inverseView) method_19325(yaw + 180f, -pitch);
            method_19324(-method_19318(4f), 0f, 0f);
        }
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    protected void method_19322(class_243 pos) {
        this.pos = pos;
    }

    /** Moves forward by f, up by g and left by h along the camera's look. */
    protected void method_19324(float f, float g, float h) {
        Vector3f v = new Vector3f(h, g, -f).rotate(new Quaternionf().rotationYXZ(
                (float) Math.PI - (float) Math.toRadians(yaw), (float) Math.toRadians(-pitch), 0f));
        method_19322(new class_243(pos.field_1352 + v.x, pos.field_1351 + v.y, pos.field_1350 + v.z));
    }

    /** How far back the camera can go, up to the given distance, before a block is in the way. */
    private float method_19318(float distance) {
        class_638 world = class_310.method_1551().field_1687;
        Vector3f back = new Vector3f(0f, 0f, 1f).rotate(new Quaternionf().rotationYXZ(
                (float) Math.PI - (float) Math.toRadians(yaw), (float) Math.toRadians(-pitch), 0f));
        // Samples every 0.05 blocks and stops 0.1 short of the first cell with any collision shape
        // (a hit at 1.5 gives 1.4), unlike Minecraft's, which raycasts against the exact shapes.
        for (float d = 0f; d < distance; d += 0.05f) {
            class_2338 block = class_2338.method_49638(pos.method_1019(new class_243(back.x, back.y, back.z).method_1021(d)));
            if (world != null && !world.method_8320(block).method_26218(world, block).method_1110()) return Math.max(0f, d - 0.1f);
        }
        return distance;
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
