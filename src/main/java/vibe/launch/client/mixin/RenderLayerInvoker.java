/*
 * Exposes the layer class's static factory method_75940, which builds a layer from a name and a
 * setup object.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_12247;
import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Access to vanilla's RenderLayer factory. */
@Mixin(class_1921.class)
public interface RenderLayerInvoker {
    @Invoker("method_75940")
    static class_1921 vibelaunch$of(String name, class_12247 setup) {
        // Mixin replaces this body, so the throw runs only if the invoker is not applied.
        throw new AssertionError();
    }
}
