package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's LivingEntityRenderer (class_922). */
public abstract class class_922<T extends class_1309, S extends class_10042, M> extends class_897<T, S>
        implements class_3883<S, M> {
    protected final M field_4737;
    protected final List<class_3887<S, M>> field_4738 = new ArrayList<>();

    protected class_922(M model) {
        this.field_4737 = model;
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    public final boolean method_4046(class_3887<S, M> feature) {
        return field_4738.add(feature);
    }

    public boolean method_4055(class_1309 entity, double distSq) {
        class_310 mc = class_310.method_1551();
        // Minecraft cuts the range to 32 blocks for sneaking entities and also checks team
        // name-tag rules; neither happens here.
        return distSq < 64 * 64 && !entity.method_5767() && entity != mc.field_1724 && !mc.field_1690.field_1842;
    }

    public int method_62484(S state) {
        return -1;
    }

    public static int method_23622(class_10042 state, float whiteOverlayProgress) {
        // The stand-in keeps no hurt flag in the state, so the red hurt row is never chosen.
        return class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), 10);
    }

    @Override
    public void method_62355(T entity, S state, float tickDelta) {
        super.method_62355(entity, state, tickDelta);
        // Unlike Minecraft, yaw and pitch are read without interpolation by tickDelta, and the
        // scale stays 1.
        state.field_53446 = entity.field_6283;
        state.field_53447 = entity.method_36454() - entity.field_6283;
        state.field_53448 = entity.method_36455();
        state.field_53451 = (float) Math.min(1.0, entity.method_18798().method_37267() * 4.0);
        state.field_53453 = 1f;
    }

    /** Draws the body with the model's pose and then each feature, as Minecraft's render does. */
    protected void renderBody(S state, class_4587 matrices, class_11659 queue, class_1921 layer, List<class_630> parts) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f - state.field_53446));
        matrices.method_22905(-state.field_53453, -state.field_53453, state.field_53453);
        matrices.method_46416(0f, -1.501f, 0f);
        int light = state.field_61820;
        int overlay = method_23622(state, 0f);
        int color = method_62484(state);
        if (!state.field_53333) {
            queue.method_73483(matrices, layer, (entry, vc) -> {
                class_4587 pose = new class_4587();
                pose.method_34425(entry.method_23761());
                for (class_630 part : parts) part.method_22699(pose, vc, light, overlay, color);
            });
        }
        for (class_3887<S, M> feature : field_4738)
            feature.method_4199(matrices, queue, light, state, state.field_53328, state.field_53451);
        matrices.method_22909();
    }
}
