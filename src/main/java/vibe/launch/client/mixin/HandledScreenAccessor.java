/*
 * Mixin interface that generates getters for four int fields of a container screen; callers cast a
 * screen to it to read them.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a container screen's panel position and size. */
@Mixin(class_465.class)
public interface HandledScreenAccessor {

    @Accessor("field_2776")
    int vibe$x();

    @Accessor("field_2800")
    int vibe$y();

    @Accessor("field_2792")
    int vibe$width();

    @Accessor("field_2779")
    int vibe$height();
}
