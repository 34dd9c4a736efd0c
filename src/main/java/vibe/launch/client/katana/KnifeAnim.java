package vibe.launch.client.katana;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vibe.launch.client.Modules;
import vibe.launch.client.Settings;

public final class KnifeAnim {

    private KnifeAnim() {}

    private static final Logger LOG = LoggerFactory.getLogger("VibeLaunch");

    /** Starts the inspect animation with the knife of the current style. */
    static void inspect() {
        inspectStart = System.currentTimeMillis();
        int s = Settings.KAT_STYLE.mode();
        // The min keeps an out-of-range style from indexing past STYLES in this log line.
        LOG.info("Осмотр клинка: вид {} ({}), нож: {}", s, KatanaModel.STYLES[Math.min(s, KatanaModel.STYLES.length - 1)], PixelBlades.knife(s));
    }

    private static int lastSlot = -1;
    private static class_1799 lastStack = class_1799.field_8037;

    /** «anime equip»: weapon change in the hand — OUR knife type (if it is ours) */
    public static void tick(class_310 mc) {
        class_746 p = mc.field_1724;
        if (p == null) return;

        int slot = p.method_31548().method_67532();
        class_1799 holding = p.method_6047();
        // equip a knife if the slot or the item has really changed
        if ((slot != lastSlot || !class_1799.method_7984(holding, lastStack))
                && Modules.KATANA.on() && !holding.method_7960()
                && holding.method_31573(class_3489.field_42611)
                && PixelBlades.knife(Settings.KAT_STYLE.mode()) != PixelBlades.Knife.NONE) {
            equipStart = System.currentTimeMillis();
            inspectStart = -1L;   // an equip interrupts inspect
        }
        // the knife style has been switched — start the equip too
        int style = Settings.KAT_STYLE.mode();
        // lastStyle starts at -1, so the first tick only records the style and does not play an
        // equip at start-up.
        if (style != lastStyle && lastStyle >= 0 && PixelBlades.knife(style) != PixelBlades.Knife.NONE) {
            equipStart = System.currentTimeMillis();
            inspectStart = -1L;
        }
        lastStyle = style;

        lastSlot = slot;
        lastStack = holding.method_7972();

        // the edge of a swing: every next swing — in a new «hand» for the pair animation
        boolean swinging = p.field_6252;
        if (swinging && !wasSwinging) {
            // a swing started at (almost) full cooldown counts as heavy
            heavy = prevCooldown > 0.9f;
            // Flips on every new swing, so the swings alternate 1-2-1-2.
            backhand = !backhand;    // switch the hand — a new animation block
            inspectStart = -1L;
        }
        wasSwinging = swinging;
        prevCooldown = p.method_7261(0f);
    }

    private static boolean wasSwinging;
    private static float prevCooldown = 1f;
    private static boolean heavy;
    private static boolean backhand;

    /** whether the last swing was fully charged. */
    public static boolean heavy() { return heavy; }

    /** «anime combo»: the swing switches the hand 1-2-1-2 (pair animation). */
    public static boolean backhand() { return backhand; }

    /** equip progress: 0→1 over 700 ms since equipping; 1 — no animation. */
    public static float equipProgress() {
        if (equipStart < 0) return 1f;
        // Counts ms since equipStart; 350 ms gives 0.5.
        float k = (System.currentTimeMillis() - equipStart) / 700f;
        if (k >= 1f) { equipStart = -1L; return 1f; }
        return k;
    }

    private static long equipStart = -1L;
    private static int lastStyle = -1;

    /** inspect progress 0→1, or −1 if there is no animation. */
    public static float inspectProgress(PixelBlades.Knife knife) {
        if (inspectStart < 0) return -1f;
        float k = (System.currentTimeMillis() - inspectStart) / 1000f / KnifeMotion.inspectSeconds(knife);
        if (k >= 1f) { inspectStart = -1L; return -1f; }
        return k;
    }

    /** a soft ease-in-out (smootherstep) */
    private static float ease(float x) {
        x = Math.max(0f, Math.min(1f, x));
        // Computes 6x⁵ − 15x⁴ + 10x³, which has a flat start and end; x = 0.5 gives 0.5.
        return x * x * x * (x * (x * 6f - 15f) + 10f);
    }

    /** an ease with an overshoot before settling — for the equip */
    private static float backOut(float x) {
        x = Math.max(0f, Math.min(1f, x));
        // At x = 0 the result is 1 − 2.4 + 1.4 = 0, and at x = 1 it is 1. In between it passes 1,
        // for example x = 0.8 gives about 1.037, which is the overshoot.
        float c1 = 1.4f, c3 = c1 + 1f;
        return 1f + c3 * (float)Math.pow(x - 1f, 3) + c1 * (float)Math.pow(x - 1f, 2);
    }

    /** tilt/roll angle of the knife model for the item model. */
    static float swing(int style) {
        PixelBlades.Knife knife = PixelBlades.knife(style);
        // ONLY the Butterfly has its own effect: half a spin (180°) after the equip
        if (knife != PixelBlades.Knife.BUTTERFLY) return 0f;
        long now = System.currentTimeMillis();
        // Clears back to 180° to 0° over 620 ms; this reads equipStart without clearing it, so
        // apply() is what resets it to -1 after the same 620 ms.
        if (equipStart > 0) {
            float k = Math.min(1f, (now - equipStart) / 620f);
            return 180f * (1f - ease(k));
        }
        if (inspectStart < 0) return 0f;
        float k = (now - inspectStart) / 1000f / duration(PixelBlades.Knife.BUTTERFLY);
        if (k >= 1f) return 0f;
        // The turn only runs between 10% and 90% of the inspect, and the knife rests at the ends.
        float e = ease(Math.max(0f, Math.min(1f, (k - 0.10f) / 0.80f)));
        // swings 0 → 180 → 0 → 180 over the inspect
        return 180f * (0.5f - 0.5f * (float)Math.cos(e * Math.PI * 3.0));
    }

