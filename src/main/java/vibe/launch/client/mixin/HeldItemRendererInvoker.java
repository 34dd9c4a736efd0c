/*
 * Lets other code call a non-public arm-rendering method on the held-item renderer by casting the
 * renderer to this interface.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Grants access to the first-person arm render. */
@Mixin(class_759.class)
public interface HeldItemRendererInvoker {

    /**
     * The parameter order and types must match the target method for the invoker to bind.
     */
    @Invoker("method_3219")
    void vibe$renderArmHoldingItem(class_4587 matrices, class_11659 queue, int light,
                                   float equipProgress, float swingProgress, class_1306 arm);
}
