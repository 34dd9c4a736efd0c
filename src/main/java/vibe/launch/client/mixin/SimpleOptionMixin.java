/*
 * While Fullbright.inLightmapUpdate is set, makes one option's getter return Fullbright.GAMMA
 * instead of its stored value. All other options, and reads made outside that flag, behave
 * normally.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_310;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vibe.launch.client.Fullbright;

@Mixin(class_7172.class)
public abstract class SimpleOptionMixin<T> {
    @Inject(method = "method_41753()Ljava/lang/Object;", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$fullbright(CallbackInfoReturnable<T> cir) {
        if (!Fullbright.inLightmapUpdate) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null) return; // options not loaded yet
        // An identity check picks out the option returned by method_42473. The unchecked cast
        // relies on GAMMA matching that option's value type.
        if ((Object) this == (Object) mc.field_1690.method_42473()) cir.setReturnValue((T) Fullbright.GAMMA);
    }
}
