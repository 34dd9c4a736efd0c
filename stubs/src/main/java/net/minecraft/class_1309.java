package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's LivingEntity (class_1309): health, attributes, equipment, effects and hand swing. */
public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private float health;
    private float absorption;
    public int field_6235;
    public int field_6254;
    public float field_6283;
    public float field_6220;
    private float headYaw;
    public boolean field_6252;
    private int handSwingTicks;
    private float handSwingProgress;
    private float lastHandSwingProgress;

    protected class_1309(String type, float width, float height, class_1937 world) {
        super(type, width, height, world);
        this.health = method_6063();
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        // Creates any attribute at its default here; Minecraft's returns null for one the entity
        // lacks.
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349()));
    }

    public double method_45325(class_6880<class_1320> attribute) {
        return method_5996(attribute).value();
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.clamp(health, 0.0F, method_6063());
    }

    public float method_6063() {
        return (float) method_45325(class_5134.field_23716);
    }

    public float method_6067() {
        return absorption;
    }

    public boolean method_29504() {
        return health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    /**
     * Always replaces and returns true here; Minecraft's can refuse an effect or merge it with the
     * active one.
     */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    public boolean method_6115() {
        return false;
    }

    public boolean method_6101() {
        return false;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public void method_5636(float bodyYaw) {
        this.field_6283 = bodyYaw;
    }

    public void method_5879(float yaw) {
        field_6254 = 10;
        field_6235 = field_6254;
    }

    /**
     * Ignores every status here, unlike Minecraft's living entity.
     */
    public void method_5711(byte status) {
    }

    private int method_6028() {
        // Fixed here; Minecraft's changes it with haste and mining fatigue.
        return 6;
    }

    /**
     * Ignores the hand here; Minecraft's records it.
     */
    public void method_6104(class_1268 hand) {
        if (!field_6252 || handSwingTicks >= method_6028() / 2 || handSwingTicks < 0) {
            handSwingTicks = -1;
            field_6252 = true;
        }
    }

    public float method_6055(float delta) {
        float diff = handSwingProgress - lastHandSwingProgress;
        if (diff < 0.0F) diff++;
        return lastHandSwingProgress + diff * delta;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_6220 = field_6283;
        if (field_6235 > 0) field_6235--;
        lastHandSwingProgress = handSwingProgress;
        int duration = method_6028();
        if (field_6252) {
            if (++handSwingTicks >= duration) {
                handSwingTicks = 0;
                field_6252 = false;
            }
        } else {
            handSwingTicks = 0;
        }
        handSwingProgress = (float) handSwingTicks / duration;
        effects.values().removeIf(e -> !e.tick());
    }
}
