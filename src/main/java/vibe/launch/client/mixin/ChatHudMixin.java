/*
 * Rewrites each chat message before the chat HUD takes it in. The @ModifyVariable at HEAD with
 * argsOnly replaces the incoming message argument, so everything later in that method stores and
 * draws the rewritten line.
 */
package vibe.launch.client.mixin;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import vibe.launch.client.Modules;
import vibe.launch.client.VibeTheme;

@Mixin(class_338.class)
public abstract class ChatHudMixin {
    /**
     * A 24-hour clock with minutes, read from LocalTime.now() when the line is handled.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    /** Chat Helper: each incoming line gets the time it arrived; a line naming the own player turns the accent colour. */
    @ModifyVariable(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
            at = @At("HEAD"), argsOnly = true)
    private class_2561 vibelaunch$chatHelper(class_2561 message) {
        // With Chat Helper off, the argument passes through untouched, without a timestamp or
        // colour.
        if (!Modules.CHAT_HELPER.on()) return message;
        // An empty root holds the timestamp as its first sibling and the message as its second.
        class_5250 line = class_2561.method_43473()
                .method_10852(class_2561.method_43470("[" + LocalTime.now().format(TIME) + "] ").method_54663(VibeTheme.MUTED & 0xFFFFFF))
                .method_10852(message);
        // The time keeps its own colour; the message takes the accent where its own style sets none.
        String name = class_310.method_1551().method_1548().method_1676();
        // The name test is a plain case-sensitive substring match on the message's text, so the
        // name inside a longer word also counts. The & 0xFFFFFF drops the top byte, for example
        // 0xFFAABBCC becomes 0xAABBCC.
        return message.getString().contains(name) ? line.method_54663(VibeTheme.accent() & 0xFFFFFF) : line;
    }
}
