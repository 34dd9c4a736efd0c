package vibe.launch.client.katana;

import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_7920;
import net.minecraft.class_811;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.cosmetics.Mesh;
import vibe.launch.client.cosmetics.Tex;
import vibe.launch.client.katana.gltf.GltfModel;
import vibe.launch.client.katana.gltf.GltfRender;

/**
 * The katana client-side item override: replaces the held model of katana-tagged
 * items with a self-drawn blade, a pixel blade or a knife model while the KATANA
 * module is on. All logic stays on the client.
 */
public final class Katana {
    private Katana() {}

    /* ---- predicates ---- */

    private static boolean isKatana(class_1799 stack) {
        // Every predicate below goes through this, so all are false while the module is off.
        return Modules.KATANA.on() && !stack.method_7960()
                && stack.method_31573(class_3489.field_42611);
    }

    /** Should the self-drawn katana replace this stack's vanilla model? Only in
     *  the two hand contexts checked here. */
    public static boolean replaces(class_1799 stack, class_811 ctx) {
        // render() treats field_4321 as the left hand.
        return isKatana(stack)
                && (ctx == class_811.field_4322 || ctx == class_811.field_4321);
    }

    /** Would this stack replace a third-person arm? True only for a katana held by
     *  the local player. */
    public static boolean replacesThirdPerson(class_1799 stack, int entityId) {
        class_746 p = class_310.method_1551().field_1724;
        // Other entities holding a katana keep their vanilla model.
        return isKatana(stack) && p != null && p.method_5628() == entityId;
    }

    /** Should the arm model be force-shown so it holds the katana? Only for knife
     *  styles, and only with the knife-arm setting on. */
    public static boolean showsArm(class_1799 stack) {
        return isKatana(stack) && Settings.KNIFE_ARM.on() && KnifeModel.has(Settings.KAT_STYLE.mode());
    }

    public static boolean inMainHand() {
        class_746 p = class_310.method_1551().field_1724;
        return p != null && isKatana(p.method_6047());
    }

    /* ---- client-side inspect ---- */

    private static final float INSPECT_SEC = 2.4f;
    /**
     * A value of -1 means no inspect is running. applyInspect resets it once INSPECT_SEC has
     * passed.
     */
    private static long inspectStart = -1L;

    /** Trigger the inspect flip and {@link KnifeAnim}'s inspect. */
    public static void inspect() {
        if (inMainHand()) {
            inspectStart = System.currentTimeMillis();
            KnifeAnim.inspect();
        }
    }

    /* ---- texture ---- */

    /** Resolve the katana texture: a preset's authored look, or the custom
     *  palette from the picked colors. */
    private static class_2960 texture() {
        int style = Settings.KAT_STYLE.mode();
        boolean custom = Settings.KAT_CUSTOM.on();
        // Masked to 24-bit RGB, so alpha never changes the texture key or the palette.
        int blade = Settings.KAT_BLADE.colorValue() & 0xFFFFFF;
        int wrap = Settings.KAT_WRAP.colorValue() & 0xFFFFFF;
        int guard = Settings.KAT_GUARD.colorValue() & 0xFFFFFF;
        int[] look = KatanaModel.look(style);
        // An authored look ignores the picked colors, so its key carries only the style.
        if (look != null && !custom) {
            // Authored look: palette in entries 1..3, optional shape seed in entry 4.
            String key = "katana" + style + "_look";
            return Tex.get("katana", key, 256, 128,
                    t -> KatanaFinish.paint(t, look.length > 4 ? look[4] : look[0],
                    true, look[1], look[2], look[3]));
        }
        // With custom on, the key includes all three colors, so each combination has its own key.
        int shape = look != null ? look[0] : style;
        String key = "katana" + style + (custom ? "_" + blade + "_" + wrap + "_" + guard : "");
        return Tex.get("katana", key, 256, 128,
                t -> KatanaFinish.paint(t, shape, custom, blade, wrap, guard));
    }

    /* ---- geometry ---- */

    /** The katana-in-hand transform (shared by the held blade and the knife path). */
    public static void placeInHand(class_4587 m) {
        // Translate, then rotate, then scale: the shift happens in the unrotated, unscaled frame.
        float inward = -0.23750001f;
        m.method_46416(inward, inward, 0.0f);
        m.method_22907(class_7833.field_40718.rotationDegrees(-45.0f));
        float s = 0.85f;
        m.method_22905(s, s, s);
    }

