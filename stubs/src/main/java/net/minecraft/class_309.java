package net.minecraft;

/**
 * Stand-in for Minecraft's Keyboard (class_309): key and character events go to the open screen, or
 * else to the key bindings; also the clipboard, kept in memory.
 */
public class class_309 {
    private static final int ESCAPE = 256;
    private static final int F3 = 292;
    private static final int F5 = 294;

    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) {
        this.client = client;
    }

    /** A key event; action 1 is a press, 2 a repeat and 0 a release, as GLFW reports them. */
    public void method_1466(long window, int action, class_11908 input) {
        // The window handle is ignored here; Minecraft drops events for any window but its own.
        int key = input.comp_4795();
        class_3675.standInSet(key, action != 0);
        class_437 screen = client.field_1755;
        if (screen != null) {
            if (action == 0) screen.method_16803(input);
            else screen.method_25404(input);
            return;
        }
        if (action == 2) return;
        class_304.standInKey(key, action == 1);
        if (action == 1 && key == ESCAPE && client.field_1687 != null) client.method_20539(false);
        if (action == 1 && key == F3) client.field_61504.toggleF3();
        // F5 cycles the perspective: first person, third person back, third person front.
        if (action == 1 && key == F5) client.field_1690.method_31043(class_5498.values()[(client.field_1690.method_31044().ordinal() + 1) % 3]);
    }

    public void method_1457(long window, class_11905 input) {
        if (client.field_1755 != null) client.field_1755.method_25400(input);
    }

    public void method_1455(String text) { clipboard = text; }

    public String method_1460() { return clipboard; }
}
