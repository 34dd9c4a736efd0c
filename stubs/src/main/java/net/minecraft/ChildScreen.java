package net.minecraft;

/**
 * Stand-in host helper (not a Minecraft class): a screen opened from another one, showing only its title
 * and going back to that screen on close, as the simple vanilla screens the mod opens do here.
 */
abstract class ChildScreen extends class_437 {
    private final class_437 parent;

    ChildScreen(class_2561 title, class_437 parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
