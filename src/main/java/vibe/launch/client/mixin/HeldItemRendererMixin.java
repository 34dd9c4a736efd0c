package vibe.launch.client.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7920;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.HandEdit;
import vibe.launch.client.HandPosition;
import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.SwingAnimations;
import vibe.launch.client.katana.Katana;
import vibe.launch.client.katana.KnifeAnim;
import vibe.launch.client.katana.KnifeHold;
import vibe.launch.client.katana.KnifeModel;
import vibe.launch.client.katana.KnifeMotion;
import vibe.launch.client.katana.KnifeParts;
import vibe.launch.client.katana.KnifeRegistry;
import vibe.launch.client.katana.PixelBlades;
import vibe.launch.client.katana.gltf.GltfModel;
import vibe.launch.client.katana.gltf.GltfRender;

/**
 * Matrix-stack balance matters here. The HEAD hook on method_3228 may push a hand offset that its
 * RETURN hook pops. A call cancelled at HEAD never reaches RETURN, so every cancelling path pops
 * it itself.
 */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    /**
     * While the sword editor is on, the equip ("dip") transform is replaced
     * with a fixed resting position.
     */
    @Inject(method = "method_3224(Lnet/minecraft/class_4587;Lnet/minecraft/class_1306;F)V",
            at = @At("HEAD"), cancellable = true)
    private void vibelaunch$noDip(class_4587 matrices, class_1306 arm, float equipProgress, CallbackInfo ci) {
        if (Modules.SWORD_EDITOR.on()) {
            // Mirrors the X offset: +1 for field_6183, -1 otherwise. The other hand therefore sits
            // at -0.56.
            int s = arm == class_1306.field_6183 ? 1 : -1;
            // This fixed translate replaces the equipProgress-driven one, so the item holds still
            // during equip.
            matrices.method_46416(0.56f * s, -0.52f, -0.72f);
            ci.cancel();
        }
    }

    /** Swing-only animations keep the normal HELD pose and replace just the swing. */
    @Inject(method = "method_3217(Lnet/minecraft/class_4587;Lnet/minecraft/class_1306;F)V",
            at = @At("HEAD"), cancellable = true)
    private void vibelaunch$swing(class_4587 matrices, class_1306 arm, float swingProgress, CallbackInfo ci) {
        // Order sets priority: hand editor, then swing animations, then HandPosition. The first to
        // claim the swing cancels vanilla's and stops the rest.
        if (HandEdit.captureSwing(arm, swingProgress)) {
            // The hand editor takes over this swing.
            ci.cancel();
            return;
        }
        if (Modules.ANIMATIONS.on()
                && SwingAnimations.apply(matrices, Settings.ANIM_STYLE.mode(), swingProgress,
                        arm == class_1306.field_6183 ? 1f : -1f)) {
            ci.cancel();
            return;
        }
        // If nothing claims it, vanilla's swing transform runs.
        if (HandPosition.swing(matrices, arm, swingProgress)) ci.cancel();
    }

    /**
     * Full-pose override (rest position, GUI arm, and swing — see {@link HandEdit}),
     * and the katana replacement for the held item.
     */
    @Inject(method = "method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;"
            + "Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$handEdit(class_1309 entity, class_1799 stack, class_811 ctx, class_4587 matrices,
                                     class_11659 queue, int light, CallbackInfo ci) {
        // Empty stacks skip every edit and render as vanilla.
        if (stack.method_7960()) return;
        // Pose edits go onto the matrices before either renderer runs, so both the katana and
        // vanilla paths see them.
        HandEdit.apply(ctx, matrices);
        HandEdit.swing(ctx, matrices); // paints the editor's swing over whichever path fires
        if (Katana.replaces(stack, ctx)) {
            Katana.render(matrices, queue, light, ctx);
            ci.cancel();
        }
    }

    /** Pop the hand offset pushed by {@link #vibelaunch$knifeArm} after the
     *  arm + held item have rendered — the arm lives inside this call. */
    @Inject(method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;"
            + "FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("RETURN"))
    private void vibelaunch$handPop(class_742 player, float tickProgress, float pitch, class_1268 hand,
                                    float swingProgress, class_1799 item, float equipProgress,
                                    class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
        // The flag ensures only an offset that was actually pushed is popped.
        if (handPushed) {
            matrices.method_22909();
            handPushed = false;
        }
    }

    /**
     * Set at HEAD and cleared by whichever path pops the offset.
     */
    @Unique private boolean handPushed;

    /**
     * Applies the {@link HandPosition} offset for the hand, then takes over the
     * off-hand totem and the main-hand knife, drawing the arm and the item
     * itself.
     */
    @Inject(method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;"
            + "FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$knifeArm(class_742 player, float tickProgress, float pitch, class_1268 hand,
                                     float swingProgress, class_1799 item, float equipProgress,
                                     class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
        // Only the main hand gets the knife treatment.
        boolean knife = hand == class_1268.field_5808 && !player.method_5767()
                && Katana.showsArm(item);
        // The main hand uses the main arm; the off hand uses the opposite arm.
        class_1306 handArm = hand == class_1268.field_5808
                ? player.method_6068() : player.method_6068().method_5928();
        // Whatever this pushes stays on the stack until the RETURN hook or a cancelling path below
        // pops it.
        handPushed = HandPosition.begin(matrices, handArm, swingProgress, !knife);

        // Off-hand totem: draw the off arm and the totem in a custom pose
        // instead of vanilla's.
        if (hand == class_1268.field_5810 && item.method_31574(class_1802.field_8288)
                && !player.method_5767() && Settings.LH_SHOW.on()) {
            class_1306 oArm = player.method_6068().method_5928();
            float oSide = (oArm == class_1306.field_6183) ? 1F : -1F;
            boolean oSlim = player.method_52814().comp_1629() == class_7920.field_41122;
            // This push/pop keeps the arm pose out of the totem pose.
            matrices.method_22903();
            // Wall-clock seconds drive this motion, so it keeps moving independently of tick
            // progress.
            KnifeMotion.offhandPose(matrices, oSide, System.currentTimeMillis() / 1000.0);
            KnifeHold.fistToRoot(matrices, oSide, oSlim);
            class_1007<class_742> renderer = class_310.method_1551().method_1561().method_74405(player);
            class_2960 skin = player.method_52814().comp_1626().comp_3627();
            if (oSide > 0) {
                renderer.method_4220(matrices, queue, light, skin, player.method_74091(class_1664.field_7570));
            } else {
                renderer.method_4221(matrices, queue, light, skin, player.method_74091(class_1664.field_7568));
            }
            matrices.method_22909();
            // Pose the totem itself, then render it through the held-item path.
            matrices.method_22903();
            KnifeMotion.offhandTotem(matrices, oSide, System.currentTimeMillis() / 1000.0);
            ((class_759) (Object) this).method_3233(player, item, class_811.field_4319, matrices, queue, light);
            matrices.method_22909();
            // This path cancels, so the RETURN hook never runs. The offset must be popped here, or
            // the stack stays one level deeper.
            if (handPushed) { matrices.method_22909(); handPushed = false; }
            ci.cancel();
            return;
        }

        // Non-knife items fall through to vanilla. Any pushed offset is popped by the RETURN hook.
        if (!knife) return;

        KnifeRegistry.Def def = KnifeModel.def(Settings.KAT_STYLE.mode());
        GltfModel model = def != null ? KnifeRegistry.model(def) : null;
        // A missing style definition or model also falls back to vanilla rendering, with the
        // offset still pushed.
        if (model == null) return;

        class_1306 arm = player.method_6068();
        float side = (arm == class_1306.field_6183) ? 1F : -1F; // +1 = right hand
        // A slim (Alex) skin uses a different arm fit; wide is the default.
        boolean slim = player.method_52814().comp_1629() == class_7920.field_41122;
        PixelBlades.Knife kind = def.kind();

        // This outer push holds the knife pose for both the arm and the blade. It is popped after
        // the blade renders.
        matrices.method_22903();
        // Knife motion is a transform on the arm; the blade is then parented to
        // the arm so it follows.
        KnifeMotion.fistPose(matrices, side, kind, swingProgress,
                KnifeAnim.heavy(), KnifeAnim.backhand(), KnifeAnim.equipProgress(),
                KnifeAnim.inspectProgress(kind), System.currentTimeMillis() / 1000.0);

        // Draw the arm inside the knife pose; the pop afterwards keeps the
        // fist offset off the blade.
        matrices.method_22903();
        // Kept inside its own push so the arm fit is dropped before the blade is placed.
        KnifeHold.fistToRoot(matrices, side, slim);
        class_1007<class_742> renderer = class_310.method_1551().method_1561().method_74405(player);
        class_2960 skin = player.method_52814().comp_1626().comp_3627();
        if (side > 0) {
            renderer.method_4220(matrices, queue, light, skin, player.method_74091(class_1664.field_7570));
        } else {
            renderer.method_4221(matrices, queue, light, skin, player.method_74091(class_1664.field_7568));
        }
        matrices.method_22909();

        // Assemble the knife in arm-local space: blade axes, user adjust,
        // model placement, then the local open/swing motion.
        KnifeHold.knifeAxes(matrices, side);
        // These transforms compose in call order, so reordering the steps moves the blade.
        KnifeMotion.userAdjust(matrices);
        Katana.placeModel(matrices, def);
        // The returned open values drive the extra part transforms passed to the renderer below.
        float[] open = KnifeMotion.knifeLocal(matrices, kind, def.pivot(),
                KnifeAnim.equipProgress(), KnifeAnim.inspectProgress(kind), swingProgress,
                KnifeAnim.heavy(), KnifeAnim.backhand());
        Katana.offsetModel(matrices, def);

        GltfRender.render(matrices, queue, def.id(), model, light,
                KnifeParts.extra(kind, open));

        // Pop the knife pose, then the hand offset.
        matrices.method_22909();
        // Cancelling skips the RETURN hook, so the hand offset is popped here too.
        if (handPushed) { matrices.method_22909(); handPushed = false; }
        ci.cancel();
    }
}