    /** Draw the held blade in a first-person hand; animated for the right hand. */
    public static void render(class_4587 m, class_11659 queue, int light, class_811 ctx) {
        boolean left = ctx == class_811.field_4321;
        m.method_22903();
        // Shift to the side (mirrored for the left hand) and raise.
        float side = 0.070625f;
        // The left hand mirrors the x shift and both rotations, then flips x after scaling. Only
        // the right hand animates.
        m.method_46416(side * (left ? -1 : 1), 0.2f, side);
        m.method_22907(class_7833.field_40716.rotationDegrees(left ? 90.0f : -90.0f));
        m.method_22907(class_7833.field_40718.rotationDegrees(left ? -25.0f : 25.0f));
        m.method_22905(0.68f, 0.68f, 0.68f);
        if (left) m.method_22905(-1.0f, 1.0f, 1.0f);
        draw(m, queue, light, !left);
        m.method_22909();
    }

    /** Held blade in an in-fist pose, with animation. */
    public static void renderInFist(class_4587 m, class_11659 queue, int light, class_1306 side) {
        boolean left = side == class_1306.field_6182;
        m.method_22903();
        m.method_46416(0.0f, 0.25f, 0.03125f);
        m.method_22907(class_7833.field_40716.rotationDegrees(left ? 90.0f : -90.0f));
        m.method_22907(class_7833.field_40718.rotationDegrees(left ? -55.0f : 55.0f));
        m.method_22905(0.85f, 0.85f, 0.85f);
        if (left) m.method_22905(-1.0f, 1.0f, 1.0f);
        draw(m, queue, light, true);
        m.method_22909();
    }

    /** Knife gltf local-space offset (post-placeModel): [x, y, z]. */
    public static void offsetModel(class_4587 m, KnifeRegistry.Def def) {
        m.method_46416(def.offset()[0], def.offset()[1], def.offset()[2]);
    }

    /** Knife gltf placement: uniform scale + optional 180° flip. */
    public static void placeModel(class_4587 m, KnifeRegistry.Def def) {
        m.method_22905(def.scale(), def.scale(), def.scale());
        if (def.flip()) m.method_22907(class_7833.field_40714.rotationDegrees(180.0f));
    }

    /** Render a knife's own gltf model on the third-person arm; false when the
     *  style has no model to draw. */
    private static boolean renderKnifeThirdPerson(class_4587 m, class_11659 queue, int light, class_1306 side) {
        KnifeRegistry.Def def = KnifeModel.def(Settings.KAT_STYLE.mode());
        GltfModel model = def != null ? KnifeRegistry.model(def) : null;
        if (model == null) return false;
        boolean left = side == class_1306.field_6182;
        float flip = left ? -1.0f : 1.0f;
        // Read the real slim-arm flag: the arm width decides where the
        // arm-mounted knife sits.
        class_746 p = class_310.method_1551().field_1724;
        // The arm width decides where the knife sits. With no player, the wide arm is assumed.
        boolean slim = p != null && p.method_52814().comp_1629() == class_7920.field_41122;
        m.method_22903();
        // The gltf is authored in blocks (1 block = 16 model px): +Z 10/16 moves
        // it to the arm's end; -flip/16 shifts it to the side.
        m.method_46416(-(flip) / 16.0f, -0.125f, 0.625f);
        m.method_22907(class_7833.field_40716.rotationDegrees(-180.0f));
        m.method_22907(class_7833.field_40714.rotationDegrees(90.0f));
        // The order matters. The arm pose comes first, then the knife axes, then scale and flip,
        // then def.offset. The offset is therefore scaled: 0.1 at scale 0.5 moves 0.05.
        KnifeHold.armToFist(m, flip, slim);
        KnifeHold.knifeAxes(m, flip);
        placeModel(m, def);
        offsetModel(m, def);
        GltfRender.render(m, queue, def.id(), model, light, null);
        m.method_22909();
        return true;
    }

