/*
 * When the item-shaders module is on, rewrites the id passed to the texture manager's lookup.
 * Either of two glint ids then resolves to a texture in the vibelaunch namespace, and all other
 * ids pass through unchanged.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

/** Redirects the vanilla enchantment-glint texture lookups to Vibe Launch's own glint textures. */
@Mixin(class_1060.class)
public abstract class TextureManagerMixin {
    /**
     * Indexed by Settings.SHADER_MODE.mode(), so this order decides which mode number picks which
     * texture.
     */
    private static final String[] SHADERS = {"nebula", "stars", "web", "galaxy", "aurora"};

    @ModifyVariable(method = "method_4619(Lnet/minecraft/class_2960;)Lnet/minecraft/class_1044;",
            at = @At("HEAD"), argsOnly = true)
    private class_2960 vibelaunch$shader(class_2960 id) {
        if (!Modules.ITEM_SHADERS.on()) return id;
        if (id.equals(class_918.field_43087) || id.equals(class_918.field_43086)) {
            // The mode is clamped to 0..4 instead of throwing, so -1 gives nebula and 9 gives
            // aurora.
            String name = SHADERS[Math.max(0, Math.min(SHADERS.length - 1, Settings.SHADER_MODE.mode()))];
            // For example, mode 2 builds vibelaunch:textures/misc/glint_web.png.
            return class_2960.method_60655("vibelaunch", "textures/misc/glint_" + name + ".png");
        }
        return id;
    }
}
