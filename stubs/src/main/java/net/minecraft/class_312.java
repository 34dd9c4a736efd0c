package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

/**
 * Stand-in for Minecraft's Mouse (class_312): buttons, scrolling and movement go to the open screen at
 * scaled coordinates, or else to the key bindings and the player's look.
 */
public class class_312 {
    private static final long DOUBLE_CLICK_MS = 250L;

    private final class_310 client;
    private double x;
    private double y;
    private int heldButton = -1;
    private int lastButton = -1;
    private long lastClickTime;

    public class_312(class_310 client) {
        this.client = client;
    }

    private double scale() { return client.method_22683().method_4495(); }

    /** A button event; action 1 is a press and 0 a release, as GLFW reports them. */
    public void method_1601(long window, class_11910 input, int action) {
        // The window handle is ignored here, while Minecraft handles only events from its own
        // window.
        boolean down = action == 1;
        int button = input.comp_4801();
        heldButton = down ? button : -1;
        class_437 screen = client.field_1755;
        if (screen != null) {
            class_11909 click = new class_11909(x / scale(), y / scale(), input);
            if (down) {
                long now = class_156.method_658();
                boolean doubled = button == lastButton && now - lastClickTime < DOUBLE_CLICK_MS;
                lastButton = button;
                lastClickTime = now;
                if (ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, click))
                    screen.method_25402(click, doubled);
            } else {
                boolean consumed = screen.method_25406(click);
                ScreenMouseEvents.afterMouseRelease(screen).invoker().afterMouseRelease(screen, click, consumed);
            }
            return;
        }
        class_304.press(class_3675.class_307.field_1672.method_1447(button), down);
    }

    /** The cursor moved to (x, y) in window pixels. */
    public void method_1600(long window, double x, double y) {
        double dx = x - this.x;
        double dy = y - this.y;
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (screen != null) {
            class_11909 drag = new class_11909(x / scale(), y / scale(), new class_11910(heldButton, 0));
            if (heldButton >= 0 && ScreenMouseEvents.allowMouseDrag(screen).invoker()
                    .allowMouseDrag(screen, drag, dx / scale(), dy / scale()))
                screen.method_25403(drag, dx / scale(), dy / scale());
            return;
        }
        // At the default sensitivity (0.5) Minecraft turns by the cursor movement itself.
        if (client.field_1724 != null) client.field_1724.method_5872(dx, dy);
    }

    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        // With no screen open the scroll is dropped here, while Minecraft's moves the player's
        // selected hotbar slot.
        if (screen != null) screen.method_25401(x / scale(), y / scale(), horizontal, vertical);
    }
}
