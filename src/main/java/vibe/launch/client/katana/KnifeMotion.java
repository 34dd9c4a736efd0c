package vibe.launch.client.katana;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

/**
 * The knife motion system. Three independent layers:
 *
 * <ul>
 *   <li><b>attack strike</b> — the hand strikes forward and comes back,
 *       with key frames matched to each knife kind;</li>
 *   <li><b>equip</b> — every knife draws out with a back-eased arc;</li>
 *   <li><b>inspect</b> — the showcase (karambit spins, butterfly opens the
 *       handles and flips them, kunai twirls).</li>
 * </ul>
 *
 * Frame data is {t, dx, dy, dz, rx, ry, rz}; position in hand-space blocks,
 * rotation in degrees. Times are normalised 0..1.
 */
public final class KnifeMotion {
    /**
     * Static helpers only; no instances.
     */
    private KnifeMotion() {}

    /** Base hand pose: position, the direction the blade points, and its up vector. */
    static final Vector3f HAND = new Vector3f(0.33f, -0.33f, -0.74f);
    /**
     * Right-hand values. Every pose mirrors the x of HAND, DIR and UP by side for the left hand.
     */
    static final Vector3f DIR  = new Vector3f(-0.45f, 0.45f, -0.75f);
    static final Vector3f UP   = new Vector3f(-0.2f, 1.0f, 0.5f);

    /** Tilt of the knife asset in hand space, degrees. */
    public static float TILT = 4.0f;
    /** The knife's heading inside the fist, degrees, around the hand's up axis. */
    public static float TURN = -45.0f;

    /** Smootherstep: the eased curve most of the motion is built on. */
    static float ease(float x) {
        // The clamp matters: callers pass shifted ratios like (inspect - 0.18) / 0.42 that go
        // below 0 or above 1, and these must hold at 0 or 1. Example: ease(0.5) = 0.5.
        x = Math.max(0f, Math.min(1f, x));
        return x * x * x * (x * (x * 6f - 15f) + 10f);
    }

    /** Back-out easing — the overshoot the equip draw-out settles with. */
    static float backOut(float x) {
        x = Math.max(0f, Math.min(1f, x));
        float c1 = 1.5f, c3 = c1 + 1f;
        // Runs 0 to 1 but peaks above 1: with c1 = 1.5 the top is about 1.08 at x = 0.6, then it
        // settles back to 1.
        return 1f + c3 * (float)Math.pow(x - 1f, 3) + c1 * (float)Math.pow(x - 1f, 2);
    }

    /** Sample {t, values...} keys at normalised time, eased between. */
    static float[] frame(float[][] keys, float t) {
        int i = 0;
        while (i < keys.length - 2 && t >= keys[i + 1][0]) i++;
        float[] p = keys[i];
        float[] n = keys[i + 1];
        // The floor avoids dividing by zero when two keys share a time.
        float k = ease((t - p[0]) / Math.max(1e-4f, n[0] - p[0]));
        // The result drops the time column, so v[0] is the first value after t.
        float[] out = new float[p.length - 1];
        for (int c = 0; c < out.length; c++) out[c] = p[c + 1] + (n[c + 1] - p[c + 1]) * k;
        return out;
    }

    /** A unit cosine pulse centred at {@code c}, half-width {@code w}, 0 outside. */
    static float bump(float t, float c, float w) {
        // w must be non-zero. Example: bump(c, c, w) = 1 and bump(c + w/2, c, w) = 0.5.
        float x = (t - c) / w;
        return Math.abs(x) >= 1f ? 0f : 0.5f + 0.5f * (float)Math.cos(x * Math.PI);
    }

    // ───────── attack strike frames (x,y,z slide; rotX,Y,Z tilt) ─────────

