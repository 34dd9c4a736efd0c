/*
 * Tracks a free-look camera direction in static state: tick switches it on and off as the key
 * condition changes, and turn adds mouse movement to yaw and pitch, which other code reads through
 * the getters.
 */
package vibe.launch.client;

import net.minecraft.class_310;
import net.minecraft.class_5498;

/**
 * Free-look: while the key is held (module on, no screen open) the camera has
 * its own look direction, independent of the player, and the view switches to
 * third person; on release the previous perspective is restored.
 */
public final class FreeLook {
    private static boolean active;
    private static float yaw, pitch;            // camera look direction (deg)
    private static class_5498 before;

    private FreeLook() {}

    public static boolean active() { return active; }
    public static float yaw() { return yaw; }
    public static float pitch() { return pitch; }

    public static void tick(class_310 client) {
        boolean want = Modules.FREE_LOOK.on() && client.field_1724 != null
                && client.field_1755 == null && VibeLaunchClient.freeLookKey.method_1434();
        // Acting only on a change seeds the direction and saves the perspective once per press, so
        // holding the key never resets them.
        if (want == active) return;
        active = want;
        if (active) {
            // start the camera where the player looks: no startup jerk
            yaw = client.field_1724.method_36454();
            pitch = client.field_1724.method_36455();
            before = client.field_1690.method_31044();
            client.field_1690.method_31043(class_5498.field_26665); // third-person view
        } else {
            // restore the previous perspective
            if (before != null) client.field_1690.method_31043(before);
        }
    }

    /** Feed mouse movement into the camera. */
    public static void turn(double dx, double dy) {
        // Each unit of movement turns 0.15 degrees, so dx of 100 adds 15; pitch is clamped to ±90
        // and yaw is not wrapped.
        yaw += (float)dx * 0.15f;
        pitch = Math.max(-90f, Math.min(90f, pitch + (float)dy * 0.15f));
    }
}
