/*
 * Moves the fire overlay down by a configured height while its method runs, and skips a second
 * overlay method when its module is on. The HEAD and RETURN hooks on the fire method share one
 * static offset, so each shift is paired with an undo.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_1058;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

@Mixin(class_4603.class)
public abstract class InGameOverlayRendererMixin {

    /** How far the fire overlay was moved down this frame; undone at RETURN. */
    private static float applied;

    @Inject(method = "method_23070(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1058;)V", at = @At("HEAD"))
    private static void vibelaunch$lowerFire(class_4587 matrices, class_4597 consumers, class_1058 sprite,
            CallbackInfo ci) {
        // Recomputed on every call, so with the module off this is 0 and both translations do
        // nothing. For example, a height of 0.3 moves the overlay by -0.3 and then back.
        applied = Modules.LOW_FIRE.on() ? Settings.LOW_FIRE_HEIGHT.f() : 0f;
        matrices.method_46416(0f, -applied, 0f);
    }

    @Inject(method = "method_23069(Lnet/minecraft/class_310;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;)V", at = @At("HEAD"), cancellable = true)
    private static void vibelaunch$noFluid(class_310 client, class_4587 matrices, class_4597 consumers, CallbackInfo ci) {
        if (Modules.NO_FLUID.on()) ci.cancel();
    }

    /** Undo the offset so the rest of the overlay renders in place. */
    @Inject(method = "method_23070(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1058;)V", at = @At("RETURN"))
    private static void vibelaunch$restoreFire(class_4587 matrices, class_4597 consumers, class_1058 sprite,
            CallbackInfo ci) {
        // Adds back exactly the amount subtracted at HEAD, even if the setting changed in between.
        matrices.method_46416(0f, applied, 0f);
    }
}
