package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's ConfirmScreen (class_410): a question with Yes and No buttons; Esc answers No. */
public class class_410 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_2561 message;
    private final List<String> lines = new ArrayList<>();

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        lines.clear();
        // Wrapping uses the message's plain string, so its colours and styles are lost, unlike
        // Minecraft, which wraps the styled text.
        wrap(message.getString(), field_22789 - 50);
        int y = Math.max(field_22790 / 6 + 96, Math.min(field_22790 - 24, 90 + lines.size() * field_22793.field_2000 + 20));
        method_37063(new class_4185(field_22789 / 2 - 155, y, 150, 20, class_2561.method_43471("gui.yes"),
                b -> callback.accept(true)));
        method_37063(new class_4185(field_22789 / 2 + 5, y, 150, 20, class_2561.method_43471("gui.no"),
                b -> callback.accept(false)));
    }

    /** Breaks the message at spaces into lines no wider than maxWidth. */
    private void wrap(String text, int maxWidth) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && field_22793.method_1727(next) > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        if (!line.isEmpty()) lines.add(line.toString());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFFFF);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            ctx.method_25303(field_22793, line, field_22789 / 2 - field_22793.method_1727(line) / 2,
                    90 + i * field_22793.field_2000, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            callback.accept(false);
            return true;
        }
        return super.method_25404(input);
    }
}