    /** Draw the katana in a third-person arm (no animation). */
    public static void renderThirdPerson(class_4587 m, class_11659 queue, int light, class_1306 side) {
        // Knife styles draw their own in-fist pose.
        if (KnifeModel.has(Settings.KAT_STYLE.mode())
                && renderKnifeThirdPerson(m, queue, light, side)) return;
        boolean left = side == class_1306.field_6182;
        m.method_22903();
        // The katana into the 3rd-person arm (mirrored for the left hand).
        m.method_46416(0.0f, 0.25f, 0.03125f);
        m.method_22907(class_7833.field_40716.rotationDegrees(left ? 90.0f : -90.0f));
        m.method_22907(class_7833.field_40718.rotationDegrees(left ? -55.0f : 55.0f));
        m.method_22905(0.85f, 0.85f, 0.85f);

        if (left) m.method_22905(-1.0f, 1.0f, 1.0f);
        draw(m, queue, light, false);
        m.method_22909();
    }

    /** The shared held-blade geometry (facing flip + animation), in the current matrices. */
    private static void draw(class_4587 m, class_11659 queue, int light, boolean animate) {
        int style = Settings.KAT_STYLE.mode();
        placeInHand(m);

        // Face the blade forward unless KAT_FLIP is on.
        if (!Settings.KAT_FLIP.on()) m.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
        // Animation only when asked for; the inspect flip plays if KnifeAnim didn't.
        if (animate && !KnifeAnim.apply(m, style)) applyInspect(m);
        KnifeAnim.grip(m, style); // grip pose (before the mesh/quads split)

        // Knife styles: render the knife's gltf model (no mesh blade) from the registry.
        if (KnifeModel.has(style)) {
            KnifeRegistry.Def def = KnifeModel.def(style);
            GltfModel model = KnifeRegistry.model(def);
            if (model != null) {
                placeModel(m, def);
                offsetModel(m, def);
                GltfRender.render(m, queue, def.id(), model, light, null);
            }
            // Knife styles return here even without a model, so they never reach the blade paths.
            return;
        }

        // Pixel-art blades draw as textured quads, not the modelled katana.
        if (style >= 6 && KatanaModel.look(style) == null) {
            queue.method_73483(m,
                    class_12249.method_75994(PixelBlades.texture(style)),
                    (entry, vc) -> PixelBlades.draw(entry, vc, style, light, class_4608.field_21444));
            return;
        }
        class_2960 tex = texture();
        queue.method_73483(m, class_12249.method_75994(tex), (entry, vc) -> {
            KatanaMesh b = new KatanaMesh(Mesh.stackFrom(entry), vc,
                    light, class_4608.field_21444);
            KatanaModel.draw(b, meshStyle(style)); // modelled presets draw their blade shape
        });
    }

    /** The blade shape to draw: a modelled look's shape seed, else the plain style. */
    private static int meshStyle(int style) {
        int[] look = KatanaModel.look(style);
        return look != null ? look[0] : style;
    }

    /* ---- client-side inspect flip ---- */

    /** Lift, tilt and a half turn that returns, over {@link #INSPECT_SEC}. */
    private static void applyInspect(class_4587 m) {
        if (inspectStart < 0) return;
        // Progress from 0 to 1 over INSPECT_SEC. For example, 1.2 s in gives t = 0.5.
        float t = (System.currentTimeMillis() - inspectStart) / 1000f / INSPECT_SEC;
        if (t >= 1f) {
            inspectStart = -1L;
            return;
        }
        // Lift eases in over the first quarter and out over the last quarter.
        float su = (float) Math.sin(Math.min(1f, t * 4f) * Math.PI / 2),
              sd = (float) Math.sin(Math.min(1f, (1f - t) * 4f) * Math.PI / 2);
        // Example: at t = 0.125 the lift is sin(π/4) ≈ 0.71. Between t = 0.25 and 0.75 the lift
        // holds at 1.
        float lift = su * sd;
        m.method_46416(-0.08f * lift, 0.06f * lift, 0.1f * lift);
        m.method_22907(class_7833.field_40714.rotationDegrees(-20f * lift));
        // Roll ramps from 0 to 1 between t = 0.15 and 0.85. The sine peaks at 180° mid-inspect and
        // returns to 0°, so the blade ends facing as it began.
        float roll = t < .15f ? 0f : Math.min(1f, (t - .15f) / .7f);
        m.method_22907(class_7833.field_40716.rotationDegrees(180f * (float) Math.sin(roll * Math.PI)));
    }
}
