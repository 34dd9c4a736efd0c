package vibe.launch.client.mixin;

import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import vibe.launch.client.screen.VibePauseScreen;
import vibe.launch.client.screen.VibeTitleScreen;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Shadow public class_638 field_1687;

    // Swap the vanilla screen as it's being opened: the custom title screen for the main menu
    // (incl. a null screen with no world loaded), and the custom pause screen while in-game.
    @ModifyVariable(method = "method_1507(Lnet/minecraft/class_437;)V", at = @At("HEAD"), argsOnly = true)
    private class_437 vibelaunch$replaceTitle(class_437 next) {
        // A null screen counts as the main menu only while no world is loaded; in-game it just
        // closes the current screen.
        boolean mainMenu = next instanceof class_442 || (next == null && field_1687 == null);
        if (mainMenu) return new VibeTitleScreen();
        // Only pause screens where method_53558 is true are swapped; the rest pass through
        // unchanged.
        if (next instanceof class_433 pause && pause.method_53558()) return new VibePauseScreen();
        return next;
    }
}
