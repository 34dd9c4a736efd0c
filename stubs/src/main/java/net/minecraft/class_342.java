package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's TextFieldWidget (class_342): a one-line text input. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int firstCharacterIndex;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        // No text predicate is checked here, unlike Minecraft, which keeps the old text when its
        // predicate refuses the new one.
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
        onChanged();
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            cursor = Math.min(cursor, text.length());
            onChanged();
        }
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1868(int color) {
        this.editableColor = color;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    private void onChanged() {
        if (changedListener != null) changedListener.accept(text);
    }

    private boolean isActive() {
        return field_22764 && method_25370();
    }

    /** Inserts at the cursor as much of the string as the length limit allows. */
    private void write(String s) {
        int room = maxLength - text.length();
        if (room <= 0 || s.isEmpty()) return;
        if (s.length() > room) s = s.substring(0, room);
        text = text.substring(0, cursor) + s + text.substring(cursor);
        cursor += s.length();
        onChanged();
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (!isActive()) return false;
        StringBuilder valid = new StringBuilder();
        input.method_74226().codePoints()
                .filter(c -> c >= ' ' && c != 127 && c != '\u00a7')
                .forEach(valid::appendCodePoint);
        write(valid.toString());
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!isActive()) return false;
        // Only these keys are handled in this stub. Minecraft also handles selection, Control word
        // jumps and clipboard shortcuts.
        switch (input.comp_4795()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                    onChanged();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    onChanged();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(text.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = text.length();
            default -> { return false; }
        }
        return true;
    }

    private int innerWidth() {
        return drawsBackground ? field_22758 - 8 : field_22758;
    }

    /** The part of the text that fits, scrolled so that the cursor stays in view. */
    private String visibleText() {
        firstCharacterIndex = Math.min(firstCharacterIndex, text.length());
        if (cursor < firstCharacterIndex) firstCharacterIndex = cursor;
        while (firstCharacterIndex < cursor
                && textRenderer.method_1727(text.substring(firstCharacterIndex, cursor)) > innerWidth())
            firstCharacterIndex++;
        int end = firstCharacterIndex;
        while (end < text.length() && textRenderer.method_1727(text.substring(firstCharacterIndex, end + 1)) <= innerWidth())
            end++;
        return text.substring(firstCharacterIndex, end);
    }

    @Override
    protected void method_25348(class_11909 click, boolean doubled) {
        int textX = drawsBackground ? field_22760 + 4 : field_22760;
        String shown = visibleText();
        int i = 0;
        while (i < shown.length() && textX + textRenderer.method_1727(shown.substring(0, i + 1)) <= click.comp_4798()) i++;
        cursor = firstCharacterIndex + i;
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (drawsBackground) {
            ctx.method_25294(field_22760 - 1, field_22761 - 1, field_22760 + field_22758 + 1, field_22761 + field_22759 + 1,
                    method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            ctx.method_25294(field_22760, field_22761, field_22760 + field_22758, field_22761 + field_22759, 0xFF000000);
        }
        int x = drawsBackground ? field_22760 + 4 : field_22760;
        int y = drawsBackground ? field_22761 + (field_22759 - 8) / 2 : field_22761;
        String shown = visibleText();
        if (!shown.isEmpty()) ctx.method_25303(textRenderer, shown, x, y, editableColor);
        if (text.isEmpty() && placeholder != null && !method_25370()) ctx.method_27535(textRenderer, placeholder, x, y, 0xFF808080);
        // The cursor here is a steady bar at every position. Minecraft blinks it and draws an
        // underscore when the cursor sits at the end of the text.
        if (method_25370()) {
            int cx = x + textRenderer.method_1727(text.substring(firstCharacterIndex, cursor));
            ctx.method_25294(cx, y - 1, cx + 1, y + textRenderer.field_2000, 0xFFD0D0D0);
        }
    }
}
