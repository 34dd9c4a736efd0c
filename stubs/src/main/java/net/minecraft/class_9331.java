package net.minecraft;

/** Stand-in for Minecraft's ComponentType (class_9331): the key of one data component of an item stack. */
public final class class_9331<T> {
    private final String id;

    class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
