/*
 * Maps a world point to GUI pixel coordinates. It takes the point's offset from the camera and
 * rewrites it in a camera basis built from yaw and pitch, then divides by depth and scales by a
 * focal length from the field-of-view setting.
 */
package vibe.launch.client.hud;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

/** Projects a 3D world position to GUI coordinates. */
public final class Screen3d {
    private Screen3d() {}

    /** {x, y, depth} on screen, or null if behind the camera. */
    public static float[] project(class_243 p, int width, int height) {
        class_310 mc = class_310.method_1551();
        class_4184 cam = mc.field_1773.method_19418();
        class_243 c = cam.method_71156();
        double dx = p.field_1352 - c.field_1352, dy = p.field_1351 - c.field_1351, dz = p.field_1350 - c.field_1350;
        double yaw = Math.toRadians(cam.method_19330());
        double pitch = Math.toRadians(cam.method_19329());
        // basis from yaw/pitch (Minecraft convention)
        double fx = -Math.sin(yaw) * Math.cos(pitch);
        double fy = -Math.sin(pitch);
        double fz = Math.cos(yaw) * Math.cos(pitch);
        // The right axis has no vertical part, so only yaw turns it.
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double ux = -Math.sin(yaw) * Math.sin(pitch);
        double uy = Math.cos(pitch);
        double uz = Math.cos(yaw) * Math.sin(pitch);
        double z = dx * fx + dy * fy + dz * fz;
        // Depths under 0.1 count as behind the camera, which keeps the divide by z finite and
        // positive.
        if (z < 0.1) return null;
        double x = dx * rx + dz * rz;
        double y = dx * ux + dy * uy + dz * uz;
        double fov = Math.toRadians(mc.field_1690.method_41808().method_41753());
        // Focal length in pixels: with fov 70 and height 480, f = 240 / tan(35°) ≈ 343.
        double f = (height / 2.0) / Math.tan(fov / 2.0);
        // Screen y is subtracted because GUI y grows downward while the up axis points up.
        return new float[] {
            (float) (width / 2.0 + (x / z) * f),
            (float) (height / 2.0 - (y / z) * f),
            (float) z
        };
    }
}
