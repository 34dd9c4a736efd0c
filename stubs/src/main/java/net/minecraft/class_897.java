package net.minecraft;

/** Stand-in for Minecraft's EntityRenderer (class_897): fills a render state from an entity. */
public abstract class class_897<T extends class_1297, S extends class_10017> {
    public abstract S method_55269();

    public final S method_62425(T entity, float tickDelta) {
        // A fresh state each call, where Minecraft reuses one per renderer.
        S state = method_55269();
        method_62355(entity, state, tickDelta);
        return state;
    }

    public void method_62355(T entity, S state, float tickDelta) {
        class_238 box = entity.method_5829();
        state.field_53328 = entity.field_6012 + tickDelta;
        state.field_53329 = (float) (box.field_1320 - box.field_1323);
        state.field_53330 = (float) (box.field_1325 - box.field_1322);
        state.field_53333 = entity.method_5767();
        // The stand-in world has no light engine: everything is fully lit.
        state.field_61820 = class_761.method_23794(null, null);
    }
}
