package net.minecraft;

/** Stand-in for Minecraft's GameMenuScreen (class_433), the pause menu (or no menu, when paused with F3+Esc). */
public class class_433 extends class_437 {
    private final boolean field_19319;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused"));
        this.field_19319 = showMenu;
    }

    public boolean method_53558() {
        return field_19319;
    }

    /**
     * Adds no buttons, unlike Minecraft's pause menu.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        if (field_19319) ctx.method_27534(field_22793, field_22785, field_22789 / 2, 40, 0xFFFFFFFF);
    }
}
