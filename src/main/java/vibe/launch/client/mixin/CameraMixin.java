/*
 * Runs after the vanilla camera update has finished, so any pose vanilla set for the third-person
 * view is overwritten rather than adjusted. Only when free look is active and the view is third
 * person are three shadowed calls made, in a fixed order: angles, then position, then a backward
 * offset. In first person or with free look off, vanilla's result stands unchanged.
 */
package vibe.launch.client.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import vibe.launch.client.FreeLook;
import vibe.launch.client.Settings;

/**
 * Aims the third-person camera along the free-look angles, at the free-look distance, while
 * {@link FreeLook#active()}; the player's own heading is left to {@link EntityMixin}.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {
    @Shadow protected abstract void method_19325(float yaw, float pitch);

    @Shadow protected abstract void method_19322(class_243 pos);

    @Shadow protected abstract void method_19324(float f, float g, float h);

    /**
     * The body never runs, because Mixin binds the call to the target class's own method. The
     * throw exists only so that a non-abstract private method compiles.
     */
    @Shadow private float method_19318(float distance) { throw new AssertionError(); }

    /**
     * TAIL means vanilla has already placed and backed off the camera, which is why the whole pose
     * must be set again below.
     */
    @Inject(method = "method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", at = @At("TAIL"))
    private void vibelaunch$freeLook(class_1922 area, class_1297 entity, boolean thirdPerson, boolean inverseView,
                                     float tickProgress, CallbackInfo ci) {
        // Redone from the eyes at TAIL, so vanilla's back-off along the player's look is replaced.
        if (!FreeLook.active() || !thirdPerson) return;
        method_19325(FreeLook.yaw(), FreeLook.pitch());
        // The position is reset before the offset is applied, so the back-off starts from this
        // point and not from where vanilla left the camera.
        method_19322(entity.method_5836(tickProgress));
        // The negative sign pushes the camera backwards. It runs after the new angles are set, so
        // the offset follows the free-look direction instead of the player's.
        method_19324(-method_19318(Settings.FL_DISTANCE.f()), 0f, 0f);
    }
}
