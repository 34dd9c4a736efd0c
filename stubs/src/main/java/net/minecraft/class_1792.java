package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's Item (class_1792). */
public class class_1792 {
    private final String id;
    private final int maxDamage;
    private final Set<class_6862<class_1792>> tags;

    @SafeVarargs
    class_1792(String id, int maxDamage, class_6862<class_1792>... tags) {
        this.id = id;
        this.maxDamage = maxDamage;
        this.tags = Set.of(tags);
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
