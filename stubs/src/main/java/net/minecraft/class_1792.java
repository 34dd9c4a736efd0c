package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's Item (class_1792). */
public class class_1792 {
    private final String id;
    private final int maxDamage;
    private final Set<class_6862<class_1792>> tags;
    // The default components of its stacks: the item model named after the item, and what Items gives it.
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    @SafeVarargs
    class_1792(String id, int maxDamage, class_6862<class_1792>... tags) {
        this.id = id;
        this.maxDamage = maxDamage;
        // Tags are fixed here; Minecraft reads item tags from data packs.
        this.tags = Set.of(tags);
        components.put(class_9334.field_54199, class_2960.method_60655("minecraft", id));
    }

    <T> class_1792 component(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }

    Map<class_9331<?>, Object> components() {
        return components;
    }

    String id() {
        return id;
    }

    int maxDamage() {
        return maxDamage;
    }

    boolean isIn(class_6862<class_1792> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return id;
    }
}
