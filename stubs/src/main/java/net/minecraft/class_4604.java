package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** Stand-in for Minecraft's Frustum (class_4604): what the camera can see. */
public class class_4604 {
    private final FrustumIntersection planes;
    private double x, y, z;

    public class_4604(Matrix4f position, Matrix4f projection) {
        planes = new FrustumIntersection(new Matrix4f(projection).mul(position));
    }

    public void method_23088(double cameraX, double cameraY, double cameraZ) {
        x = cameraX;
        y = cameraY;
        z = cameraZ;
    }

    public boolean method_23093(class_238 box) {
        return planes.testAab((float) (box.field_1323 - x), (float) (box.field_1322 - y), (float) (box.field_1321 - z),
                (float) (box.field_1320 - x), (float) (box.field_1325 - y), (float) (box.field_1324 - z));
    }
}
