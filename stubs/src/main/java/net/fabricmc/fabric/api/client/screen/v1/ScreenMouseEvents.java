package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_11909;
import net.minecraft.class_437;

/** Stand-in for Fabric API's ScreenMouseEvents: per-screen mouse events. */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    /**
     * Only three of Fabric's per-screen mouse events exist in this stub.
     */
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return ScreenEvents.perScreen(screen, AllowMouseClick.class, () -> EventFactory.createArrayBacked(
                AllowMouseClick.class, callbacks -> (s, click) -> {
                    for (AllowMouseClick c : callbacks) if (!c.allowMouseClick(s, click)) return false;
                    return true;
                }));
    }

    public static Event<AllowMouseDrag> allowMouseDrag(class_437 screen) {
        return ScreenEvents.perScreen(screen, AllowMouseDrag.class, () -> EventFactory.createArrayBacked(
                AllowMouseDrag.class, callbacks -> (s, click, horizontalAmount, verticalAmount) -> {
                    for (AllowMouseDrag c : callbacks)
                        if (!c.allowMouseDrag(s, click, horizontalAmount, verticalAmount)) return false;
                    return true;
                }));
    }

    public static Event<AfterMouseRelease> afterMouseRelease(class_437 screen) {
        return ScreenEvents.perScreen(screen, AfterMouseRelease.class, () -> EventFactory.createArrayBacked(
                AfterMouseRelease.class, callbacks -> (s, click, consumed) -> {
                    for (AfterMouseRelease c : callbacks) consumed = c.afterMouseRelease(s, click, consumed);
                    return consumed;
                }));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }

    @FunctionalInterface
    public interface AllowMouseDrag {
        boolean allowMouseDrag(class_437 screen, class_11909 click, double horizontalAmount, double verticalAmount);
    }

    @FunctionalInterface
    public interface AfterMouseRelease {
        boolean afterMouseRelease(class_437 screen, class_11909 click, boolean consumed);
    }
}
