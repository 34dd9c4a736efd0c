package net.minecraft;

/** Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays. */
public final class class_3417 {
    public static final class_6880<class_3414> field_23117 = entry("particle.soul_escape");
    public static final class_6880<class_3414> field_14725 = entry("block.note_block.bell");
    public static final class_6880<class_3414> field_49049 = entry("entity.wind_charge.wind_burst");
    public static final class_3414 field_26980 = of("block.amethyst_block.chime");
    public static final class_3414 field_14800 = of("entity.firework_rocket.twinkle");
    public static final class_3414 field_14865 = of("entity.lightning_bolt.thunder");

    private class_3417() {}

    private static class_3414 of(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }

    private static class_6880<class_3414> entry(String path) {
        // These are direct entries, not the registry references that Minecraft's SoundEvents
        // registers.
        return class_6880.method_40223(of(path));
    }
}
