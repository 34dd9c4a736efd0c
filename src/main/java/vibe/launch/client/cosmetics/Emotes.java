package vibe.launch.client.cosmetics;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * The wheel emotes — short-lived arm / leg / head motion.
 * Played through {@link SharedCosmetics} so everyone sees it; applied onto the
 * body-pose transforms each frame and faded out near the end of the duration
 * so the body always settles back to rest cleanly.
 */
public final class Emotes {
    /**
     * The index in this array is the emote id sent to other players, so keep the order fixed. Its
     * length bounds the ids that play and remote accept.
     */
    public static final String[] NAMES = {
        "Я тебя могу",
        "67",
        "Фортнайт",
        "Flexin",
        "Привет",
        "Хлопки",
        "Ура",
        "Поклон",
        "Салют",
        "Робот"
    };

    /** How long an emote plays. */
    public static final long DURATION_MS = 4000L;

    private record Playing(int id, long start) {}

    /**
     * Keyed by player UUID, so a player has at most one emote at a time and a new one replaces the
     * old.
     */
    private static final Map<UUID, Playing> ACTIVE = new ConcurrentHashMap<>();

    private Emotes() {}

    /** Play one locally and broadcast it. */
    public static void play(int id) {
        class_746 p = class_310.method_1551().field_1724;
        // With no local player or an id out of range, nothing is recorded or broadcast.
        if (p == null || id < 0 || id >= NAMES.length) return;
        // Recorded locally before broadcasting, so your own model starts at once.
        ACTIVE.put(p.method_5667(), new Playing(id, System.currentTimeMillis()));
        SharedCosmetics.sendEmote(id);
    }

    /** Track a remote player's emote. The same emote may arrive more than once;
     *  an id match with a nearby start means it's the SAME emote, so ignore it
     *  rather than resetting the clock. */
    public static void remote(UUID uuid, int id, long ageMs) {
        Playing cur = ACTIVE.get(uuid);
        // Backdating by the reported age makes a late copy resume mid-way. With age 1000, start is
        // now minus 1000 and 3000 ms remain. A negative age counts as 0.
        long start = System.currentTimeMillis() - Math.max(0L, ageMs);
        // A copy sent at age 200 and one arriving 700 ms later at age 900 both give the same
        // start, so the second is ignored. This check runs before the range check.
        if (cur != null && cur.id == id && Math.abs(cur.start - start) < 1500) return;
        // An age of DURATION_MS or more means the emote is already over.
        if (id < 0 || id >= NAMES.length || ageMs >= DURATION_MS) return;
        ACTIVE.put(uuid, new Playing(id, start));
    }

