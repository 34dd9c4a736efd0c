package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Minecraft's Entity (class_1297): position, look, motion and flags in plain fields, no physics. */
public abstract class class_1297 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();

    private final class_1937 world;
    private final String type;
    private final float width;
    private final float height;
    private int id = CURRENT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    private float yaw;
    private float pitch;
    private float lastYaw;
    private float lastPitch;
    private class_243 velocity = class_243.field_1353;
    public double field_6017;
    public int field_6012;
    private boolean onGround = true;
    private boolean sprinting;
    private int fireTicks;
    class_5529 removalReason;

    protected class_1297(String type, float width, float height, class_1937 world) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.world = world;
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43471("entity.minecraft." + type);
    }

    public class_1937 method_73183() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return class_3532.method_15357(x);
    }

    public int method_31478() {
        return class_3532.method_15357(y);
    }

    public int method_31479() {
        return class_3532.method_15357(z);
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    protected float eyeHeight() {
        return height * 0.85F;
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    public class_243 method_30950(float delta) {
        return new class_243(lerp(delta, field_6014, x), lerp(delta, field_6036, y), lerp(delta, field_5969, z));
    }

    public class_243 method_5836(float delta) {
        return new class_243(lerp(delta, field_6014, x), lerp(delta, field_6036, y) + eyeHeight(), lerp(delta, field_5969, z));
    }

    public class_243 method_5828(float delta) {
        float p = (float) lerp(delta, lastPitch, pitch) * 0.017453292F;
        float w = -(float) lerp(delta, lastYaw, yaw) * 0.017453292F;
        float cosW = class_3532.method_15362(w), sinW = class_3532.method_15374(w);
        float cosP = class_3532.method_15362(p), sinP = class_3532.method_15374(p);
        return new class_243(sinW * cosP, -sinP, cosW * cosP);
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public void method_33574(class_243 pos) {
        x = pos.field_1352;
        y = pos.field_1351;
        z = pos.field_1350;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = this.field_6014 = x;
        this.y = this.field_6036 = y;
        this.z = this.field_5969 = z;
        method_36456(yaw);
        method_36457(pitch);
        lastYaw = this.yaw;
        lastPitch = this.pitch;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) {
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        if (Float.isFinite(yaw)) this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        if (Float.isFinite(pitch)) this.pitch = Math.clamp(pitch % 360.0F, -90.0F, 90.0F);
    }

    /** Mouse look: turns by 0.15 degrees per unit of movement, pitch held within ±90. */
    public void method_5872(double dx, double dy) {
        float dPitch = (float) dy * 0.15F;
        float dYaw = (float) dx * 0.15F;
        method_36457(pitch + dPitch);
        method_36456(yaw + dYaw);
        lastPitch = Math.clamp(lastPitch + dPitch, -90.0F, 90.0F);
        lastYaw += dYaw;
    }

    public class_2350 method_5735() {
        return class_2350.fromYaw(yaw);
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }

    public class_238 method_5829() {
        double r = width / 2.0;
        return new class_238(x - r, y, z - r, x + r, y + height, z + r);
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    public boolean method_5805() {
        return !method_31481();
    }

    /**
     * Always false here; Minecraft reads the entity's invisible flag.
     */
    public boolean method_5767() {
        return false;
    }

    public boolean method_5756(class_1657 player) {
        return !player.method_7325() && method_5767();
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * Always false here, so no entity counts as riding another.
     */
    public boolean method_5765() {
        return false;
    }

    /**
     * Always false here; Minecraft tracks contact with water each tick.
     */
    public boolean method_5799() {
        return false;
    }

    public boolean method_5809() {
        return fireTicks > 0;
    }

    public void method_20803(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    /**
     * Always false here; Minecraft reads the entity's sneaking flag.
     */
    public boolean method_5715() {
        return false;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** One game tick: remembers the previous position and look, ages the entity and burns down its fire. */
    public void method_5773() {
        // Unlike Minecraft's tick, velocity is never applied and there is no gravity, collision or
        // damage; position changes only through the setters.
        if (fireTicks > 0) fireTicks--;
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        lastYaw = yaw;
        lastPitch = pitch;
        field_6012++;
    }

    public enum class_5529 {
        field_26999
    }
}
