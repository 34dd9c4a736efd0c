package vibe.launch.client.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vibe.launch.client.Modules;
import vibe.launch.client.ParticleFx;
import vibe.launch.client.Settings;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /**
     * Scale how many ticks the local player's swing takes by the swing speed
     * setting while Animations is on (never below one tick).
     */
    @Inject(method = "method_6028()I", at = @At("RETURN"), cancellable = true)
    private void vibelaunch$slowSwing(CallbackInfoReturnable<Integer> cir) {
        if (!Modules.ANIMATIONS.on()) return;
        // Other entities keep vanilla swing length.
        if ((Object) this != class_310.method_1551().field_1724) return;
        // Example: a 6-tick swing at speed 1.5 becomes 9 ticks. At 0.05 it rounds to 0, so the
        // floor raises it to 1.
        cir.setReturnValue(Math.max(1, Math.round(cir.getReturnValue() * Settings.SWING_SPEED.f())));
    }

    /** Vanilla entity event 35 = the totem of undying popped: hand the entity to
     *  {@link ParticleFx} for its totem effect. */
    @Inject(method = "method_5711(B)V", at = @At("HEAD"), require = 0)
    private void vibelaunch$totemParticles(byte status, CallbackInfo ci) {
        // This hook never cancels, so vanilla still handles every status, including 35. require =
        // 0 lets the mixin load if the target is absent.
        if (status == (byte) 35) ParticleFx.onTotem((class_1309) (Object) this);
    }
}