    /** Blends the playing emote of the entity {@code entityId} into the model's
     *  pose; the `k` blend lets the emote ride on top of the existing pose. */
    public static void apply(class_591 model, int entityId) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null || ACTIVE.isEmpty()) return;
        class_1297 ent = world.method_8469(entityId);
        if (!(ent instanceof class_1657 pl)) return;
        Playing pa = ACTIVE.get(pl.method_5667());
        if (pa == null) return;
        long elapsed = System.currentTimeMillis() - pa.start;
        // Entries are only cleared here, when that player's model is posed after the end.
        if (elapsed > DURATION_MS) { ACTIVE.remove(pl.method_5667()); return; }
        float t = elapsed / 1000f;
        // Easing: fade IN fast (0.25s) and OUT near the end (0.3s) so motion
        // settles naturally instead of dropping to rest on the last frame.
        float k = Math.min(1f, t / 0.25f) * Math.min(1f, (4f - t) / 0.3f);
        class_630 ra = model.field_3401, la = model.field_27433, he = model.field_3398;
        // These cases follow the order of NAMES.
        switch (pa.id) {
            case 0 -> dance(MOGU, t, ra, la, he, k); // Я тебя могу — keyframed dance
            case 1 -> { // 67 — sway
                float s = (float) Math.sin(t * 7.5) * 0.4f;
                set(ra, -0.95f + s,  0.25f, 0.10f, k);
                set(la, -0.95f - s, -0.25f, -0.10f, k);
                set(he, (float) Math.sin(t * 3.75) * 0.08f, (float) Math.sin(t * 7.5) * 0.12f, 0f, k);
            }
            case 2 -> { // Фортнайт — both arms forward, swinging
                float s = (float) Math.sin(t * Math.PI * 2.0); // one bounce left-right per second
                set(ra, -1.3f - 0.35f * s,  0.45f, 0.20f, k);
                set(la, -1.3f + 0.35f * s, -0.45f, -0.20f, k);
                // a slight head bob toward the stretch
                set(he, 0.10f - 0.08f * Math.abs(s), 0.20f * s, 0f, k);
            }
            case 3 -> dance(FLEX, t, ra, la, he, k); // Flexin — keyframed flex
            case 4 -> { // Привет — friendly wave: right arm up, hand waving
                float w = (float) Math.sin(t * 9f) * 0.35f;
                set(ra, -2.7f,  0.10f, 0.25f + w, k); // arm overhead, waving
                set(he, 0.05f, 0.10f, 0.12f, k);      // head tilts toward the wave
            }
            case 5 -> { // Хлопки — claps: hands together at chest
                float c = (float) Math.abs(Math.sin(t * Math.PI * 2.5)); // quick claps
                set(ra, -1.35f, -0.15f - 0.45f * c, 0f, k); // both arms forward, hands meet
                set(la, -1.35f,  0.15f + 0.45f * c, 0f, k);
                set(he, -0.1f, 0f, 0f, k);
            }
            case 6 -> { // Ура — both arms straight UP, little cheer shake
                float b = (float) Math.sin(t * 6f) * 0.25f;
                set(ra, -2.9f, 0f, 0.35f + b, k);  // both arms overhead, slightly out
                set(la, -2.9f, 0f, -0.35f - b, k);
                set(he, -0.35f, 0f, 0f, k); // look up
            }
            case 7 -> { // Поклон — bow low, then straighten
                // d rises from 0 to 1 over the first 0.8 s and falls back to 0 between 2.8 s and
                // 3.6 s. At t=0.4, d=0.5.
                float d = Math.min(1f, t / 0.8f) * Math.min(1f, (3.6f - t) / 0.8f);
                set(ra, -1.1f, -0.7f, 0f, k); // right hand across the chest
                set(la, 0.35f * d, 0f, -0.10f, k); // left eases back with the bow
                set(he, 0.80f * Math.max(0, d), 0f, 0f, k); // deep bow that eases to upright as the emote ends
            }
            case 8 -> { // Салют — salute: right arm to the brow
                set(ra, -2.4f, -0.75f, 0.1f, k); // raise up + across toward the forehead
                set(he, -0.05f, 0.1f, 0f, k);    // eyes forward
            }
            case 9 -> { // Робот — choppy stiff motion
                // With t=1.3, r=1.25 and a=sin(2.5π)=1, so the pose jumps rather than glides.
                float r = (float) Math.floor(t * 4) / 4f; // quarter-second steps
                float a = (float) Math.sin(r * Math.PI * 2);
                set(ra, -1.57f * Math.max(0, a), 0f, 0.15f, k); // stiff arm raises
                set(la, -1.57f * Math.max(0, -a), 0f, -0.15f, k);
                set(he, 0f, 0.45f * a, 0f, k); // stepped head turns
            }
            default -> {}
        }
        // Dance, Fortnite and flex also move the legs, but only while standing
        // still: fade the leg motion out with the player's horizontal speed.
        if (pa.id == 0 || pa.id == 2 || pa.id == 3) {
            double vx = pl.method_18798().method_37267();
            // A speed of 0.05 gives still=0.4. At 1/12 (about 0.083) or more, the legs are left to
            // the walk pose.
            float still = 1f - Math.min(1f, (float) vx * 12f); // 1 still → 0 walking
            float s2 = k * still;
            // Near-zero weights skip the leg writes entirely.
            if (s2 > 0.001f) {
                if (pa.id == 2) {
                    float ls = (float) Math.sin(t * Math.PI * 2.0);
                    set(model.field_3392, -1.35f * Math.max(0, ls), 0f,  0.05f, s2);
                    set(model.field_3397, -1.35f * Math.max(0, -ls), 0f, -0.05f, s2);
                } else if (pa.id == 0) {
                    float ls = (float) Math.sin(t * Math.PI * 2.0);
                    set(model.field_3392, -0.30f * Math.max(0, ls),  0f, 0.10f + 0.07f * ls, s2);
                    set(model.field_3397, -0.30f * Math.max(0, -ls), 0f, -0.10f + 0.07f * ls, s2);
                } else {
                    float ls = (float) Math.sin(t * Math.PI * 4.0); // double-time steps in place
                    set(model.field_3392, -0.55f * Math.max(0, ls),  0.1f, 0.14f, s2);
                    set(model.field_3397, -0.55f * Math.max(0, -ls), -0.1f, -0.14f, s2);
                }
            }
        }
    }

    // ---- keyframed dance/flex (smoothstep-interpolated) ----
    // Format per keyframe: {time, rarm p,y,r, larm p,y,r, head p,y,r} in rad.
    // Every segment is cubic-eased between two key poses.

    private static final float[][] MOGU = { // arms + head dance
        // t,    ra.p, ra.y, ra.r,    la.p, la.y, la.r,    he.p, he.y, he.r
        {0.00f, 0,     0,    0,      0,    0,    0,      0,    0,    0},
        {0.35f, -2.3f, 0.55f,0,      0.10f,0,    -0.15f, -0.10f,0,   0.12f}, // right arm sweeps up, head leans to it
        {0.85f, -2.3f, 0.55f,0,      0.10f,0,    -0.15f,  0.05f,0.15f, 0.12f},
        {1.20f, -0.35f,0,    1.0f,   -0.35f,0,   -1.0f,  -0.20f,0,    0},     // arms wide
        {1.55f,  0.35f,0,    0.30f, -0.60f,0,    -0.30f, 0,   -0.20f, -0.15f},
        {1.90f,  -0.60f,0,   0.30f,  0.35f,0,    -0.30f, 0,    0.20f,  0.15f},
        {2.30f, -2.7f, -0.2f,0.35f,  0.25f,0,    -0.20f,-0.15f,0.10f,  0},     // right arm punches up
        {2.55f, -2.7f, -0.2f,0.05f,  0.25f,0,    -0.20f,-0.15f,0.10f,  0},
        {2.95f, -2.25f, 0.45f, 0,   -2.25f,-0.45f, 0,  -0.10f,0,    0},     // HANDS CLAP — arms forward, together
        {3.30f, -1.35f,  0.50f,0,   -1.35f,-0.50f, 0,   0.10f, 0,   0},     // hands pull apart
        {3.65f, -2.85f, 0,     0.60f,-1.10f,0.85f, 0,  -0.20f,-0.20f,-0.10f}, // arms up, head bobs
        {4.00f, 0,     0,      0,    0,    0,      0,   0,     0,    0},       // settle
    };

    private static final float[][] FLEX = { // arms + head to a beat
        {0.00f, 0,     0,    0,      0,    0,    0,      0,    0,    0},
        // alternating arm swings
        {0.25f, -0.90f,0,    0.35f,  0.40f,0,   -0.35f, 0.15f,0,   0.10f},
        {0.50f,  0.40f,0,    0.35f, -0.90f,0,   -0.35f,-0.05f,0,  -0.10f},
        {0.75f, -0.90f,0,    0.35f,  0.40f,0,   -0.35f, 0.15f,0,   0.10f},
        {1.00f,  0.40f,0,    0.35f, -0.90f,0,   -0.35f,-0.05f,0,  -0.10f},
        // arms out to the sides
        {1.30f, -0.30f,0,    1.6f,  -0.30f,0,   -1.6f,  0.10f,0,   0},
        {1.55f, -0.30f,0,    1.1f,  -0.30f,0,   -1.1f, -0.10f,0,   0},
        {1.80f, -0.30f,0,    1.6f,  -0.30f,0,   -1.6f,  0.10f,0,   0},
        // one arm overhead at a time
        {2.10f, -2.9f, 0,    0.30f, 0.20f, 0,   -0.20f,-0.20f,0.30f, 0.15f},
        {2.40f,  0.20f,0,    0.20f,-2.9f, 0,   -0.30f,-0.20f,-0.30f,-0.15f},
        {2.70f, -2.9f, 0,    0.30f, 0.20f, 0,   -0.20f,-0.20f,0.30f, 0.15f},
        {3.00f,  0.20f,0,    0.20f,-2.9f, 0,   -0.30f,-0.20f,-0.30f,-0.15f},
        // both arms up and out, then settle
        {3.35f, -2.2f, 0,    2.2f, -2.2f, 0,   -2.2f, -0.15f,0,   0},
        {3.65f, -2.0f, 0,    2.35f,-2.0f, 0,   -2.35f,-0.10f,0,   0},
        {4.00f, 0,     0,    0,    0,    0,    0,      0,    0,    0},
    };

    /** Sample a keyframe track at time {@code t}, smoothstep-blended, into the
     *  arm and head transforms. `k` is the fade strength. */
    private static void dance(float[][] tr, float t, class_630 ra, class_630 la, class_630 he, float k) {
        // The search stops at tr.length-2 so b always exists. Past the last key, u clamps to 1 and
        // holds the final pose. In MOGU, t=1.0 picks the 0.85 to 1.20 segment.
        int i = 0; while (i < tr.length - 2 && t >= tr[i + 1][0]) i++;
        float[] a = tr[i], b = tr[i + 1];
        // The 0.001 floor avoids dividing by zero when two keys share a time.
        float u = Math.max(0, Math.min(1, (t - a[0]) / Math.max(0.001f, b[0] - a[0])));
        // u=0.25 becomes 0.15625 and u=0.5 stays 0.5, so motion eases in and out of each key.
        u = u * u * (3f - 2f * u); // smoothstep ease
        float[] v = new float[9];
        for (int j = 0; j < 9; j++) v[j] = a[j + 1] + (b[j + 1] - a[j + 1]) * u;
        set(ra, v[0], v[1], v[2], k);
        set(la, v[3], v[4], v[5], k);
        set(he, v[6], v[7], v[8], k);
    }

    /** Blend a part's rotation toward a target by strength k. */
    private static void set(class_630 p, float pitch, float yaw, float roll, float k) {
        // k=1 replaces the angle, k=0 leaves it, and 0.5 lands halfway. This lets emotes ride on
        // the current pose.
        p.field_3654 += (pitch - p.field_3654) * k;
        p.field_3675 += (yaw   - p.field_3675) * k;
        p.field_3674 += (roll  - p.field_3674) * k;
    }
}
