package net.minecraft;

/** Stand-in for Minecraft's EntityAttribute (class_1320). */
public class class_1320 {
    /**
     * Only a default here; Minecraft's attribute also has a translation key.
     */
    private final double defaultValue;

    class_1320(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    double defaultValue() {
        return defaultValue;
    }
}
