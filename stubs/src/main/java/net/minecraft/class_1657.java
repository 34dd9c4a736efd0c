package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerEntity (class_1657): profile, inventory, hunger and attack cooldown. */
public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    private int lastAttackedTicks;

    protected class_1657(class_1937 world, GameProfile profile) {
        super("player", 0.6F, 1.8F, world);
        this.profile = profile;
        this.uuid = profile.id();
        method_5996(class_5134.field_23721).method_6192(1.0);
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    @Override
    protected float eyeHeight() {
        return method_5715() ? 1.27F : 1.62F;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.selectedStack() : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(inventory.method_67532(), stack);
        else super.method_5673(slot, stack);
    }

    /** Attack strength from 0 to 1: full after 20 / attack speed ticks since the last attack. */
    public float method_7261(float baseTime) {
        float ticksPerCooldown = (float) (20.0 / method_45325(class_5134.field_23723));
        return Math.clamp((lastAttackedTicks + baseTime) / ticksPerCooldown, 0.0F, 1.0F);
    }

    public void method_75203() {
        lastAttackedTicks = 0;
    }

    /**
     * Fixed false in this stub; Minecraft's depends on the game mode.
     */
    public boolean method_7325() {
        return false;
    }

    /**
     * Every part shows here; Minecraft's reads the player's skin options.
     */
    public boolean method_74091(class_1664 part) {
        return true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        lastAttackedTicks++;
        itemCooldownManager.method_7903();
    }
}
