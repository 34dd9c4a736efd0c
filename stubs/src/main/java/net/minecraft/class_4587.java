package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's MatrixStack (class_4587): a real stack of position and normal matrices. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.peek();
        e.position.scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0f || y < 0f || z < 0f) e.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
        } else {
            e.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 e = stack.peek();
        e.position.rotate(rotation);
        e.normal.rotate(rotation);
    }

    public void method_34425(Matrix4f matrix) {
        class_4665 e = stack.peek();
        e.position.mul(matrix);
        // A pure translation leaves normals alone; anything else recomputes them.
        if ((matrix.properties() & Matrix4f.PROPERTY_TRANSLATION) == 0)
            e.normal.set(e.position).invert().transpose();
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        // Popping the base entry succeeds here, so later calls fail on a null peek, unlike
        // Minecraft, which throws when only the base is left.
        stack.pop();
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    /** Stand-in for MatrixStack.Entry: one level of the stack. */
    public static final class class_4665 {
        private final Matrix4f position;
        private final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return position;
        }

        public Matrix3f method_23762() {
            return normal;
        }

        class_4665 copy() {
            return new class_4665(new Matrix4f(position), new Matrix3f(normal));
        }
    }
}
