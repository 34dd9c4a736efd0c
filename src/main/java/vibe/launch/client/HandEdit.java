/*
 * Repositions first-person held items and remembers each hand's final pose so an on-screen box
 * around the item can be computed later. For every item render, apply optionally translates,
 * rotates and scales the matrix stack, then copies the resulting matrix into LAST and stamps
 * LAST_TIME for that hand. captureSwing stores a swing progress that the next matching swing call
 * uses once, and that call also overwrites LAST. screenRect asks ndcBounds to project a box of
 * item corners through the remembered matrix, and gets null if apply has not run for that hand
 * within 250 ms. Per-hand raw values live in the config map and are read and repaired by get and
 * reset.
 */
package vibe.launch.client;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Hand / sword transform editor. */
public final class HandEdit {

    /**
     * MAIN and OFF are both config map keys and handOf results; in LAST and LAST_TIME, index 0 is
     * MAIN and 1 is OFF.
     */
    public static final String MAIN = "main";
    public static final String OFF = "off";

    private HandEdit() {
    }

    // [x, y, z, rotX, rotY, rotZ, scale]
    private static final double[] DEFAULT = {0, 0, 0, 0, 0, 0, 1};
    /**
     * Shared static state: written during rendering by apply and swing, read by ndcBounds.
     */
    private static final Matrix4f[] LAST = {new Matrix4f(), new Matrix4f()};
    /**
     * Only apply updates these stamps, so a swing-only update never counts as fresh; they start at
     * 0, so ndcBounds returns null until the first apply.
     */
    private static final long[] LAST_TIME = new long[2];

    // pending swing progress, -1 when nothing is captured
    private static float swingP = -1f;
    private static class_1306 swingArm = class_1306.field_6183;

    /** Returns true if the swing was captured. */
    public static boolean captureSwing(class_1306 arm, float p) {
        // Returning false leaves any earlier capture in place.
        if (!Modules.SWORD_EDITOR.on()) {
            return false;
        }
        swingArm = arm;
        swingP = p;
        return true;
    }

    public static void swing(class_811 ctx, class_4587 m) {
        if (swingP < 0 || !Modules.SWORD_EDITOR.on()) {
            return;
        }
        // Every context other than field_4322 counts as field_6182.
        class_1306 arm = ctx == class_811.field_4322 ? class_1306.field_6183 : class_1306.field_6182;
        if (arm != swingArm || (ctx != class_811.field_4322 && ctx != class_811.field_4321)) {
            return;
        }
        float p = swingP;
        // The capture is cleared before the zero test, so a captured progress of 0 is used up
        // without rotating anything.
        swingP = -1f;
        if (p <= 0f) {
            return;
        }
        // Example: power 100 and size 2 give 100 / 100 / 2 = 0.5; sizes below 1 use a divisor of
        // 1, so shrinking never amplifies the swing.
        float k = Settings.SE_POWER.f() / 100f / Math.max(1f, Settings.SE_SIZE.f());
        float side = arm == class_1306.field_6183 ? 1f : -1f;
        // bump follows p squared and lift follows its square root; at p = 0.5, bump = sin(0.25π) ≈
        // 0.71 and lift = sin(0.707π) ≈ 0.80, and both are 0 at p = 1.
        float bump = (float) Math.sin(p * p * Math.PI);
        float lift = (float) Math.sin(Math.sqrt(p) * Math.PI);
        // The ±45 degree turns about the same axis bracket the middle two rotations; when bump and
        // lift are 0 the four rotations cancel.
        m.method_22907(class_7833.field_40716.rotationDegrees(side * (45f + bump * -20f * k)));
        m.method_22907(class_7833.field_40718.rotationDegrees(side * lift * -20f * k));
        m.method_22907(class_7833.field_40714.rotationDegrees(lift * -80f * k));
        m.method_22907(class_7833.field_40716.rotationDegrees(side * -45f));
        int i = handOf(ctx).equals(MAIN) ? 0 : 1;
        // This replaces the matrix apply recorded for this hand but leaves its timestamp alone.
        LAST[i].set(m.method_23760().method_23761());
    }