    private static final float[][] HOOK = {
        {0.00f, 0, 0, 0, 0, 0, 0},
        {0.18f, 0.07f, 0.05f, 0.03f, 8, -18, -12},   // wind-up, blade cocked
        {0.48f, -0.18f, -0.04f, -0.07f, -6, 30, 18}, // hooked in
        {0.66f, -0.21f, -0.08f, 0.03f, -14, 46, 26}, // deepest point
        {1.00f, 0, 0, 0, 0, 0, 0},
    };
    private static final float[][] DIAG = {
        {0.00f, 0, 0, 0, 0, 0, 0},
        {0.12f, 0.05f, 0.08f, 0, -6, 0, -16},        // coil back and up
        {0.36f, -0.17f, -0.13f, -0.05f, 10, 12, 30}, // diagonal cut
        {1.00f, 0, 0, 0, 0, 0, 0},
    };
    private static final float[][] WIDE = {
        {0.00f, 0, 0, 0, 0, 0, 0},
        {0.20f, 0.13f, 0.03f, 0.04f, 0, -32, -10},   // wind-up
        {0.56f, -0.26f, -0.02f, -0.10f, 0, 42, 20},  // big horizontal slash
        {1.00f, 0, 0, 0, 0, 0, 0},
    };
    private static final float[][] STAB = {
        {0.00f, 0, 0, 0, 0, 0, 0},
        {0.20f, 0.02f, -0.02f, 0.06f, 14, 0, 0},     // pull the arm back
        {0.44f, -0.07f, 0.04f, -0.30f, -68, 0, 0},   // drive forward, tip down
        {0.60f, -0.07f, 0.04f, -0.30f, -68, 0, 0},   // hold
        {1.00f, 0, 0, 0, 0, 0, 0},
    };

    private static float[][] strike(PixelBlades.Knife kind) {
        return switch (kind) {
            case KARAMBIT  -> HOOK;
            case BUTTERFLY -> DIAG;
            case WIDE      -> WIDE;
            case KUNAI     -> STAB;
            // BAYONET, PUSH and OTHER get null and take the fallback branches in fistPose.
            default        -> null;   // the others use the push jab or the generic slash
        };
    }

    // ───────── the first-person pose itself ─────────

    /** Smooth rise over {@code in}, hold, and smooth fall over the last {@code out} of 0..1. */
    static float hold(float t, float in, float out) {
        // in and out must be positive. Example: hold(0.09, 0.18, 0.18) = ease(0.5) * 1 = 0.5, and
        // it is 0 at t = 0 and t = 1.
        return ease(Math.min(1f, t / in)) * ease(Math.min(1f, (1f - t) / out));
    }

    /** Showcase length in seconds. */
    public static float inspectSeconds(PixelBlades.Knife k) {
        return switch (k) {
            case KARAMBIT  -> 2.6f;
            case BUTTERFLY -> 3.4f;
            case WIDE      -> 2.6f;
            case KUNAI     -> 2.2f;
            default        -> 2.4f;
        };
    }

