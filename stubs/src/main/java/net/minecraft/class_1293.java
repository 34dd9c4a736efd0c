package net.minecraft;

/** Stand-in for Minecraft's StatusEffectInstance (class_1293). */
public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    /** duration in ticks, -1 for an infinite effect. */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return type;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    public boolean method_48559() {
        return duration == -1;
    }

    public String method_5586() {
        return type.comp_349().translationKey();
    }

    public boolean method_5592() {
        return true;
    }

    /** Counts one tick down; false once the effect has run out. */
    boolean tick() {
        if (method_48559()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }
}
