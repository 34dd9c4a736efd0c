package net.minecraft;

/** Stand-in for Minecraft's TagKey (class_6862). */
public final class class_6862<T> {
    private final String id;

    class_6862(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Minecraft also prints the registry id.
        return "TagKey[" + id + "]";
    }
}
