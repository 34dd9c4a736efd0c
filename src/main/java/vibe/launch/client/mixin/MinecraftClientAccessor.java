/*
 * Exposes setters for two client fields, the session and the game-profile future. @Mutable lets
 * Mixin write them even if they are declared final.
 */
package vibe.launch.client.mixin;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Allows swapping the session and the game-profile future.
 */
@Mixin(class_310.class)
public interface MinecraftClientAccessor {
    @Mutable @Accessor("field_1726") void vibelaunch$setSession(class_320 session);

    /**
     * Callers pass the profile lookup as a CompletableFuture of ProfileResult, not as a finished
     * value.
     */
    @Mutable @Accessor("field_45899") void vibelaunch$setGameProfileFuture(CompletableFuture<ProfileResult> future);
}
