package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's PlayerEntityModel (class_591): the six parts of the biped body. */
public class class_591 {
    public final class_630 field_3398 = new class_630(0, 0, 0, -4, -8, -4, 8, 8, 8, 0, 0);
    public final class_630 field_3391 = new class_630(0, 0, 0, -4, 0, -2, 8, 12, 4, 16, 16);
    public final class_630 field_3401;
    public final class_630 field_27433;
    public final class_630 field_3392 = new class_630(-1.9f, 12, 0, -2, 0, -2, 4, 12, 4, 0, 16);
    public final class_630 field_3397 = new class_630(1.9f, 12, 0, -2, 0, -2, 4, 12, 4, 16, 48);

    public class_591(boolean slim) {
        float arm = slim ? 3 : 4;
        field_3401 = new class_630(-5, slim ? 2.5f : 2, 0, -arm + 1, -2, -2, arm, 12, 4, 40, 16);
        field_27433 = new class_630(5, slim ? 2.5f : 2, 0, -1, -2, -2, arm, 12, 4, 32, 48);
    }

    List<class_630> parts() {
        return List.of(field_3398, field_3391, field_3401, field_27433, field_3392, field_3397);
    }

    /** Vanilla's pose: head from the look angles, limbs swinging with the walk amount. */
    public void method_62110(class_10055 state) {
        for (class_630 p : parts()) p.field_3654 = p.field_3675 = p.field_3674 = 0f;
        field_3398.field_3675 = (float) Math.toRadians(state.field_53447);
        field_3398.field_3654 = (float) Math.toRadians(state.field_53448);
        // The walk phase follows the state's age, as the stand-in keeps no limb animator.
        float phase = state.field_53328 * 0.6662f;
        float amount = state.field_53451;
        // Only walking and the flag below pose the limbs here, while Minecraft also poses held
        // items, attacks and swimming.
        field_3401.field_3654 = (float) Math.cos(phase + Math.PI) * amount;
        field_27433.field_3654 = (float) Math.cos(phase) * amount;
        field_3392.field_3654 = (float) Math.cos(phase) * 1.4f * amount;
        field_3397.field_3654 = (float) Math.cos(phase + Math.PI) * 1.4f * amount;
        field_3401.field_3674 = 0.1f;
        field_27433.field_3674 = -0.1f;
        if (state.field_53410) {
            field_3391.field_3654 = 0.5f;
            field_3401.field_3654 += 0.4f;
            field_27433.field_3654 += 0.4f;
        }
    }
}
