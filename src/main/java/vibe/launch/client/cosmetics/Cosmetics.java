/*
 * Hooks loadout cosmetics into rendering and the client tick. init() registers a feature renderer
 * for player renderers, a veto on the vanilla cape, and a world pass that draws pets. loadout() is
 * the shared lookup these hooks use: it resolves a render state to the preview doll's loadout, the
 * local one, or one fetched from SharedCosmetics by the player's method_5667() value. tick()
 * drives pet and shared-cosmetics updates and spawns cape sparkles on a random countdown kept in a
 * static field.
 */
package vibe.launch.client.cosmetics;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10017;
import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

public final class Cosmetics {

    /**
     * Written into the same field that loadout() otherwise compares with entity ids, so
     * isPreview() can tell the preview doll apart.
     */
    private static final int PREVIEW_ID = -0x7fff_fff9;

    /** Tags the render state as the preview doll. */
    public static void markPreview(class_10017 state) {
        // Only class_10055 states carry the field, so other states stay untagged.
        if (state instanceof class_10055 a) a.field_53528 = PREVIEW_ID;
    }

    /** Whether the render state was tagged as the preview doll. */
    public static boolean isPreview(class_10017 state) {
        return state instanceof class_10055 a && a.field_53528 == PREVIEW_ID;
    }

    private Cosmetics() {}

    public static void init() {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register(
                (type, renderer, helper, context) -> {
                    // Only class_1007 renderers get the feature; other living entities get none.
                    if (renderer instanceof class_1007<?> player) {
                        helper.register(new CosmeticsFeature(player));
                    }
                });

        // The vanilla cape is suppressed when the loadout draws its own.
        LivingEntityFeatureRenderEvents.ALLOW_CAPE_RENDER.register(state -> {
            Loadout l = Cosmetics.loadout(state);
            // States with no loadout keep their normal cape.
            return l == null || !l.cape;
        });

        // Pets are drawn once per frame after all entities rather than as a per-entity feature.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> pets(ctx));
    }

    /** Resolves the loadout for a render state: the preview, the local player, or another player's shared one. */
    public static Loadout loadout(class_10017 state) {
        // Checked before the client lookups, so the doll resolves even when no player or world is
        // loaded.
        if (isPreview(state)) return Loadout.preview();
        class_310 client = class_310.method_1551();
        class_746 self = client.field_1724;
        if (!(state instanceof class_10055 a) || self == null || client.field_1687 == null) {
            return null;
        }
        // The local player's own id or the value -1337 map to the local loadout. Any other id is
        // looked up in the world, and only player entities get a shared loadout.
        if (a.field_53528 == self.method_5628() || a.field_53528 == -1337) return Loadout.local();
        class_1297 e = client.field_1687.method_8469(a.field_53528);
        return e instanceof class_1657 other
                ? SharedCosmetics.get(other.method_5667()) : null;
    }

    /** Whether the chest slot holds a glider item. */
    public static boolean wearsElytra(class_10034 state) {
        // True when the chest item has component field_54197; tick() applies the same test to the
        // live player.
        return state.field_53418.method_57826(class_9334.field_54197);
    }

    /** Whether the loadout's wings stand in for the elytra. */
    public static boolean hidesElytra(class_10034 state) {
        Loadout l = loadout(state);
        return l != null && l.wings;
    }

    public static void tick(class_310 client) {
        // These updates run every tick, before the sparkle checks can return early.
        DemonPet.tick(client);
        SharedCosmetics.tick(client);

        class_746 p = client.field_1724;
        if (p == null || client.field_1687 == null || !Modules.CAPE.on()
                || !Settings.CAPE_SPARKLES.on()) return;
        if (p.method_5767()) return;
        if (p.method_6118(class_1304.field_6174)
                .method_57826(class_9334.field_54197)) return;

        // sparkle starts at 0, so the first eligible tick spawns a sparkle at once. It is then
        // reset to 4–9 ticks; e.g. Math.random()=0.5 gives 4+3=7.
        if (--sparkle > 0) return;
        sparkle = 4 + (int) (Math.random() * 6);

        double yaw = Math.toRadians(p.field_6283);
        // The spawn point is 0.32–0.42 blocks along the body yaw, up to 0.3 to either side, and
        // 0.35–1.30 above method_23318().
        double back = 0.32 + Math.random() * 0.10;
        double side = (Math.random() - 0.5) * 0.6;
        double x = p.method_23317() - Math.sin(yaw) * -back + Math.cos(yaw) * side;
        double z = p.method_23321() + Math.cos(yaw) * -back + Math.sin(yaw) * side;
        double y = p.method_23318() + 0.35 + Math.random() * 0.95;
        client.field_1687.method_8406(class_2398.field_29644,
                x, y, z, 0, -0.01, 0);
    }

    /**
     * Ticks left until the next sparkle. It keeps its value while sparkles are off, because tick()
     * returns before the decrement.
     */
    private static int sparkle;

    /** Pet pass: pets are drawn in world coordinates, offset by the camera position. */
    private static void pets(WorldRenderContext ctx) {
        class_310 client = class_310.method_1551();
        class_746 self = client.field_1724;
        if (self == null || client.field_1687 == null) {
            // Clears pet state whenever no player or world is present.
            DemonPet.reset();
            return;
        }
        float tick = client.method_61966().method_60637(true);
        class_243 cam = client.field_1773
                .method_19418().method_71156();
        class_4587 m = ctx.matrices();
        // Pushing here and popping after the loop leaves the stack as it was. The negated camera
        // translation lets pets be placed in world coordinates.
        m.method_22903();
        m.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);

        for (class_1657 p : client.field_1687.method_18456()) {
            if (p.method_5767() || p.method_7325()) continue;
            // Skips players whose method_5858 value exceeds 64*64 = 4096.
            if (p.method_5858(self) > 64 * 64) continue;
            boolean mine = p == self;
            Loadout l = mine ? Loadout.local() : SharedCosmetics.get(p.method_5667());
            if (l == null || !l.pet) continue;
            // Only your own pet can be hidden, when method_31034() holds and PET_FIRST_PERSON is
            // off. The flag is passed to render rather than the pet being skipped here.
            boolean hide = mine && client.field_1690.method_31044().method_31034()
                    && !Settings.PET_FIRST_PERSON.on();
            DemonPet.render(ctx, m, p, l, tick, hide);
        }
        m.method_22909();
    }

}
