package vibe.launch.client.mixin;

import net.minecraft.class_641;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a server pinned at the very top of the multiplayer list.
 * After the saved list loads, find the server by address (adding it if missing), move it to index 0
 * and save. Never re-adds a duplicate.
 */
@Mixin(class_641.class)
public abstract class ServerListMixin {

    @Shadow public abstract int method_2984();
    @Shadow public abstract class_642 method_2982(int index);
    @Shadow public abstract void method_2988(class_642 entry, boolean copy);
    @Shadow public abstract void method_2985(int from, int to);
    @Shadow public abstract void method_2987();

    @Inject(method = "method_2981()V", at = @At("RETURN"))
    private void vibelaunch$pinServer(CallbackInfo ci) {
        // -1 means the address was not found.
        int at = -1;
        for (int i = 0; i < method_2984(); i++) {
            // Ignoring case and surrounding spaces lets a hand-edited entry still match, so no
            // duplicate is added.
            if ("play.pinned.example".equalsIgnoreCase(method_2982(i).field_3761.trim())) { at = i; break; }
        }
        // Returning here also skips the save when nothing changed.
        if (at == 0) return;                                            // already pinned
        // The new entry is appended, so its index is the new size minus one.
        if (at < 0) { method_2988(new class_642("Pinned Server", "play.pinned.example",
                class_642.class_8678.field_45611), false); at = method_2984() - 1; }
        // One step at a time keeps the others' order; from index 3, three swaps bring it to 0.
        for (int i = at; i > 0; i--) method_2985(i, i - 1);             // move up to index 0
        method_2987();                                                  // save the list
    }
}
