/*
 * Intercepts the calls to method_58694 inside method_65596 and routes their results through
 * Totems.model. Each call receives the stack, the entity passed to method_65596, and the value the
 * original read would have given. The original read still happens first, so its value is always on
 * hand as the fallback.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_811;
import net.minecraft.class_9331;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import vibe.launch.client.cosmetics.Totems;

/**
 * Gives the totem of undying the model of the holder's cosmetic totem ({@link Totems#model}),
 * by redirecting the read of the stack's item model component inside {@code method_65596}.
 */
@Mixin(class_10442.class)
public abstract class ItemModelManagerMixin {

    @Redirect(
            method = "method_65596(Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1799;method_58694(Lnet/minecraft/class_9331;)Ljava/lang/Object;"
            )
    )
    private Object vibelaunch$totem(class_1799 stack, class_9331<?> type,
                                    class_10444 state, class_1799 s, class_811 ctx,
                                    class_1937 world, class_1309 entity, int seed) {
        // Totems.model returns the stack's own model for anything that is not a totem.
        return Totems.model(stack, entity, stack.method_58694(type));
    }
}
