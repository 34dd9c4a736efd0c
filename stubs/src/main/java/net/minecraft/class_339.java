package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget (class_339): a positioned, sized widget on a screen. */
public abstract class class_339 implements class_364 {
    protected int field_22760;
    protected int field_22761;
    protected int field_22758;
    protected int field_22759;
    protected final class_2561 field_22756;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.field_22756 = message;
    }

    /** Minecraft plays the button click sound here; the stand-in has no sound output. */
    public static void method_62888(class_1144 soundManager) {}

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // No hovered state is updated here, whereas Minecraft's render marks the widget hovered
        // from the mouse position before drawing it.
        if (field_22764) method_48579(ctx, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 ctx, int mouseX, int mouseY, float delta);

    protected void method_25348(class_11909 click, boolean doubled) {}

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        method_25348(click, doubled);
        return true;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761
                && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    public void method_46421(int x) { this.field_22760 = x; }

    public void method_46419(int y) { this.field_22761 = y; }

    public void method_48229(int x, int y) { method_46421(x); method_46419(y); }

    public void method_25358(int width) { this.field_22758 = width; }
}