    /**
     * Pack the knife into its fist: position, slash, equip, inspect — one
     * call, every hand. {@code side} is +1 right / -1 left.
     *
     * @param equip   0..1 (≥1 once out)
     * @param inspect 0..1 showcase progress, or negative when not showcasing
     */
    public static void fistPose(class_4587 m, float side, PixelBlades.Knife kind,
                                float swing, boolean heavy, boolean backhand,
                                float equip, float inspect, double time) {
        // Fresh copies, because add and transform below change them in place. Reusing the static
        // vectors would pile up changes every frame.
        Vector3f hand = new Vector3f(HAND.x * side, HAND.y, HAND.z);
        Vector3f dir  = new Vector3f(DIR.x * side, DIR.y, DIR.z);
        Vector3f up   = new Vector3f(UP.x * side, UP.y, UP.z);

        // Idle life.
        hand.add((float)Math.sin(time * 1.1) * 0.004f,
                 (float)Math.sin(time * 1.7) * 0.005f, 0f);

        Quaternionf q = new Quaternionf();

        // Equip: draw out from the side, back-eased overshoot on the way in.
        if (equip < 1f) {
            // k falls from 1 to 0 and dips to about -0.08 near equip 0.6, so the hand briefly
            // passes its rest pose.
            float k = 1f - backOut(equip);
            hand.add(0.14f * side * k, -0.38f * k, 0.06f * k);
            q.rotateZ((float)Math.toRadians(-35f * side * k));
        }

        // Attack slash; knives without strike frames get a push jab or a
        // generic slash. Backhand mirrors light swings (not the kunai stab).
        float[][] strike = strike(kind);
        if (swing > 0f && strike != null) {
            float k = heavy ? 1.3f : 1f;
            // Backhand mirrors only light swings, and never the kunai stab.
            float d = !heavy && backhand && kind != PixelBlades.Knife.KUNAI ? -1f : 1f;
            float[] v = frame(strike, swing);
            hand.add(side * d * v[0] * k, v[1] * k, v[2] * k);
            // Clamped after the heavy scale. Example: the stab's -68 x 1.3 = -88.4 becomes -75.
            q.rotateX((float)Math.toRadians(Math.max(-75f, Math.min(30f, v[3] * k))));
            q.rotateY((float)Math.toRadians(side * d * Math.max(-55f, Math.min(55f, v[4] * k))));
            q.rotateZ((float)Math.toRadians(side * d * Math.max(-35f, Math.min(35f, v[5] * k))));
        } else if (swing > 0f) {
            if (kind == PixelBlades.Knife.PUSH) {
                // sin² is 0 at both ends of the swing and 1 at swing = 0.5.
                float env = (float)Math.pow(Math.sin(swing * Math.PI), 2);
                hand.add(-0.03f * side * env, 0.02f * env,
                         -0.20f * env * (heavy ? 1.3f : 1f));
                q.rotateX((float)Math.toRadians(-12f * env));
            } else {
                float k = heavy ? 1.4f : 1f;
                float d = !heavy && backhand ? -1f : 1f;
                // Columns are t, dx, dy, dz, rz; this slash has no x or y rotation.
                float[][] keys = {
                    {0.00f, 0, 0, 0, 0},
                    {0.20f, 0.05f, 0.05f, 0.01f, -10},
                    {0.55f, -0.17f, -0.07f, -0.04f, 25},
                    {1.00f, 0, 0, 0, 0},
                };
                float[] v = frame(keys, swing);
                hand.add(side * d * v[0] * k, v[1] * k, v[2] * k);
                q.rotateZ((float)Math.toRadians(side * d * Math.max(-30f, Math.min(30f, v[3] * k))));
            }
        }

        // Inspection presentation: knife comes up to eye level and shows off.
        if (inspect >= 0f) {
            // Rises over the first 18% of the showcase, holds, and falls over the last 18%.
            float lift = hold(inspect, 0.18f, 0.18f);
            hand.add(-0.07f * side * lift, 0.06f * lift, 0.04f * lift);
            switch (kind) {
                case KARAMBIT -> {        // small dips as the grip changes
                    hand.add(0, -0.02f * (bump(inspect, 0.17f, 0.06f)
                                        + bump(inspect, 0.65f, 0.05f)), 0);
                }
                case BUTTERFLY -> q.rotateY((float)Math.toRadians(8f * side * lift))
                        .rotateZ((float)Math.toRadians(side * lift
                                * (6f + 4f * (float)Math.sin(inspect * Math.PI * 5))));
                case KUNAI -> {           // toss up, then catch lower
                    q.rotateY((float)Math.toRadians(8f * side * lift));
                    hand.add(0, 0.035f * bump(inspect, 0.22f, 0.07f)
                               - 0.04f * bump(inspect, 0.70f, 0.09f), 0);
                }
                default -> q.rotateY((float)Math.toRadians(10f * side * lift))
                        .rotateZ((float)Math.toRadians(6f * side * lift));
            }
        }

        // Only direction and up are rotated; position changes were already added to hand.
        q.transform(dir);
        q.transform(up);
        KnifeHold.fist(m, hand, dir, up);
    }

