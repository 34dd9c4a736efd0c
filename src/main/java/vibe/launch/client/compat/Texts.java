package vibe.launch.client.compat;

import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Text and UI feedback helpers that forward to the vanilla text, sound and
 * client classes.
 */
public final class Texts {

    private Texts() {}

    /** A literal, untranslated text component. */
    public static class_5250 literal(String s) {
        return new class_2585(s);
    }

    /** A translatable text component. */
    public static class_5250 translatable(String key, Object... args) {
        // The args array goes to the component as given. With no args, the key is used without
        // arguments.
        return new class_2588(key, args);
    }

    /** Recolour text. The colour is opaque RGB; the alpha byte, if any, is dropped
     *  so a UI can pass its colour tokens straight through. */
    public static class_5250 withColor(class_5250 text, int color) {
        // For example, 0x80FF8800 becomes 0xFF8800. A zero alpha byte does not hide the text.
        return text.method_27694(s -> s.method_27703(class_5251.method_27717(color & 0xFFFFFF)));
    }

    /** Plays the UI click sound at full volume. */
    public static void playClickSound(class_1144 sounds) {
        sounds.method_4873(class_1109.method_4758(class_3417.field_15015, 1.0f));
    }

    /** The client instance. */
    public static class_310 client() {
        return class_310.method_1551();
    }
}
