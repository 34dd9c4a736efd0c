package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button that runs its action when clicked. */
public class class_4185 extends class_339 {
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    private final class_4241 onPress;

    public class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    protected void method_25348(class_11909 click, boolean doubled) {
        onPress.onPress(this);
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        boolean hovered = method_25405(mouseX, mouseY);
        // Draws flat grey fills, unlike Minecraft, which draws the textured button sprite.
        ctx.method_25294(field_22760, field_22761, field_22760 + field_22758, field_22761 + field_22759,
                !field_22763 ? 0xFF303030 : hovered ? 0xFF808080 : 0xFF606060);
        ctx.method_27534(class_310.method_1551().field_1772, field_22756, field_22760 + field_22758 / 2,
                field_22761 + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
