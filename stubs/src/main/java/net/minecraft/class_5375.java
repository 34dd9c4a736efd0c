package net.minecraft;

import java.nio.file.Path;
import java.util.function.Consumer;

/** Stand-in for Minecraft's PackScreen (class_5375): closing it hands the pack manager to the applier. */
public class class_5375 extends class_437 {
    private final class_3283 packManager;
    private final Consumer<class_3283> applier;
    private final Path file;

    public class_5375(class_3283 packManager, Consumer<class_3283> applier, Path file, class_2561 title) {
        super(title);
        this.packManager = packManager;
        this.applier = applier;
        this.file = file;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // Only the title is drawn, while Minecraft also lists the available and selected packs.
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
        applier.accept(packManager);
    }
}
