package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's ChatScreen (class_408): a chat line at the bottom of the screen. */
public class class_408 extends class_437 {
    private final String originalChatText;
    private class_342 chatField;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        chatField = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12,
                class_2561.method_43471("chat.editBox"));
        chatField.method_1880(256);
        chatField.method_1858(false);
        chatField.method_1852(originalChatText);
        method_37063(chatField);
        method_25395(chatField);
    }

    /** The chat screen leaves the world visible: no background. */
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** Enter sends a command (there is no server to take plain chat here) and closes the screen. */
    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        // Enter closes the screen in every case and keeps no history of sent lines, unlike
        // Minecraft, whose chat records each sent line for recall with Up and Down.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            String message = chatField.method_1882().trim();
            if (message.startsWith("/") && field_22787.method_1562() != null)
                field_22787.method_1562().method_45730(message.substring(1));
            field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
