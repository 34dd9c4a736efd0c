package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance (class_1324); no modifiers are applied here. */
public class class_1324 {
    private double baseValue;

    class_1324(class_1320 attribute) {
        this.baseValue = attribute.defaultValue();
    }

    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
    }

    /**
     * Unclamped here; Minecraft clamps the value to the attribute's range.
     */
    double value() {
        return baseValue;
    }
}
