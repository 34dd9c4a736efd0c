/*
 * Records when each entity id was hit and turns the elapsed time into a vertex tint that fades
 * from the configured color back to white. HITS is a concurrent map filled by hit and pruned
 * lazily by tint once an entry has expired. multiply combines two ARGB colors channel by channel.
 */
package vibe.launch.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Tints an entity with the configured color on hit and fades back. */
public final class HitColor {

    /** Exposes a stored entity id. */
    public interface Tracked {
        int vibelaunch$entityId();
        void vibelaunch$setEntityId(int id);
    }

    /**
     * Maps each entity id to its hit time in milliseconds; entries stay until tint sees that they
     * have expired.
     */
    private static final Map<Integer, Long> HITS = new ConcurrentHashMap<>();

    private HitColor() {
    }

    public static void hit(int entityId) {
        if (Modules.HIT_COLOR.on()) {
            HITS.put(entityId, System.currentTimeMillis());
        }
    }

    /** Vertex tint for entity rendering. */
    public static int tint(int entityId) {
        Long t0 = HITS.get(entityId);
        if (t0 == null || !Modules.HIT_COLOR.on()) {
            // -1 is 0xFFFFFFFF, opaque white, which leaves colors unchanged under multiply.
            return -1;
        }
        float p = (float) (System.currentTimeMillis() - t0) / (float) Settings.HC_DURATION.get();
        if (p >= 1f) {
            HITS.remove(entityId);
            return -1;
        }
        // Example: opacity 1 and p = 0.5 give k = 0.75, so a channel of 0 becomes 255 + (0 - 255)
        // * 0.75 = 63.
        float k = Settings.HC_OPACITY.f() * (1f - p * p);
        int c = Settings.HC_COLOR.colorValue();
        int r = (int) (255 + (((c >> 16) & 255) - 255) * k);
        int g = (int) (255 + (((c >> 8) & 255) - 255) * k);
        int b = (int) (255 + ((c & 255) - 255) * k);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** ARGB multiply (white composite = identity). */
    public static int multiply(int a, int b) {
        // Each channel is a*b/255, so a white b returns a unchanged, and a black b clears the
        // channel.
        int al = (a >>> 24) * (b >>> 24) / 255;
        int r = ((a >> 16) & 255) * ((b >> 16) & 255) / 255;
        int g = ((a >> 8) & 255) * ((b >> 8) & 255) / 255;
        int bl = (a & 255) * (b & 255) / 255;
        return (al << 24) | (r << 16) | (g << 8) | bl;
    }
}
