/*
 * Cancels the elytra feature's render method at its head whenever Cosmetics.hidesElytra says so
 * for the render state. Nothing of that method runs for the entity then, and in every other case
 * rendering continues as vanilla.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.cosmetics.Cosmetics;

/** Hides the elytra while the loadout's wings stand in for it ({@link Cosmetics#hidesElytra}). */
@Mixin(class_979.class)
public abstract class ElytraFeatureRendererMixin {

    /**
     * cancellable = true is what allows ci.cancel(). At HEAD, a cancel skips the entire method
     * body.
     */
    @Inject(method = "method_4199(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10034;FF)V",
            at = @At("HEAD"), cancellable = true)
    private void vibelaunch$wings(class_4587 matrices, class_11659 queue, int light, class_10034 state,
                                  float limbAngle, float limbDistance, CallbackInfo ci) {
        // The decision rests only on the state argument; the matrices, queue, light and limb
        // values are not read.
        if (Cosmetics.hidesElytra(state)) ci.cancel();
    }
}
