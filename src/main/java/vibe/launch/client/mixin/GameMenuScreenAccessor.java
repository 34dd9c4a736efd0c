package vibe.launch.client.mixin;

import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the in-game menu's "show menu" flag. */
@Mixin(class_433.class)
public interface GameMenuScreenAccessor {
    /**
     * The string must match the runtime field name exactly, or the accessor fails to apply.
     */
    @Accessor("field_19319")
    boolean vibelaunch$showMenu();
}
