package net.minecraft;

/** Stand-in for Minecraft's DisconnectedScreen (class_419): the reason, and a button back to the parent screen. */
public class class_419 extends class_437 {
    private final class_437 parent;
    private final class_2561 reason;

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    protected void method_25426() {
        method_37063(new class_4185(field_22789 / 2 - 100, field_22790 / 2 + 20, 200, 20,
                class_2561.method_43471("gui.toMenu"), b -> field_22787.method_1507(parent)));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 30, 0xFFAAAAAA);
        // The reason is drawn on one unwrapped line, unlike Minecraft, which wraps it.
        ctx.method_27534(field_22793, reason, field_22789 / 2, field_22790 / 2 - 10, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
