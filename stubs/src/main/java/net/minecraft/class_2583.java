package net.minecraft;

/** Stand-in for Minecraft's Style (class_2583): an immutable colour and font of a text. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null);

    private final Integer color;
    private final class_11719 font;

    private class_2583(Integer color, class_11719 font) {
        this.color = color;
        this.font = font;
    }

    public class_2583 method_27704(class_11719 font) { return new class_2583(color, font); }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, font); }

    /** The colour set, or null: the host's text drawing reads it. */
    public Integer standInColor() { return color; }
}