    // ───────── showcase: flips, spins, twirls ─────────

    /** Butterfly flip keys: normalised t, then the two handle angles in degrees. */
    private static final float[][] FLIPS = {
        {0.00f, 0, 0}, {0.10f, 0, 0}, {0.22f, 0, -180}, {0.36f, 180, -180},
        {0.50f, 360, -180}, {0.62f, 360, -360}, {0.70f, 360, -540},
        {0.78f, 540, -540}, {0.88f, 720, -720}, {1.00f, 720, -720},
    };

    /**
     * Rotate the pose matrix into knife-local space for the current behaviour.
     *
     * @return the butterfly handle angles in degrees, {0, 0} otherwise
     */
    public static float[] knifeLocal(class_4587 m, PixelBlades.Knife kind,
                                     float[] pivot, float equip, float inspect,
                                     float swing, boolean heavy, boolean backhand) {
        float[] open = new float[]{0, 0};
        boolean flip = Settings.HP_KNIFE_FLIP.on();
        float turn = Settings.HP_KNIFE_TURN.f();
        // PUSH uses a fixed 75° tilt instead of TILT. The karambit skips TILT and TURN, and its
        // flip sense is reversed: no flip means 180°.
        if (kind != PixelBlades.Knife.KARAMBIT) {
            around(m, new float[]{0, 0, 0}, class_7833.field_40714,
                   (kind == PixelBlades.Knife.PUSH ? 75f : TILT) + userTilt());
            m.method_46416(0f, -0.03f, 0f);
            m.method_22907(class_7833.field_40716.rotationDegrees(
                    TURN + (flip ? 180 : 0) + turn));
        } else {
            around(m, new float[]{0, 0, 0}, class_7833.field_40714, userTilt());
            m.method_22907(class_7833.field_40716.rotationDegrees((flip ? 0 : 180) + turn));
        }

        // Kunai showcase: tossed up on an arc while spinning twice.
        if (kind == PixelBlades.Knife.KUNAI && inspect >= 0f) {
            // Maps inspect 0.22..0.70 to p 0..1. The arc 0.8p(1-p) peaks at 0.2 when p = 0.5.
            float p = Math.max(0f,Math.min(1f,(inspect-0.22f)/0.48f));
            if (p>0f && p<1f) {
                m.method_46416(0, 0.8f*p*(1-p), 0);
                // Two full turns about a point 0.14 up, so the kunai ends at its rest orientation.
                around(m, new float[]{0,0.14f,0}, class_7833.field_40714, -720f*ease(p));
            }
            // Returning here keeps the kunai and wide out of the generic turn-over below.
            return open;
        }

        // Wide showcase: turn the blade over and back, with a wobble at the peak.
        if (kind == PixelBlades.Knife.WIDE) {
            if (inspect >= 0f) {
                float[] v = frame(new float[][]{
                    {0f,0,0},{0.12f,0,0},{0.36f,95,-14},{0.56f,88,-12},{0.78f,-28,6},{0.92f,0,0},{1f,0,0}
                }, inspect);
                // A ±4° wobble, non-zero only for inspect between 0.34 and 0.58.
                float w = 4f*(float)Math.sin(inspect*Math.PI*6)*bump(inspect,0.46f,0.12f);
                around(m, new float[]{0,0,0}, class_7833.field_40714, v[1]);
                around(m, new float[]{0,0,0}, class_7833.field_40716, v[0]+w);
            }
            return open;
        }

        // Other knives: turn the blade over and back once.
        if (kind != PixelBlades.Knife.KARAMBIT
            && kind != PixelBlades.Knife.BUTTERFLY
            && inspect >= 0f) {
            // Maps inspect 0.15..0.85 to p. sin(pπ) goes 0 → 1 → 0, so the blade reaches 180°
            // halfway and returns. This runs for BAYONET, PUSH and OTHER.
            float p=ease((inspect-0.15f)/0.70f);
            around(m,new float[]{0,0,0},class_7833.field_40716,180f*(float)Math.sin(p*Math.PI));
        }

        if (kind == PixelBlades.Knife.KARAMBIT) {
            float s = 0;
            // One turn that finishes by equip 0.8. The showcase adds two turns over 0.18..0.60 and
            // one over 0.66..0.82. Each total is a whole number of turns, so the knife ends at
            // rest.
            if (equip < 1f) s += 360f * (1f - ease(equip / 0.80f));
            if (inspect >= 0f)
                s += 720f * ease((inspect - 0.18f) / 0.42f)
                   + 360f * ease((inspect - 0.66f) / 0.16f);
            if (s != 0f) around(m, pivot, class_7833.field_40718, -s);
        } else if (kind == PixelBlades.Knife.BUTTERFLY) {
            if (equip < 1f) {
                // The handles start fully open at 180° and close by equip 0.85.
                float o = 180f * (1f - ease(equip / 0.85f));
                open = new float[]{o, -o};
            }
            // Showcase angles replace any equip angles.
            if (inspect >= 0f) {
                float[] v = frame(FLIPS, inspect);
                open = new float[]{v[0], v[1]};
            }
            // Only the first handle angle turns the whole knife. Both angles go back to the caller
            // for the handle nodes.
            if (open[0] != 0)
                around(m, pivot, class_7833.field_40718, -open[0]);
        }
        return open;
    }

