package net.minecraft;

/** Stand-in for Minecraft's EntityHitboxDebugRenderer (class_12155): outlines each visible entity's box. */
public class class_12155 {
    private static final class_1921 LINES = class_12249.layer("lines");

    /**
     * Only the white box edges are drawn; Minecraft's hitbox view also marks the eye height and
     * the look direction.
     */
    public void method_23109(double cameraX, double cameraY, double cameraZ, class_12021 store,
                             class_4604 frustum, float tickProgress) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        class_4588 vc = new class_4597.Recording().method_73477(LINES);
        for (class_1297 e : world.method_18112()) {
            class_238 b = e.method_5829();
            if (!frustum.method_23093(b)) continue;
            // Twelve edges, two vertices each.
            double[] xs = {b.field_1323, b.field_1320}, ys = {b.field_1322, b.field_1325}, zs = {b.field_1321, b.field_1324};
            for (int i = 0; i < 2; i++)
                for (int j = 0; j < 2; j++) {
                    line(vc, xs[0], ys[i], zs[j], xs[1], ys[i], zs[j], cameraX, cameraY, cameraZ);
                    line(vc, xs[i], ys[0], zs[j], xs[i], ys[1], zs[j], cameraX, cameraY, cameraZ);
                    line(vc, xs[i], ys[j], zs[0], xs[i], ys[j], zs[1], cameraX, cameraY, cameraZ);
                }
        }
    }

    private static void line(class_4588 vc, double x0, double y0, double z0, double x1, double y1, double z1,
                             double cx, double cy, double cz) {
        vc.method_22912((float) (x0 - cx), (float) (y0 - cy), (float) (z0 - cz)).method_39415(-1);
        vc.method_22912((float) (x1 - cx), (float) (y1 - cy), (float) (z1 - cz)).method_39415(-1);
    }
}
