package vibe.launch.client.mixin;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;
import vibe.launch.client.VibeLaunchClient;

/** Applies the zoom multiplier to the rendered field of view while zooming. */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true)
    private void vibelaunch$zoom(class_4184 camera, float tickDelta, boolean changingFov,
                                 CallbackInfoReturnable<Float> cir) {
        // Applied at RETURN, so it divides whatever FOV vanilla computed. Example: 70 with a
        // factor of 4 becomes 17.5.
        if (VibeLaunchClient.isZooming())
            cir.setReturnValue(cir.getReturnValue() / Settings.ZOOM_FACTOR.f());
    }

    /**
     * Disables the hurt camera tilt when {@link Modules#RENDER_TWEAKS} is enabled.
     */
    @Inject(method = "method_3198(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$noHurtCam(class_4587 matrices, float tickProgress, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole tilt transform.
        if (Modules.RENDER_TWEAKS.on()) ci.cancel();
    }

    /**
     * Stretches the projection toward the configured aspect ratio when
     * {@link Modules#ASPECT_RATIO} is on.
     *
     * <p>This is a post-multiply applied to the returned projection matrix
     * rather than a re-derivation of the projection. The target ratio comes
     * from the {@link Settings#AR_MODE} cycle, or {@link Settings#AR_CUSTOM}.
     */
    @Inject(method = "method_22973(F)Lorg/joml/Matrix4f;", at = @At("RETURN"), require = 0)
    private void vibelaunch$aspect(float fov, CallbackInfoReturnable<Matrix4f> cir) {
        // require = 0 lets the mixin load even if this target is absent; the stretch then never
        // applies.
        if (!Modules.ASPECT_RATIO.on()) return;
        class_1041 win = class_310.method_1551().method_22683();
        // A height of zero or less skips the stretch, so the division below never has a zero
        // divisor.
        if (win.method_4506() <= 0) return;
        // Example: 1920×1080 gives 1.778. With a 4:3 target, the X scale below is 1.778 / 1.333 ≈
        // 1.33.
        float window = (float) win.method_4489() / (float) win.method_4506();
        // Modes 0 to 4 are fixed presets; any other mode value uses the custom ratio.
        float target = switch (Settings.AR_MODE.mode()) {
            case 0 -> 16f / 9f;
            case 1 -> 16f / 10f;
            case 2 -> 4f / 3f;
            case 3 -> 5f / 4f;
            case 4 -> 21f / 9f;
            default -> Settings.AR_CUSTOM.f();
        };
        // Scale only the horizontal term of the projection toward the target
        // ratio; Y is left alone, so the vertical FOV is unchanged.
        cir.getReturnValue().scaleLocal(window / target, 1f, 1f);
    }
}
