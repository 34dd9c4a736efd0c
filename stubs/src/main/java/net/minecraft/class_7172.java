package net.minecraft;

/** Stand-in for Minecraft's SimpleOption (class_7172): one option value. */
public final class class_7172<T> {
    private final String key;
    /**
     * The value stays at its default, unlike Minecraft's option, which can be set.
     */
    private final T value;

    public class_7172(String key, T defaultValue) {
        this.key = key;
        this.value = defaultValue;
    }

    public T method_41753() { return value; }

    @Override
    public String toString() { return key; }
}
