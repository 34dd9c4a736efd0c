package vibe.launch.client.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.FreeLook;

/**
 * Redirects mouse movement to the free-look camera while it is active, leaving
 * the player's heading untouched.
 */
@Mixin(class_1297.class)
public abstract class EntityMixin {

    @Inject(method = "method_5872(DD)V", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$freeLook(double dx, double dy, CallbackInfo ci) {
        // Only the local player's turns are diverted; other entities turn as usual. Cancelling
        // keeps the player's own yaw and pitch fixed while the free-look camera turns.
        if (FreeLook.active() && (Object) this == class_310.method_1551().field_1724) {
            FreeLook.turn(dx, dy);
            ci.cancel();
        }
    }
}
