package net.minecraft;

/**
 * Stand-in for Minecraft's HandledScreen (class_465): a container screen, a panel of
 * backgroundWidth x backgroundHeight centred on the screen, with the handler's slots in it.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    private int field_2792 = 176;
    protected int field_2779 = 166;
    private int field_2776;
    private int field_2800;

    protected class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /**
     * Draws no background panel, slot highlight, held stack or tooltips, unlike Minecraft's
     * HandledScreen.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27535(field_22793, field_22785, field_2776 + 8, field_2800 + 6, 0xFF404040);
        for (class_1735 slot : field_2797.field_7761) {
            class_1799 stack = slot.method_7677();
            ctx.method_51427(stack, field_2776 + slot.field_7873, field_2800 + slot.field_7872);
            ctx.method_51431(field_22793, stack, field_2776 + slot.field_7873, field_2800 + slot.field_7872);
        }
    }
}
