/*
 * Static helpers for waypoint markers: draw passes icons on to WaypointsPage.icon, and arrow fills
 * a rotated triangle one pixel at a time.
 */
package vibe.launch.client.screen;

import net.minecraft.class_332;

public final class WaypointIcons {
    private WaypointIcons() {
    }

    public static void draw(class_332 ctx, int index, float x, float y,
            float scale, int color) {
        WaypointsPage.icon(ctx, index, x, y, scale, color);
    }

    public static void arrow(class_332 ctx, float cx, float cy, float angle, float size, int color) {
        double a = Math.toRadians(angle);
        float sin = (float) Math.sin(a);
        float cos = (float) Math.cos(a);
        // Samples every half pixel so rotation leaves no holes; the half-width grows from 0 at the
        // tip to 0.8 size at the base, and angle 0 puts the tip at cy - size, 90 at cx + size.
        for (float t = -size; t <= size; t += 0.5f) {
            float half = ((t + size) / (2f * size)) * size * 0.8f;
            for (float u = -half; u <= half; u += 0.5f) {
                float px = cx + u * cos - t * sin;
                float py = cy + u * sin + t * cos;
                ctx.method_25294(Math.round(px), Math.round(py), Math.round(px) + 1, Math.round(py) + 1, color);
            }
        }
    }
}
