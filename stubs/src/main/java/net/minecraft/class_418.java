package net.minecraft;

/** Stand-in for Minecraft's DeathScreen (class_418): the death message and, outside hardcore, a respawn button. */
public class class_418 extends class_437 {
    private final class_2561 message;
    private final boolean hardcore;

    public class_418(class_2561 message, boolean hardcore) {
        super(class_2561.method_43471(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.message = message;
        this.hardcore = hardcore;
    }

    @Override
    protected void method_25426() {
        // In hardcore there are no buttons, and otherwise only Respawn, unlike Minecraft, which
        // also offers a Title Screen button.
        if (hardcore) return;
        method_37063(new class_4185(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20,
                class_2561.method_43471("deathScreen.respawn"), b -> {
                    field_22787.field_1724.method_7331();
                    field_22787.method_1507(null);
                }));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, 30, 0xFFFFFFFF);
        if (message != null) ctx.method_27534(field_22793, message, field_22789 / 2, 85, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
