package vibe.launch.client.mixin;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4608;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vibe.launch.client.HitColor;
import vibe.launch.client.Modules;

/**
 * Renderer-level hooks: nametag visibility and the hit-flash color.
 */
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    /** Force-show your own nametag when not in first person. */
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;D)Z", at = @At("RETURN"), cancellable = true)
    private void vibelaunch$selfNametag(class_1309 entity, double distSq, CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN, so vanilla's answer stands unless every check below passes; it can only
        // force the tag on, never hide it.
        class_310 mc = class_310.method_1551();
        // only your own body
        if (Modules.SELF_NAMETAG.on() && entity == mc.field_1724
                && !mc.field_1690.method_31044().method_31034() // not first person
                && !mc.field_1690.field_1842) {
            cir.setReturnValue(true);
        }
    }

    /** Tint the body while it's in its hit window. */
    @Inject(method = "method_62484(Lnet/minecraft/class_10042;)I", at = @At("RETURN"), cancellable = true)
    private void vibelaunch$hitColor(class_10042 state, CallbackInfoReturnable<Integer> cir) {
        // HitColor.tint returns -1 when the entity has no active hit window, and vanilla's color
        // is then left untouched.
        int tint = HitColor.tint(((HitColor.Tracked) state).vibelaunch$entityId());
        // The tint is combined with vanilla's result rather than replacing it.
        if (tint != -1) cir.setReturnValue(HitColor.multiply(cir.getReturnValue(), tint));
    }

    /** Keep the white overlay but drop vanilla's red hurt flash while the hit tint is active. */
    @Inject(method = "method_23622(Lnet/minecraft/class_10042;F)I", at = @At("RETURN"), cancellable = true)
    private static void vibelaunch$noRedFlash(class_10042 state, float whiteOverlayProgress,
                                              CallbackInfoReturnable<Integer> cir) {
        // Rebuilds the overlay from the white progress alone, with a fixed 10 as the second value
        // in place of vanilla's hurt input.
        if (HitColor.tint(((HitColor.Tracked) state).vibelaunch$entityId()) != -1)
            cir.setReturnValue(class_4608.method_23625(class_4608.method_23210(whiteOverlayProgress), 10));
    }

    /** Remember which entity this render state belongs to, so the hit tint is per-entity. */
    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void vibelaunch$rememberId(class_1309 entity, class_10042 state, float partialTick, CallbackInfo ci) {
        ((HitColor.Tracked) state).vibelaunch$setEntityId(entity.method_5628());
    }
}
