package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's EntityRenderDispatcher (class_898): the renderer for each entity. */
public class class_898 {
    private final class_1007<class_742> wide = new class_1007<>(false);
    private final class_1007<class_742> slim = new class_1007<>(true);
    private final class_897<class_1297, class_10017> plain = new class_897<>() {
        @Override
        public class_10017 method_55269() {
            return new class_10017();
        }
    };

    @SuppressWarnings("unchecked")
    public <T extends class_742> class_1007<T> method_74405(T player) {
        return (class_1007<T>) (player.method_52814().comp_1629() == class_7920.field_41122 ? slim : wide);
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
        if (entity instanceof class_742 player) return (class_897<? super T, ?>) (Object) method_74405(player);
        // Every other entity shares this renderer, which only fills the base state; Minecraft has
        // one per entity type.
        return plain;
    }

    /** Host part: draws a player render state with the renderer that made it, as the GUI's entity pass does. */
    public void standInRender(class_10017 state, class_4587 matrices, class_11659 queue) {
        if (state instanceof class_10055 p) (slim.standInMade(p) ? slim : wide).method_3936(p, matrices, queue);
    }

    /** Host part: the living-entity renderers, for the feature-renderer registration event. */
    public List<class_922<?, ?, ?>> livingRenderers() {
        return List.of(wide, slim);
    }
}
