package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_10055;

/** Stand-in for Fabric API's LivingEntityFeatureRenderEvents: any listener may forbid the cape. */
public final class LivingEntityFeatureRenderEvents {
    private LivingEntityFeatureRenderEvents() {}

    public static final Event<AllowCapeRender> ALLOW_CAPE_RENDER = EventFactory.createArrayBacked(
            AllowCapeRender.class, listeners -> state -> {
                for (AllowCapeRender l : listeners) if (!l.allowCapeRender(state)) return false;
                return true;
            });

    @FunctionalInterface
    public interface AllowCapeRender {
        boolean allowCapeRender(class_10055 state);
    }
}