    /** lifts and tilts the arm while the knife is inspected. */
    public static void armPose(class_4587 m) {
        int style = Settings.KAT_STYLE.mode();
        if (inspectStart >= 0 && PixelBlades.knife(style) != PixelBlades.Knife.NONE) {
            float k = (System.currentTimeMillis() - inspectStart) / 1000f / duration(PixelBlades.knife(style));
            if (k >= 1f) return;
            // Rises over the first 1/3.2 (about 31%) of the inspect and falls over the last 31%;
            // both factors are 1 in the middle, so k = 0.5 gives full lift.
            float lift = ease(Math.min(1f, k * 3.2f)) * ease(Math.min(1f, (1f - k) * 3.2f));
            m.method_46416(-0.08f * lift, 0.14f * lift, 0.06f * lift);
            m.method_22907(class_7833.field_40714.rotationDegrees(-14f * lift));
            m.method_22907(class_7833.field_40718.rotationDegrees(10f * lift));
        }
    }

    /** where the knife is actually held (the karambit is turned blade-forward). */
    static void grip(class_4587 m, int style) {
        if (PixelBlades.knife(style) != PixelBlades.Knife.KARAMBIT || !KnifeModel.has(style)) return;
        float py = KnifeModel.pivot(style) / 16f;
        m.method_46416(0f, py, 0f);
        m.method_22907(class_7833.field_40718.rotationDegrees(165f));
        m.method_46416(0f, -py, 0f);
    }

    /** a rotation around the knife pivot */
    private static void around(class_4587 m, float py, class_7833 ax, float deg) {
        float y = py / 16f;
        m.method_46416(0f, y, 0f);
        m.method_22907(ax.rotationDegrees(deg));
        m.method_46416(0f, -y, 0f);
    }

    /** idle, equip and inspect transforms of the knife; false if the style has no knife. */
    static boolean apply(class_4587 m, int style) {
        PixelBlades.Knife knife = PixelBlades.knife(style);
        if (knife == PixelBlades.Knife.NONE) return false;
        long now = System.currentTimeMillis();
        // Uses the model pivot when a model exists and the pixel blade pivot otherwise.
        float py = KnifeModel.has(style) ? KnifeModel.pivot(style) : PixelBlades.pivotY(style);
        // the lazy «breath» of the holding hand
        double t = now / 1000.0;
        m.method_46416(0f, (float)Math.sin(t * 1.3) * 0.004f, 0f);
        m.method_22907(class_7833.field_40718.rotationDegrees((float)Math.sin(t * 0.9) * 1.0f));

        // the EQUIP animation: appear from below, blade-first to your face and an arc settle
        if (equipStart > 0) {
            // A start value of -1 means no equip is running, so only a positive start is timed.
            float k = (now - equipStart) / 620f;
            if (k >= 1f) {
                equipStart = -1L;
            } else {
                float e = backOut(k);                       // settle with a small overshoot
                m.method_46416(0f, -0.35f * (1f - e), 0.05f * (1f - e));   // from below
                around(m, py, class_7833.field_40714, 70f * (1f - e)); // blade-first to your face
                if (knife == PixelBlades.Knife.BUTTERFLY || knife == PixelBlades.Knife.KARAMBIT) around(m, py, class_7833.field_40718, 360f * (1f - e)); // a full spin
            }
        }
        // Returns true with no inspect running, because the style still has a knife.
        if (inspectStart < 0) return true;
        // the inspect animation
        float k = (now - inspectStart) / 1000f / duration(knife);
        if (k >= 1f) { inspectStart = -1L; return true; }

        float lift = ease(Math.min(1f, k * 3.2f)) * ease(Math.min(1f, (1f - k) * 3.2f));
        m.method_46416(-0.16f * lift, 0.12f * lift, 0.18f * lift);
        m.method_22907(class_7833.field_40714.rotationDegrees(-28f * lift));
        m.method_22907(class_7833.field_40716.rotationDegrees(-25f * lift));

        // The spin runs from 15% to 85% of the inspect and stays still at both ends.
        float spin = ease(Math.max(0f, Math.min(1f, (k - 0.15f) / 0.70f)));
        switch (knife) {
            case BUTTERFLY -> {
                around(m, py, class_7833.field_40716, 540f * spin);
                around(m, py, class_7833.field_40718, (float)Math.sin(spin * Math.PI * 3) * 25f);
            }
            case KARAMBIT -> around(m, py, class_7833.field_40718, 720f * spin);
            case BAYONET -> {
                around(m, py, class_7833.field_40716, 360f * spin);
                around(m, py, class_7833.field_40714, (float)Math.sin(spin * Math.PI) * -30f);
            }
            case PUSH, DAGGER -> around(m, py, class_7833.field_40714, 360f * spin); // a spin on the fingers
            case FLIP -> {
                around(m, py, class_7833.field_40716, 360f * spin);
                around(m, py, class_7833.field_40718, (float)Math.sin(spin * Math.PI) * 30f);
            }
            default -> around(m, py, class_7833.field_40716, (float)Math.sin(spin * Math.PI) * 180f);
        }
        return true;
    }

    /** duration of the full inspect animation. */
    private static float duration(PixelBlades.Knife knife) {
        // Gives the inspect length in seconds, so k is elapsed seconds divided by this.
        return switch (knife) {
            case KARAMBIT -> 2.10f;
            case BUTTERFLY -> 2.80f;
            case PUSH -> 1.60f;
            case DAGGER -> 1.90f;
            default -> 2.30f;
        };
    }

    private static long inspectStart = -1L;
}