    /** Raw transform values for the given hand; migrates to defaults on length mismatch. */
    public static double[] get(String hand) {
        // The returned array is the one stored in the config, so writing to it changes the config.
        double[] v = VibeConfig.get().hands.get(hand);
        // A missing array or one whose length differs from 7 is replaced by a clone, so the shared
        // DEFAULT is never handed out or mutated.
        if (v == null || v.length != DEFAULT.length) {
            v = DEFAULT.clone();
            VibeConfig.get().hands.put(hand, v);
        }
        return v;
    }

    public static void reset(String hand) {
        VibeConfig.get().hands.put(hand, DEFAULT.clone());
    }

    /** Which hand an item render for this transform type belongs to. */
    public static String handOf(class_811 ctx) {
        class_310 client = class_310.method_1551();
        class_1306 arm = ctx == class_811.field_4322 ? class_1306.field_6183 : class_1306.field_6182;
        // With no player, field_6183 is taken as the main arm.
        class_1306 main = client.field_1724 != null ? client.field_1724.method_6068() : class_1306.field_6183;
        return arm == main ? MAIN : OFF;
    }

    // ---- presets (applied for the main hand only) ----
    public static final String[] PRESETS = {"Обычная", "Наклон", "Взмах"};
    // x, y, z, rotX, rotY, rotZ
    private static final float[][] PRESET = {
            {0f, 0f, 0f, 0f, 0f, 0f},
            {-0.04f, 0.06f, 0f, 0f, 0f, 75f},
            {0.02f, 0.10f, 0f, -30f, 0f, -15f},
    };

    /** Applies the editor transform and records the resulting matrix for screenRect. */
    public static void apply(class_811 ctx, class_4587 m) {
        // Other contexts return before LAST is updated, so they never affect screenRect.
        if (ctx != class_811.field_4322 && ctx != class_811.field_4321) {
            return;
        }
        String hand = handOf(ctx);
        boolean main = hand.equals(MAIN);
        if (Modules.SWORD_EDITOR.on()) {
            // The preset index is clamped to 0..2, so any out-of-range mode still picks a valid
            // row.
            float[] pr = PRESET[Math.max(0, Math.min(PRESET.length - 1, Settings.SE_PRESET.mode()))];
            float s;
            float x;
            float y;
            if (main) {
                s = Settings.SE_SIZE.f();
                // room shrinks as size grows: s = 1 gives 0.3, so x ∈ [-0.35, 0.21] and y ∈ [-0.3,
                // 0.24]; from s ≈ 1.83 upward it stays at the 0.05 floor.
                float room = Math.max(0.05f, 0.3f - (s - 1f) * 0.3f);
                x = clamp(Settings.SE_X.f(), -room - 0.05f, room * 0.7f) + pr[0];
                y = clamp(Settings.SE_Y.f(), -room, room * 0.8f) + pr[1];
            } else {
                // The off hand takes x, y and scale (indices 0, 1 and 6) from config; indices 2 to
                // 5 are not used here.
                double[] v = get(hand);
                x = (float) v[0];
                y = (float) v[1];
                s = (float) v[6];
            }
            m.method_46416(x, y, main ? pr[2] : 0f);
            if (main) {
                // Following the column layout, the rotations run in the order pr[4], pr[3], pr[5];
                // rotations do not commute, so reordering these lines changes the result.
                m.method_22907(class_7833.field_40716.rotationDegrees(pr[4]));
                m.method_22907(class_7833.field_40714.rotationDegrees(pr[3]));
                m.method_22907(class_7833.field_40718.rotationDegrees(pr[5]));
            }
            // Scaling comes after the translation, so the size setting does not shrink the offset.
            m.method_22905(s, s, s);
        }

        // The matrix is recorded even with the editor off, so screenRect still works.
        int i = main ? 0 : 1;
        LAST[i].set(m.method_23760().method_23761());
        LAST_TIME[i] = System.currentTimeMillis();
    }

