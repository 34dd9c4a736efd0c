package net.minecraft;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's ModelPart (class_630): one box with a pivot and a rotation. */
public class class_630 {
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public boolean field_3665 = true;

    // The box, in sixteenths relative to the pivot, and where its texture starts.
    private final float x, y, z, w, h, d, u, v;

    class_630(float pivotX, float pivotY, float pivotZ, float x, float y, float z, float w, float h, float d, int u, int v) {
        this.field_3657 = pivotX;
        this.field_3656 = pivotY;
        this.field_3655 = pivotZ;
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.h = h;
        this.d = d;
        this.u = u;
        this.v = v;
    }

    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0f || field_3675 != 0f || field_3674 != 0f)
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }

    public void method_22699(class_4587 matrices, class_4588 vc, int light, int overlay, int color) {
        if (!field_3665) return;
        // No child parts are drawn, unlike Minecraft's ModelPart.
        matrices.method_22903();
        method_22703(matrices);
        class_4587.class_4665 e = matrices.method_23760();
        float x1 = x + w, y1 = y + h, z1 = z + d;
        // Six faces, four corners each, with the texture laid out as Minecraft's box unwrap (64x64 skin).
        face(e, vc, light, overlay, color, 0, 0, -1, u + d, v + d, w, h, x1, y, z, x, y, z, x, y1, z, x1, y1, z);
        face(e, vc, light, overlay, color, 0, 0, 1, u + d + w + d, v + d, w, h, x, y, z1, x1, y, z1, x1, y1, z1, x, y1, z1);
        face(e, vc, light, overlay, color, -1, 0, 0, u, v + d, d, h, x, y, z, x, y, z1, x, y1, z1, x, y1, z);
        face(e, vc, light, overlay, color, 1, 0, 0, u + d + w, v + d, d, h, x1, y, z1, x1, y, z, x1, y1, z, x1, y1, z1);
        face(e, vc, light, overlay, color, 0, -1, 0, u + d, v, w, d, x, y, z, x1, y, z, x1, y, z1, x, y, z1);
        face(e, vc, light, overlay, color, 0, 1, 0, u + d + w, v, w, d, x, y1, z1, x1, y1, z1, x1, y1, z, x, y1, z);
        matrices.method_22909();
    }

    private static void face(class_4587.class_4665 e, class_4588 vc, int light, int overlay, int color,
                             float nx, float ny, float nz, float u0, float v0, float uw, float vh, float... p) {
        float[][] uv = {{u0, v0}, {u0 + uw, v0}, {u0 + uw, v0 + vh}, {u0, v0 + vh}};
        for (int i = 0; i < 4; i++)
            vc.method_56824(e, p[i * 3] / 16f, p[i * 3 + 1] / 16f, p[i * 3 + 2] / 16f).method_39415(color)
                    .method_22913(uv[i][0] / 64f, uv[i][1] / 64f).method_22922(overlay).method_60803(light)
                    .method_60831(e, nx, ny, nz);
    }
}
