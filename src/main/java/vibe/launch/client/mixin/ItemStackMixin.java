package vibe.launch.client.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

/**
 * Gives the stacks in the local player's hands an enchantment glint, but only
 * when BOTH Item Shaders and Hand Shaders are on.
 */
@Mixin(class_1799.class)
public abstract class ItemStackMixin {

    @Inject(method = "method_7958()Z", at = @At("RETURN"), cancellable = true)
    private void vibelaunch$shaderGlint(CallbackInfoReturnable<Boolean> cir) {
        // Stacks that already glint are left alone; this hook only turns glint on, never off.
        if (cir.getReturnValueZ()) return;
        if (!Modules.ITEM_SHADERS.on() || !Settings.SHADER_HANDS.on()) return;
        class_310 client = class_310.method_1551();
        // Null checks cover calls made before the client or the player exists.
        class_746 p = client != null ? client.field_1724 : null;
        Object self = this;
        // Identity comparison: only the exact stack objects held match, not equal copies
        // elsewhere.
        if (p != null && (self == p.method_6047() || self == p.method_6079()))
            cir.setReturnValue(true);
    }
}
