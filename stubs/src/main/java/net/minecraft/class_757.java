package net.minecraft;

import org.joml.Matrix4f;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.main.Frame;

/** Stand-in for Minecraft's GameRenderer (class_757): camera, field of view, projection, players, the world pass after them and the first-person pass. */
public class class_757 {
    private static final class_1921 NAME_TAG = class_12249.layer("text_background");
    private static final class_1921 PARTICLES = class_12249.layer("particle");

    private final class_4184 camera = new class_4184();
    private final class_765 lightmap = new class_765();
    private final class_759 heldItems = new class_759();
    private final class_12155 hitboxes = new class_12155();

    public class_4184 method_19418() {
        return camera;
    }

    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        // The option is returned as is, while Minecraft also adjusts it for movement effects and
        // being underwater.
        return class_310.method_1551().field_1690.method_41808().method_41753().floatValue();
    }

    /** The hurt tilt; the stand-in world deals no damage, so there is nothing to tilt by. */
    public void method_3198(class_4587 matrices, float tickProgress) {
    }

    /**
     * The crosshair target: the first entity along the player's look within the 3-block reach, or the
     * first block within the 4.5-block reach, else a miss.
     */
    public void method_3190(float tickDelta) {
        class_310 mc = class_310.method_1551();
        class_243 eye = mc.field_1724.method_5836(tickDelta), look = mc.field_1724.method_5828(tickDelta);
        mc.field_1692 = null;
        // Points are sampled every 0.05 blocks along the look, while Minecraft casts an exact ray.
        for (double d = 0; d <= 4.5; d += 0.05) {
            class_243 at = eye.method_1019(look.method_1021(d));
            for (class_1297 e : mc.field_1687.method_18112()) {
                class_238 b = e.method_5829();
                if (d <= 3 && e != mc.field_1724 && at.field_1352 >= b.field_1323 && at.field_1352 <= b.field_1320
                        && at.field_1351 >= b.field_1322 && at.field_1351 <= b.field_1325
                        && at.field_1350 >= b.field_1321 && at.field_1350 <= b.field_1324) {
                    mc.field_1692 = e;
                    mc.field_1765 = new class_3966(e);
                    return;
                }
            }
            class_2338 pos = class_2338.method_49638(at);
            if (!mc.field_1687.method_8320(pos).method_26218(mc.field_1687, pos).method_1110()) {
                mc.field_1765 = new class_3965(pos, false);
                return;
            }
        }
        mc.field_1765 = new class_3965(class_2338.method_49638(eye.method_1019(look.method_1021(4.5))), true);
    }

    public Matrix4f method_22973(float fov) {
        class_310 mc = class_310.method_1551();
        class_1041 window = mc.method_22683();
        float aspect = (float) window.method_4489() / Math.max(1, window.method_4506());
        // Minecraft's far plane: four times the view distance in blocks.
        float far = mc.field_1690.method_38521() * 16 * 4f;
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05f, far);
    }

    /**
     * One world frame as Minecraft draws it: lightmap, crosshair target, camera, field of view and projection,
     * the hitbox debug pass, the players, the world pass after the entities, then the hands and screen overlays. Draws are recorded into {@link Frame}.
     */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        class_310 mc = class_310.method_1551();
        float delta = tickCounter.method_60637(true);
        lightmap.method_3313(delta);
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) return;
        method_3190(delta);
        class_5498 perspective = mc.field_1690.method_31044();
        camera.method_19321(mc.field_1687, player, !perspective.method_31034(), perspective.method_31035(), delta);
        float fov = method_3196(camera, delta, true);
        Frame.fov = fov;
        Matrix4f projection = method_22973(fov);
        class_243 pos = camera.method_71156();
        Matrix4f view = new Matrix4f()
                .rotateX((float) Math.toRadians(camera.method_19329()))
                .rotateY((float) Math.toRadians(camera.method_19330() + 180f));
        class_4604 frustum = new class_4604(view, projection);
        frustum.method_23088(pos.field_1352, pos.field_1351, pos.field_1350);
        hitboxes.method_23109(pos.field_1352, pos.field_1351, pos.field_1350, new class_12021(), frustum, delta);
        boolean firstPerson = mc.field_1690.method_31044().method_31034();
        renderPlayers(mc, player, firstPerson, pos, delta);
        // Fabric's world pass after the entities: camera-rotated matrices and the frame's consumers.
        class_4587 world = new class_4587();
        world.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        world.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
        class_4597 worldConsumers = new class_4597.Recording();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            @Override public class_4587 matrices() { return world; }
            @Override public class_4597 consumers() { return worldConsumers; }
        });
        // The particles, four vertices (one quad) each.
        class_4588 particleVertices = worldConsumers.method_73477(PARTICLES);
        // Each particle only adds four vertices at the origin, while Minecraft draws a textured
        // quad at the particle's position.
        for (int i = mc.field_1687.standInParticles() * 4; i > 0; i--) particleVertices.method_22912(0f, 0f, 0f);

        class_4587 matrices = new class_4587();
        method_3198(matrices, delta);
        if (firstPerson) {
            int light = class_761.method_23794(mc.field_1687, null);
            heldItems.method_22976(delta, matrices, new class_11659.Recording(), player, light);
            class_4597 consumers = new class_4597.Recording();
            class_4603.method_23069(mc, matrices, consumers);
        }
    }

    /** The players in view, each posed and drawn by its renderer, with its name tag where one shows. */
    private void renderPlayers(class_310 mc, class_746 self, boolean firstPerson, class_243 cam, float delta) {
        class_4587 matrices = new class_4587();
        matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
        class_11659 queue = new class_11659.Recording();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_742 p) || (p == self && firstPerson)) continue;
            class_1007<class_742> renderer = mc.method_1561().method_74405(p);
            class_10055 state = renderer.method_62425(p, delta);
            matrices.method_22903();
            matrices.method_22904(p.method_23317() - cam.field_1352, p.method_23318() - cam.field_1351,
                    p.method_23321() - cam.field_1350);
            renderer.method_3936(state, matrices, queue);
            if (renderer.method_4055(p, p.method_5858(self))) {
                matrices.method_46416(0f, state.field_53330 + 0.5f, 0f);
                queue.method_73483(matrices, NAME_TAG, (entry, vc) -> {
                    // The tag is only a translucent box, while Minecraft also draws the name text
                    // on it.
                    float[][] corners = {{-0.5f, 0f}, {0.5f, 0f}, {0.5f, 0.25f}, {-0.5f, 0.25f}};
                    for (float[] c : corners) vc.method_56824(entry, c[0], c[1], 0f).method_39415(0x40000000);
                });
            }
            matrices.method_22909();
        }
    }
}
