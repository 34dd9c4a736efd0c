package net.minecraft;

/** Stand-in for Minecraft's StatusEffect (class_1291). */
public class class_1291 {
    /**
     * Only an id is kept; Minecraft's effect also has a category and colour.
     */
    private final String id;

    class_1291(String id) {
        this.id = id;
    }

    String translationKey() {
        return "effect.minecraft." + id;
    }

    public class_2561 method_5560() {
        return class_2561.method_43471(translationKey());
    }
}
