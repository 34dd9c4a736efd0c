/*
 * Counts left-button presses by hooking the start of a mouse-button handler and calling
 * ClickCounter.click() once for each matching event.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_11910;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.hud.ClickCounter;

@Mixin(class_312.class)
public abstract class MouseMixin {
    @Inject(method = "method_1601(JLnet/minecraft/class_11910;I)V", at = @At("HEAD"))
    private void vibelaunch$countClick(long window, class_11910 input, int action, CallbackInfo ci) {
        // Only button 0 with action 1 (a GLFW press) counts. Releases and other buttons fall
        // through, and the handler is never cancelled.
        if (input.comp_4801() == 0 && action == 1) ClickCounter.click(); // left-button press
    }
}