    /** The idle off-hand fist, slightly outward and lower than the main hand. */
    public static void offhandPose(class_4587 m, float side, double time) {
        // The off hand sits 0.04 further out and 0.06 lower than the main hand.
        Vector3f hand = new Vector3f((HAND.x + 0.04f) * side, HAND.y - 0.06f, HAND.z);
        // The 0.6 phase offset keeps the off hand swaying out of step with the main hand.
        hand.add((float)Math.sin(time * 1.1 + 0.6) * 0.004f,
                 (float)Math.sin(time * 1.7 + 0.6) * 0.005f, 0f);
        KnifeHold.fist(m, hand,
                new Vector3f(DIR.x * side, DIR.y, DIR.z),
                new Vector3f(UP.x * side, UP.y, UP.z));
    }

    /** Places a totem in the off hand with the same idle sway as {@code offhandPose}. */
    public static void offhandTotem(class_4587 m, float side, double time) {
        // Same sway terms and phase as offhandPose, so a totem and a fist move alike.
        m.method_46416(side * 0.25f + (float)Math.sin(time * 1.1 + 0.6) * 0.004f,
                -0.19f + (float)Math.sin(time * 1.7 + 0.6) * 0.005f, -0.72f);
        m.method_22905(0.62f, 0.62f, 0.62f);
    }

    /** Current dial tilt, honouring the module gate. */
    static float userTilt() {
        // Zero when the hand-position module is off, so the dial has no effect then.
        return Modules.HAND_POS.on() ? Settings.HP_KNIFE_TILT.f() : 0f;
    }

    /** User position and size adjustment, applied when the hand-position module is on. */
    public static void userAdjust(class_4587 m) {
        if (!Modules.HAND_POS.on()) return;
        m.method_46416(Settings.HP_KNIFE_X.f(), Settings.HP_KNIFE_Y.f(),
                       Settings.HP_KNIFE_Z.f());
        float s = Settings.HP_KNIFE_SIZE.f();
        // Scaling after the translate means the X/Y/Z offset itself is not scaled.
        m.method_22905(s, s, s);
    }

    /** Rotate about {@code axis} through point {@code p}. */
    static void around(class_4587 m, float[] p, class_7833 axis, float deg) {
        // Translate to p, rotate, translate back: a rotation about p. With p = {0, 0, 0} it is a
        // plain rotation.
        m.method_46416(p[0], p[1], p[2]);
        m.method_22907(axis.rotationDegrees(deg));
        m.method_46416(-p[0], -p[1], -p[2]);
    }
}
