package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes (class_2398). */
public final class class_2398 {
    /**
     * These types are not registered and have no ids, unlike Minecraft's, which are registered by
     * name; here they differ only by identity.
     */
    public static final class_2400 field_11201 = new class_2400();
    public static final class_2400 field_11202 = new class_2400();
    public static final class_2400 field_11204 = new class_2400();
    public static final class_2400 field_11207 = new class_2400();
    public static final class_2400 field_11211 = new class_2400();
    public static final class_2400 field_11214 = new class_2400();
    public static final class_2400 field_11215 = new class_2400();
    public static final class_2400 field_11224 = new class_2400();
    public static final class_2400 field_11240 = new class_2400();
    public static final class_2400 field_11248 = new class_2400();
    public static final class_2400 field_11251 = new class_2400();
    public static final class_2400 field_22246 = new class_2400();
    public static final class_2400 field_23114 = new class_2400();
    public static final class_2400 field_23190 = new class_2400();
    public static final class_2400 field_27783 = new class_2400();
    public static final class_2400 field_28013 = new class_2400();
    public static final class_2400 field_28479 = new class_2400();
    public static final class_2400 field_29644 = new class_2400();
    public static final class_2400 field_38002 = new class_2400();
    public static final class_2400 field_43379 = new class_2400();
    public static final class_2400 field_56509 = new class_2400();

    private class_2398() {}
}
