package vibe.launch.client.mixin;

import net.minecraft.class_10426;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import vibe.launch.client.HitColor;
import vibe.launch.client.katana.Katana;

/**
 * Renders the katana in place of the third-person held item when
 * {@link Katana#replacesThirdPerson} asks for it. The render state is read as
 * {@link HitColor.Tracked} to learn which entity is being drawn, and the inner
 * {@code itemState.method_65604(...)} call inside {@code method_4192} is redirected.
 */
@Mixin(class_989.class)
public abstract class HeldItemFeatureRendererMixin {

    /**
     * Target signature:
     * <pre>
     * method_4192(class_10426 state, class_10444 itemState, class_1799 item,
     *             class_1306 arm, class_4587 matrices,
     *             class_11659 renderer, int light)
     * </pre>
     */
    @Redirect(
            method = "method_4192(Lnet/minecraft/class_10426;Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_1306;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_10444;method_65604(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;III)V"
            )
    )
    private void vibelaunch$knife(class_10444 itemState, class_4587 matrices, class_11659 queue,
                                  int light, int overlay, int outline,
                                  class_10426 state, class_10444 is, class_1799 stack,
                                  class_1306 arm, class_4587 callMatrices,
                                  class_11659 callQueue, int callLight) {
        // The cast requires every render state reaching here to implement HitColor.Tracked. The
        // parameters after outline capture the enclosing method's arguments and must match its
        // signature in order.
        if (Katana.replacesThirdPerson(stack, ((HitColor.Tracked) state).vibelaunch$entityId())) {
            Katana.renderThirdPerson(matrices, queue, light, arm);
        } else {
            // Non-katana items make the original call with unchanged arguments. Overlay and
            // outline are used only on this path.
            itemState.method_65604(matrices, queue, light, overlay, outline);
        }
    }
}
