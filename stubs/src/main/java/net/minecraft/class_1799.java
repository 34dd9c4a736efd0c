package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for Minecraft's ItemStack (class_1799). */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    /**
     * Final here, so a stack's count never changes; Minecraft's stacks can grow and shrink.
     */
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    /**
     * Kept outside the component map, while Minecraft stores damage as a component, so component
     * reads never show it.
     */
    private int damage;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        components.putAll(item.components());
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return method_7909().isIn(tag);
    }

    public boolean method_7963() {
        return item.maxDamage() > 0;
    }

    public int method_7936() {
        return item.maxDamage();
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        this.damage = Math.max(0, Math.min(damage, item.maxDamage()));
    }

    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : class_2561.method_43471("item.minecraft." + item.id());
    }

    /** Enchantments do not exist here, so no stack glints on its own. */
    public boolean method_7958() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        copy.damage = damage;
        return copy;
    }

    public static boolean method_7984(class_1799 a, class_1799 b) {
        if (a == b) return true;
        return a.method_7947() == b.method_7947() && a.method_7909() == b.method_7909()
                && a.damage == b.damage && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
