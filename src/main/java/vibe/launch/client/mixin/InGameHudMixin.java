package vibe.launch.client.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.Crosshairs;
import vibe.launch.client.Modules;
import vibe.launch.client.hud.HotbarHud;

@Mixin(class_329.class)
public abstract class InGameHudMixin {

    /**
     * Replaces the vanilla crosshair with the custom one in first person.
     */
    @Inject(method = "method_1736(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$crosshair(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        if (!Modules.CROSSHAIR.on()) return; // leave the vanilla/other-mod crosshair untouched
        class_310 client = class_310.method_1551();
        if (!client.field_1690.method_31044().method_31034()) return; // not first person → vanilla wins
        if (client.field_61504.method_72776()) return;                 // left to vanilla
        // The cancel comes only after every bail-out check, so vanilla draws whenever any check
        // fails.
        ci.cancel();                                                   // suppress vanilla
        // Drawn at the point vanilla's crosshair would have been.
        Crosshairs.render(ctx);
    }

    /** Hide the active-effect HUD icons. */
    @Inject(method = "method_1765(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true)
    private void vibelaunch$hideEffects(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        // With POTIONS on, the whole icon pass is skipped.
        if (Modules.POTIONS.on()) ci.cancel();
    }

    /** Let {@link HotbarHud} draw the hotbar when it handles it. */
    @Inject(method = "method_1759(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void vibelaunch$hotbar(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        // If HotbarHud.render returns false, the vanilla hotbar still draws even with the module
        // on. require = 0 lets the mixin load if this target is absent.
        if (Modules.HOTBAR.on() && HotbarHud.render(ctx)) ci.cancel();
    }

    /** Drop the vignette (Render Tweaks). */
    @Inject(method = "method_1735(Lnet/minecraft/class_332;Lnet/minecraft/class_1297;)V",
            at = @At("HEAD"), cancellable = true)
    private void vibelaunch$noVignette(class_332 ctx, class_1297 entity, CallbackInfo ci) {
        if (Modules.RENDER_TWEAKS.on()) ci.cancel();
    }
}
