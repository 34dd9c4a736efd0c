package vibe.launch.client;

import net.minecraft.class_1306;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/** Moves the held item toward the face, rescales it and damps the swing. */
public final class HandPosition {

    private HandPosition() {
    }

    /** Returns true when it pushed a matrix frame. */
    public static boolean begin(class_4587 m, class_1306 arm,
                                float swingProgress, boolean compensate) {
        if (!Modules.HAND_POS.on()) {
            return false;
        }
        float side = arm == class_1306.field_6183 ? 1f : -1f;
        // A true return means the caller owns the matching pop for this push.
        m.method_22903();
        // offset by the configured position; z is pulled back along the view
        m.method_46416(side * Settings.HP_X.f(), Settings.HP_Y.f(), -Settings.HP_Z.f());
        float s = Settings.HP_SCALE.f();
        m.method_22905(s, s, s);
        // cancel part of the swing translation according to the damping setting
        float damp = 1f - Settings.HP_SWING.f();
        if (compensate && damp > 0f && swingProgress > 0f) {
            float sq = class_3532.method_15355(swingProgress);
            float tilt = -0.4f * class_3532.method_15374(sq * (float) Math.PI);
            float drop = 0.2f * class_3532.method_15374(sq * (float) Math.PI * 2f);
            float back = -0.2f * class_3532.method_15374(swingProgress * (float) Math.PI);
            // These are the swing translation terms, negated and scaled by damp.
            m.method_46416(-damp * side * tilt, -damp * drop, -damp * back);
        }
        return true;
    }

    /** Returns true when it applied the swing itself. */
    public static boolean swing(class_4587 m, class_1306 arm, float p) {
        if (!Modules.HAND_POS.on()) {
            return false;
        }
        float k = Settings.HP_SWING.f();
        // At or near full strength the caller runs its own swing.
        if (k >= 0.999f) {
            return false; // vanilla swing full strength
        }
        float sign = arm == class_1306.field_6183 ? 1f : -1f;
        // k scales bump and lift. At k = 0 only the opposing ±45 rotations remain, and they
        // cancel.
        float bump = class_3532.method_15374(p * p * (float) Math.PI) * k;
        m.method_22907(class_7833.field_40716.rotationDegrees(sign * (45f + bump * -20f)));
        float lift = class_3532.method_15374(class_3532.method_15355(p) * (float) Math.PI) * k;
        m.method_22907(class_7833.field_40718.rotationDegrees(sign * lift * -20f));
        m.method_22907(class_7833.field_40714.rotationDegrees(lift * -80f));
        m.method_22907(class_7833.field_40716.rotationDegrees(sign * -45f));
        return true;
    }
}
