/*
 * Adds an entity id to each living-entity render state through the HitColor.Tracked interface, so
 * per-entity hit tinting can find its entity.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_10042;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import vibe.launch.client.HitColor;

@Mixin(class_10042.class)
public abstract class LivingEntityRenderStateMixin implements HitColor.Tracked {
    /**
     * Starts at -1 and stays there until a setter call stores a real id.
     */
    @Unique private int vibelaunch$entityId = -1;

    @Override public int vibelaunch$entityId() { return vibelaunch$entityId; }
    @Override public void vibelaunch$setEntityId(int id) { vibelaunch$entityId = id; }
}
