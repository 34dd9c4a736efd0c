/*
 * Runs Emotes.apply after the player model's pose update from a render state finishes, so the rest
 * of that method cannot overwrite its changes.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_10055;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.cosmetics.Emotes;

@Mixin(class_591.class)
public abstract class PlayerEntityModelMixin {
    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void vibelaunch$emote(class_10055 state, CallbackInfo ci) {
        // The cast through Object is needed because this mixin class is not a class_591 at compile
        // time.
        Emotes.apply((class_591) (Object) this, state.field_53528);
    }
}
