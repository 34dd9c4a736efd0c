package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemCooldownManager (class_1796): per item the tick its cooldown started and ends. */
public class class_1796 {
    /**
     * Keyed by item here; Minecraft keys cooldowns by group, defaulting to the item's id.
     */
    private final Map<class_1792, int[]> entries = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1799 stack) {
        return method_7905(stack, 0.0F) > 0.0F;
    }

    /** The part of the cooldown still left, from 1 down to 0. */
    public float method_7905(class_1799 stack, float tickDelta) {
        int[] e = entries.get(stack.method_7909());
        if (e == null) return 0.0F;
        return Math.clamp((e[1] - (tick + tickDelta)) / (float) (e[1] - e[0]), 0.0F, 1.0F);
    }

    /** Counts a tick and forgets finished cooldowns, as the player's tick does. */
    public void method_7903() {
        tick++;
        entries.values().removeIf(e -> e[1] <= tick);
    }

    /** Stand-in only: the server put an item on cooldown for the given ticks. */
    public void standInSet(class_1792 item, int ticks) {
        entries.put(item, new int[] {tick, tick + ticks});
    }
}
