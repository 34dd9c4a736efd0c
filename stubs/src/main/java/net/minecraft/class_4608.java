package net.minecraft;

/** Stand-in for Minecraft's OverlayTexture (class_4608): packing of the hurt/white overlay coordinates. */
public class class_4608 {
    public static final int field_21444 = method_23625(0, 10);

    public static int method_23210(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0f);
    }

    public static int method_23625(int u, int v) {
        return u | v << 16;
    }
}
