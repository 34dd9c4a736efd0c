/*
 * Sets a static flag on Fullbright only while the lightmap update method runs, so other code can
 * tell it is inside that update.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.Fullbright;
import vibe.launch.client.Modules;

/** Tells {@link Fullbright} when the lightmap is being rebuilt. */
@Mixin(class_765.class)
public abstract class LightmapTextureManagerMixin {

    @Inject(method = "method_3313(F)V", at = @At("HEAD"))
    private void vibelaunch$begin(float delta, CallbackInfo ci) {
        // Set to the module state rather than true, so the flag stays false while the module is
        // off.
        Fullbright.inLightmapUpdate = Modules.FULL_BRIGHT.on();
    }

    @Inject(method = "method_3313(F)V", at = @At("RETURN"))
    private void vibelaunch$end(float delta, CallbackInfo ci) {
        // Reset on return so that reads after the update see false.
        Fullbright.inLightmapUpdate = false;
    }
}
