package vibe.launch.client;

import net.minecraft.class_238;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/** Animated procedural colour patterns. Pure math; vertices are only written to the given consumer. */
public final class WorldShaders {

    /** Display names of the pattern kinds. */
    public static final String[] NAMES = {
        "Сияние", "Волны", "Плазма", "Сетка", "Поток", "Мерцание"
    };

    private WorldShaders() {}

    /** 0..1 animated pattern value. {@code t} = animation time. */
    public static float pattern(int mode, double x, double y, double z, double t) {
        return switch (mode) {
            case 1 -> { // waves: diagonal sine bands
                yield 0.5f + 0.5f * (float) Math.sin((x + z) * 6.0 + y * 4.0 - t * 3.0);
            }
            case 2 -> { // plasma: classic demoscene sum
                double v = Math.sin(x * 5.0 + t) + Math.sin(y * 6.0 - t * 1.3)
                    + Math.sin((x + z) * 4.0 + t * 0.7)
                    + Math.sin(Math.hypot(x - 0.5, z - 0.5) * 9.0 - t * 2.0);
                // Four sines sum to -4..4, so v/8 + 0.5 stays in 0..1.
                yield (float) (0.5 + v / 8.0);
            }
            case 3 -> { // grid lines: bright edges, dark cells
                // Java % keeps the dividend's sign, so +1 then % 1 wraps negatives into 0..1; abs
                // of that minus 0.5 is the distance from the cell middle.
                double gx = Math.abs(((x * 4.0 + t * 0.5) % 1.0 + 1.0) % 1.0 - 0.5);
                double gy = Math.abs(((y * 4.0) % 1.0 + 1.0) % 1.0 - 0.5);
                double gz = Math.abs(((z * 4.0 - t * 0.5) % 1.0 + 1.0) % 1.0 - 0.5);
                double line = Math.max(Math.max(gx, gy), gz);
                // Lines are points within 0.08 of a quarter-unit cell edge on any axis.
                yield line > 0.42 ? 1.0f : 0.25f;
            }
            case 4 -> { // stream: scrolling vertical bands
                yield (float) (((y * 2.0 - t * 0.8) % 1.0 + 1.0) % 1.0);
            }
            case 5 -> { // shimmer: hashed noise twinkle
                // Cell indices are cast to int before the multiply, so the products wrap
                // in int arithmetic rather than saturating at the int limit.
                int h = (int) Math.floor(x * 6) * 73856093
                    ^ (int) Math.floor(y * 6) * 19349663
                    ^ (int) Math.floor(z * 6) * 83492791
                    ^ (int) (t * 4);
                // Hash bits 8 to 15 give 0..255, mapped to 0.2..1.0.
                yield ((h >>> 8) & 0xFF) / 255.0f * 0.8f + 0.2f;
            }
            default -> { // slow smooth marble
                double v = Math.sin(x * 3.1 + t * 0.9) * Math.sin(z * 2.7 - t * 0.6)
                    + Math.sin(y * 3.5 - t * 1.5);
                // v spans -2..2, so the result can leave 0..1 and is clamped.
                yield (float) Math.max(0.0, Math.min(1.0, 0.45 + v * 0.35));
            }
        };
    }

    /** Blend of two colors by the pattern value, at {@code alpha}. World coords in x/y/z. */
    public static int color(int mode, int c1, int c2, int alpha, double x, double y, double z, double t) {
        float p = pattern(mode, x, y, z, t);
        int r = (int) (((c1 >> 16) & 255) * (1 - p) + ((c2 >> 16) & 255) * p);
        int g = (int) (((c1 >> 8) & 255) * (1 - p) + ((c2 >> 8) & 255) * p);
        int b = (int) ((c1 & 255) * (1 - p) + (c2 & 255) * p);
        // Alpha 200 gives 90 at p=0 and 200 at p=1.
        int a = (int) (alpha * (0.45f + 0.55f * p));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Emit all 6 faces of the box, each split into a div x div grid of pattern-coloured quads. */
    public static void box(class_4588 vc, Matrix4f mat, class_238 b, int div, int mode, int c1, int c2, int alpha, double t) {
        double x1 = b.field_1323, y1 = b.field_1322, z1 = b.field_1321, x2 = b.field_1320, y2 = b.field_1325, z2 = b.field_1324;
        // {origin x,y,z, u-axis dx,dy,dz, v-axis dx,dy,dz}
        double[][] faces = {
            {x1, y1, z1, x2 - x1, 0, 0, 0, 0, z2 - z1}, // bottom
            {x1, y2, z1, 0, 0, z2 - z1, x2 - x1, 0, 0}, // top
            {x1, y1, z1, 0, y2 - y1, 0, x2 - x1, 0, 0}, // north (-z)
            {x1, y1, z2, x2 - x1, 0, 0, 0, y2 - y1, 0}, // south (+z)
            {x1, y1, z1, 0, 0, z2 - z1, 0, y2 - y1, 0}, // west (-x)
            {x2, y1, z1, 0, y2 - y1, 0, 0, 0, z2 - z1}, // east (+x)
        };
        // div 4 emits 6*4*4 quads, 384 vertices; div 0 or less emits nothing.
        for (double[] f : faces) {
            for (int i = 0; i < div; i++) for (int j = 0; j < div; j++) {
                double u0 = (double) i / div, u1 = (double) (i + 1) / div;
                double v0 = (double) j / div, v1 = (double) (j + 1) / div;
                vertex(vc, mat, f, u0, v0, mode, c1, c2, alpha, t);
                vertex(vc, mat, f, u1, v0, mode, c1, c2, alpha, t);
                vertex(vc, mat, f, u1, v1, mode, c1, c2, alpha, t);
                vertex(vc, mat, f, u0, v1, mode, c1, c2, alpha, t);
            }
        }
    }

    private static void vertex(class_4588 vc, Matrix4f mat, double[] f, double u, double v,
                               int mode, int c1, int c2, int alpha, double t) {
        // Colour is taken only at corners, from world coordinates, so a higher div shows finer
        // detail and faces meeting at an edge match there.
        double x = f[0] + f[3] * u + f[6] * v;
        double y = f[1] + f[4] * u + f[7] * v;
        double z = f[2] + f[5] * u + f[8] * v;
        vc.method_22918(mat, (float) x, (float) y, (float) z)
            .method_39415(color(mode, c1, c2, alpha, x, y, z, t));
    }
}
