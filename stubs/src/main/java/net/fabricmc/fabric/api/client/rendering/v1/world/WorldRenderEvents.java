package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** Stand-in for Fabric API's WorldRenderEvents. */
public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    /**
     * Fabric's WorldRenderEvents has other stages as well, and only AFTER_ENTITIES exists here.
     */
    public static final Event<AfterEntities> AFTER_ENTITIES = EventFactory.createArrayBacked(AfterEntities.class,
            callbacks -> context -> {
                for (AfterEntities c : callbacks) c.afterEntities(context);
            });

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }
}
