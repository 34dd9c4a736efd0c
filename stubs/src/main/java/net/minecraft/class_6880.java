package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry (class_6880): a handle to a registered value. */
public interface class_6880<T> {
    T comp_349();

    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }
}
