package net.fabricmc.fabric.api.client.screen.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Stand-in for Fabric API's ScreenEvents. Each screen has its own events (here and in
 * ScreenMouseEvents), dropped before each init of that screen as Fabric does.
 */
public final class ScreenEvents {
    private static final Map<class_437, Map<Object, Event<?>>> PER_SCREEN = new WeakHashMap<>();

    private ScreenEvents() {}

    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            callbacks -> (client, screen, scaledWidth, scaledHeight) -> {
                for (AfterInit c : callbacks) c.afterInit(client, screen, scaledWidth, scaledHeight);
            });

    /**
     * Fabric's ScreenEvents offers more events than AFTER_INIT and afterRender, for example before
     * init, before render and remove.
     */
    public static Event<AfterRender> afterRender(class_437 screen) {
        return perScreen(screen, AfterRender.class, () -> EventFactory.createArrayBacked(AfterRender.class,
                callbacks -> (s, context, mouseX, mouseY, tickDelta) -> {
                    for (AfterRender c : callbacks) c.afterRender(s, context, mouseX, mouseY, tickDelta);
                }));
    }

    /** Stand-in only: drops the screen's own events; the host calls it before each init of a screen. */
    public static synchronized void standInBeforeInit(class_437 screen) {
        PER_SCREEN.remove(screen);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> Event<T> perScreen(class_437 screen, Object key, Supplier<Event<T>> create) {
        return (Event<T>) PER_SCREEN.computeIfAbsent(screen, s -> new HashMap<>())
                .computeIfAbsent(key, k -> create.get());
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
