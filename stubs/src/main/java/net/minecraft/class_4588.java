package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.main.Frame;

/** Stand-in for Minecraft's VertexConsumer (class_4588). */
public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_39415(int argb);

    class_4588 method_22913(float u, float v);

    class_4588 method_22922(int overlay);

    class_4588 method_60803(int light);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f n = entry.method_23762().transform(x, y, z, new Vector3f());
        if (n.lengthSquared() > 0f) n.normalize();
        return method_22914(n.x, n.y, n.z);
    }

    /** Host part: a consumer that counts each vertex into {@link Frame} under its layer's name. */
    final class Recording implements class_4588 {
        private final String layer;

        public Recording(String layer) {
            this.layer = layer;
        }

        @Override public class_4588 method_22912(float x, float y, float z) {
            Frame.vertex(layer);
            return this;
        }

        /**
         * Only the position call is counted into Frame here, and the colour, texture, overlay,
         * light and normal values are dropped, unlike Minecraft's BufferBuilder, which writes each
         * of them into the vertex it is building.
         */
        @Override public class_4588 method_39415(int argb) { return this; }

        @Override public class_4588 method_22913(float u, float v) { return this; }

        @Override public class_4588 method_22922(int overlay) { return this; }

        @Override public class_4588 method_60803(int light) { return this; }

        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
    }
}
