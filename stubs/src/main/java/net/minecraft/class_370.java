package net.minecraft;

/** Stand-in for Minecraft's SystemToast (class_370): a title and a description shown for a while in the top right. */
public class class_370 {
    private final class_9037 type;
    private class_2561 title;
    private class_2561 description;
    private long shownAt;

    private class_370(class_9037 type, class_2561 title, class_2561 description) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.shownAt = class_156.method_658();
    }

    /** Shows a toast, or refreshes the one of the same type already showing, as Minecraft does. */
    public static void method_27024(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        class_370 showing = manager.find(type);
        if (showing == null) {
            manager.add(new class_370(type, title, description));
        } else {
            showing.title = title;
            showing.description = description;
            showing.shownAt = class_156.method_658();
        }
    }

    class_9037 type() { return type; }

    boolean expired(long now) { return now - shownAt >= type.displayMillis; }

    // 160 pixels wide at the right edge, title in yellow and description in white as Minecraft draws them.
    void draw(class_332 context, int scaledWidth, int y) {
        class_327 font = class_310.method_1551().field_1772;
        // The width is fixed at 160 here, whereas Minecraft widens a toast shown this way to fit a
        // long title or description.
        int x = scaledWidth - 160;
        context.method_52706(class_10799.field_56883, class_2960.method_60655("minecraft", "toast/system"), x, y, 160, 32);
        if (description == null) {
            context.method_25303(font, title.getString(), x + 18, y + 12, 0xFFFFFF00);
        } else {
            context.method_25303(font, title.getString(), x + 18, y + 7, 0xFFFFFF00);
            context.method_25303(font, description.getString(), x + 18, y + 18, 0xFFFFFFFF);
        }
    }

    /** Stand-in for SystemToast.Type: how long a toast of the type stays. */
    public static final class class_9037 {
        public static final class_9037 field_47588 = new class_9037(5000L);

        private final long displayMillis;

        private class_9037(long displayMillis) {
            this.displayMillis = displayMillis;
        }
    }
}
