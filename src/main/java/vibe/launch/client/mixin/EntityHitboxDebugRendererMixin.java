/*
 * Skips a hitbox-drawing method at its start whenever the hitbox customizer reports on; otherwise
 * the method runs as normal.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_12021;
import net.minecraft.class_12155;
import net.minecraft.class_4604;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.Modules;

/**
 * Stops vanilla drawing hitboxes while the hitbox customizer is on.
 */
@Mixin(class_12155.class)
public abstract class EntityHitboxDebugRendererMixin {

    /**
     * The camera, store, frustum and tick arguments only match the target signature and are never
     * read.
     */
    @Inject(method = "method_23109(DDDLnet/minecraft/class_12021;Lnet/minecraft/class_4604;F)V",
            at = @At("HEAD"), cancellable = true)
    private void vibelaunch$replace(double cameraX, double cameraY, double cameraZ,
                                    class_12021 store, class_4604 frustum, float tickProgress,
                                    CallbackInfo ci) {
        if (Modules.HITBOX_CUSTOMIZER.on()) ci.cancel();
    }
}
