package net.minecraft;

/** Stand-in for Minecraft's TextRenderer (class_327): every character advances a fixed 6 px. */
public class class_327 {
    static final int ADVANCE = 6;

    public final int field_2000 = 9;

    public class_327() {}

    public int method_1727(String text) {
        return text == null ? 0 : ADVANCE * text.codePointCount(0, text.length());
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
