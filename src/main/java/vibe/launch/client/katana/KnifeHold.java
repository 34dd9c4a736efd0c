package vibe.launch.client.katana;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Shared hand-grip transforms for knife styles: moves between the arm root,
 * the held fist and the item frame. All lengths are model pixels (/16).
 */
public final class KnifeHold {
    /**
     * FIST_Y and FIST_Z equal the fist offsets used below: 8.6 / 16 = 0.5375 and -0.3 / 16 =
     * -0.01875.
     */
    private static final float FIST_Y = 8.6F;
    private static final float FIST_Z = -0.3F;

    private KnifeHold() {}

    /** Fist pixel X (before applying the side): slim ? -0.5 : -1. */
    private static float fistX(boolean slim) {
        return slim ? -0.5F : -1.0F;
    }

    /** Root → the held fist, in block units. Left-hand blades are drawn
     *  mirrored — see {@link #knifeAxes}. */
    public static void rootToFist(class_4587 m, float side, boolean slim) {
        // Side is expected to be +1 or -1, so the arm sits at x = -0.3125 for +1 and +0.3125 for
        // -1. The roll below mirrors with it.
        m.method_46416(side * -5.0F / 16.0F, 0.125F, 0.0F);
        m.method_22907(class_7833.field_40718.rotation(side * 0.1F));
        // For a slim arm on side +1 the fist x is -0.5 / 16 = -0.03125; for a wide arm it is
        // -0.0625.
        m.method_46416(side * fistX(slim) / 16.0F, 0.5375F, -0.01875F);
    }

    /** Root → the arm: same side placement + roll that {@link #rootToFist}
     *  applies, but WITHOUT translating to the fist. */
    public static void rootToArm(class_4587 m, float side) {
        // This must stay identical to the first two steps of rootToFist, or rootToArm followed by
        // armToFist will not land on the fist.
        m.method_46416(side * -5.0F / 16.0F, 0.125F, 0.0F);
        m.method_22907(class_7833.field_40718.rotation(side * 0.1F));
    }

    /** arm→item: -90° about X, a 180° Y flip, then the item offset.
     *  Use after {@link #rootToArm} + a pose animation. */
    public static void armToItem(class_4587 m, float side) {
        m.method_22907(class_7833.field_40714.rotationDegrees(-90.0F));
        m.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        m.method_46416(side / 16.0F, 0.125F, -0.625F);
    }

    /** arm → the held fist: the fist translation of {@link #rootToFist} on its own. */
    public static void armToFist(class_4587 m, float side, boolean slim) {
        m.method_46416(side * fistX(slim) / 16.0F, 0.5375F, -0.01875F);
    }

    /** Exact inverse of {@link #rootToFist}: fist → root. Use the same side/slim. */
    public static void fistToRoot(class_4587 m, float side, boolean slim) {
        // Undoes rootToFist by applying each step negated and in reverse order. The roll sits
        // between the two translations, so putting them in the same order as rootToFist would not
        // return to the root.
        m.method_46416(-side * fistX(slim) / 16.0F, -0.5375F, 0.01875F);
        m.method_22907(class_7833.field_40718.rotation(-side * 0.1F));
        m.method_46416(side * 5.0F / 16.0F, -0.125F, 0.0F);
    }

    /** Knife-art → local frame: -90° about X; the left hand (side < 0) is
     *  additionally mirrored in X. */
    public static void knifeAxes(class_4587 m, float side) {
        m.method_22907(class_7833.field_40714.rotationDegrees(-90.0F));
        if (side < 0.0F) {
            // A negative X scale reverses the frame's handedness, so the left hand gets a mirror
            // image of the art rather than a rotated copy.
            m.method_22905(-1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Places a frame at {@code hand} whose +Y runs along {@code dir} and whose -Z
     * points along {@code up} (any component of {@code up} along {@code dir} is
     * stripped), then multiplies it onto the stack.
     */
    public static void fist(class_4587 m, Vector3f hand, Vector3f dir, Vector3f up) {
        Vector3f y = new Vector3f(dir).normalize();
        Vector3f zRaw = new Vector3f(up);
        // Gram-Schmidt step. The up vector must not be parallel to dir, or zRaw becomes zero and
        // normalizing it yields NaN.
        zRaw.sub(new Vector3f(y).mul(up.dot(y))); // strip the along-blade component
        Vector3f z = zRaw.normalize().negate();
        // Taking x = y × z keeps the basis right-handed.
        Vector3f x = new Vector3f(y).cross(z).normalize();
        // JOML's Matrix4f constructor takes its arguments column by column, so x, y and z become
        // the rotation columns and the hand becomes the translation.
        Matrix4f r = new Matrix4f(x.x, x.y, x.z, 0, y.x, y.y, y.z, 0, z.x, z.y, z.z, 0, hand.x, hand.y, hand.z, 1);
        m.method_34425(r);
    }
}
