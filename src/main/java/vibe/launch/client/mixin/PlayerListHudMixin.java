/*
 * When the tab-customizer module is on, replaces the player list's ping bars with the latency
 * number, drawn right-aligned in one of three colors.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.Modules;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    /** Swap the ping bars for a plain number, color-coded by latency. */
    @Inject(method = "method_1923(Lnet/minecraft/class_332;IIILnet/minecraft/class_640;)V", at = @At("HEAD"), cancellable = true)
    private void vibelaunch$pingNumber(class_332 ctx, int width, int x, int y, class_640 entry, CallbackInfo ci) {
        // With the module off, this returns before cancelling, so vanilla draws its bars.
        if (!Modules.TAB_CUSTOMIZER.on()) return;
        ci.cancel();
        int ping = entry.method_2959();
        // Below 80 picks the first color, 80 to 159 the second, and 160 or more the third; for
        // example, 120 gives 0xFFF3D35C.
        int color = ping < 80 ? 0xFF6BE38F : ping < 160 ? 0xFFF3D35C : 0xFFFF6B6B;
        String s = String.valueOf(ping);
        class_327 f = class_310.method_1551().field_1772;
        // The text's right edge ends at x + width - 1. For example, x 100, width 13 and a 12-pixel
        // string start drawing at 100.
        ctx.method_25303(f, s, x + width - 1 - f.method_1727(s), y, color);
    }
}