    /** Approximate on-screen rectangle of the last rendered hand item (minX,minY,maxX,maxY px). */
    public static float[] screenRect(String hand) {
        // NDC runs from -1 to 1; with a width of 1920, minX = -0.5 maps to (0.25) * 1920 = 480 px.
        float[] n = ndcBounds(hand);
        if (n == null) {
            return null;
        }
        float minX = n[0];
        float minY = n[1];
        float maxX = n[2];
        float maxY = n[3];

        class_310 client = class_310.method_1551();
        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        float x0 = clamp((minX * 0.5f + 0.5f) * w, 2f, w - 2);
        float x1 = clamp((maxX * 0.5f + 0.5f) * w, 2f, w - 2);
        // Screen y grows downward, so the top edge y0 comes from maxY; maxY = 1 gives 0, which is
        // clamped up to 2.
        float y0 = clamp((1f - (maxY * 0.5f + 0.5f)) * h, 2f, h - 2);
        float y1 = clamp((1f - (minY * 0.5f + 0.5f)) * h, 2f, h - 2);
        // Boxes under 4 px in either direction, including ones squeezed flat by the edge clamp,
        // are treated as not visible.
        if (x1 - x0 < 4f || y1 - y0 < 4f) {
            return null;
        }
        return new float[]{x0, y0, x1, y1};
    }

    /** Raw NDC bounds {minX, minY, maxX, maxY} of the held item, or null if not rendered recently. */
    private static float[] ndcBounds(String hand) {
        int i = hand.equals(MAIN) ? 0 : 1;
        if (System.currentTimeMillis() - LAST_TIME[i] > 250) {
            return null;
        }
        class_310 client = class_310.method_1551();
        float fov = client.field_1690.method_41808().method_41753();
        // The projection is rebuilt from the current FOV option, not taken from the frame that
        // recorded LAST.
        Matrix4f proj = client.field_1773.method_22973(fov);
        // item corners in model space (slot ~ +-0.6, thickness 0.06), transformed sword approx M * R(25/-25deg)*S(0.68)
        boolean right = hand.equals(MAIN) == (client.field_1724 == null
                || client.field_1724.method_6068() == class_1306.field_6183);
        // The side sign mirrors both rotations, so left and right items get symmetric boxes.
        Matrix4f item = new Matrix4f(LAST[i])
                .translate(0.070625f, 0.2f, 0.070625f)
                .rotateXYZ(0f, (float) Math.toRadians(right ? -90 : 90), (float) Math.toRadians(right ? 25 : -25))
                .scale(0.68f);

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        // Bits 0, 1 and 2 of c pick the x, y and z extreme, giving the 8 corners of a box with x
        // and y in [-0.62, 0.55] and z at ±0.06.
        for (int c = 0; c < 8; c++) {
            Vector4f v = new Vector4f(
                    (c & 1) == 0 ? -0.62f : 0.55f,
                    (c & 2) == 0 ? -0.62f : 0.55f,
                    (c & 4) == 0 ? -0.06f : 0.06f,
                    1f);
            item.transform(v);
            v.x = -v.x;
            v.z = -v.z; // back to view space (invert camera view)
            proj.transform(v);
            // Corners with w at or below 0.01 would flip or blow up on division, so they are left
            // out of the bounds.
            if (v.w <= 0.01f) {
                continue;
            }
            float nx = v.x / v.w;
            float ny = v.y / v.w;
            minX = Math.min(minX, nx);
            maxX = Math.max(maxX, nx);
            minY = Math.min(minY, ny);
            maxY = Math.max(maxY, ny);
        }
        // If every corner was skipped, min is still MAX_VALUE and the item counts as not rendered.
        if (minX > maxX) {
            return null;
        }
        return new float[]{minX, minY, maxX, maxY};
    }

    /**
     * When min exceeds max, min is returned.
     */
    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
