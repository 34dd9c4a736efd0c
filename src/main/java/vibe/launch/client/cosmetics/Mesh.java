/*
 * Emits textured cuboids and free quads into one vertex consumer under one matrix stack, with the
 * light and overlay fixed at construction. box computes the cuboid UV columns and rows and hands
 * each side to face; quad takes arbitrary corners and derives its normal. Both end in vertex,
 * which turns model pixels into blocks and UV pixels into 0..1 by the layout size. stackFrom
 * copies a pose into a new stack so a queued draw can transform on its own.
 */
package vibe.launch.client.cosmetics;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

/**
 * Box-model emitter for the capes, the fox hat, the demon pet and the katana. Coordinates are
 * model pixels (16 = one block, Y down, as in vanilla entity models); UVs are texture pixels,
 * divided by the texture size given to the constructor.
 */
public final class Mesh {
    private final class_4587 stack;
    private final class_4588 consumer;
    private final float texW, texH;
    private final int light, overlay;

    /**
     * texW and texH are the size the UVs are laid out for, not necessarily the real texture size:
     * a cape painted at six times scale still passes 64x32.
     */
    public Mesh(class_4587 stack, class_4588 consumer, int texW, int texH, int light, int overlay) {
        this.stack = stack;
        this.consumer = consumer;
        // Kept as float so the UV divisions in vertex are float divisions.
        this.texW = texW;
        this.texH = texH;
        this.light = light;
        this.overlay = overlay;
    }

    /**
     * A fresh matrix stack whose top entry copies the given pose, so a queued draw callback can
     * push and pop on it without touching the caller's stack.
     */
    public static class_4587 stackFrom(class_4587.class_4665 entry) {
        class_4587 s = new class_4587();
        // Multiplying onto the identity copies the position matrix exactly and lets the stack
        // decide whether normals need normalising; the normal matrix is then copied as is.
        s.method_34425(entry.method_23761());
        // The normal matrix is set after the multiply, so it matches the source pose exactly.
        s.method_23760().method_23762().set(entry.method_23762());
        return s;
    }

    /** The matrix stack the vertices are emitted with. */
    public class_4587 m() {
        return stack;
    }

    /** A cuboid whose UV footprint is its size rounded to whole pixels. */
    public void box(float x, float y, float z, float w, float h, float d, int u, int v) {
        // e.g. a 2.5 × 1 × 0.4 box gets a 3 × 1 × 0 pixel footprint.
        box(x, y, z, w, h, d, u, v, Math.round(w), Math.round(h), Math.round(d));
    }

    /**
     * A cuboid from (x, y, z) with size w x h x d, textured in the vanilla cuboid layout for a
     * tw x th x td footprint at (u, v), the layout Tex.boxFill paints: the faces at min Y and max
     * Y side by side at (u + td, v), then the row at (u, v + td) with widths td, tw, td, tw for
     * the -X, -Z (front), +X and +Z faces.
     */
    public void box(float x, float y, float z, float w, float h, float d,
                    int u, int v, int tw, int th, int td) {
        float x0 = x, y0 = y, z0 = z, x1 = x + w, y1 = y + h, z1 = z + d;
        // Texture columns and rows of the layout, as in vanilla ModelPart.Cuboid.
        float c0 = u, c1 = u + td, c2 = u + td + tw, c3 = u + td + tw + tw;
        float c4 = u + td + tw + td, c5 = u + td + tw + td + tw;
        float r0 = v, r1 = v + td, r2 = v + td + th;
        // The pose is read once, so all six faces use the transform current at the call.
        class_4587.class_4665 e = stack.method_23760();
        // Min Y: the top of the model, since model Y points down.
        face(e, x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0, c1, r0, c2, r1, 0, -1, 0);
        // Max Y: the bottom, with its rows flipped as in vanilla.
        face(e, x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1, c2, r1, c3, r0, 0, 1, 0);
        // -X
        face(e, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, c0, r1, c1, r2, -1, 0, 0);
        // -Z: the front, at Tex.frontX/frontY.
        face(e, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, c1, r1, c2, r2, 0, 0, -1);
        // +X
        face(e, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, c2, r1, c4, r2, 1, 0, 0);
        // +Z: the back.
        face(e, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, c4, r1, c5, r2, 0, 0, 1);
    }

    /**
     * One quad over four corners in model pixels; repeating a corner makes a triangle. The
     * corners take the UV rectangle's corners in order: a (u, v), b (u + w, v), c (u + w, v + h),
     * d (u, v + h). The normal comes from the winding.
     */
    public void quad(float[] a, float[] b, float[] c, float[] d, int u, int v, int w, int h) {
        // The cross product of the two diagonals is still right when d repeats c; a degenerate
        // quad falls back to +z.
        float ux = c[0] - a[0], uy = c[1] - a[1], uz = c[2] - a[2];
        // The two diagonals a→c and b→d; their cross product gives the normal.
        float vx = d[0] - b[0], vy = d[1] - b[1], vz = d[2] - b[2];
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float l = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (l < 1e-7f) { nx = 0; ny = 0; nz = 1; l = 1; }
        // Normalised in model space; vertex passes it with the pose, which turns it into view
        // space.
        nx /= l; ny /= l; nz /= l;
        class_4587.class_4665 e = stack.method_23760();
        // UVs stay in pixels here and are divided in vertex, e.g. u 8, w 4 on a 64-wide layout
        // spans 0.125 to 0.1875.
        vertex(e, a[0], a[1], a[2], u, v, nx, ny, nz);
        vertex(e, b[0], b[1], b[2], u + w, v, nx, ny, nz);
        vertex(e, c[0], c[1], c[2], u + w, v + h, nx, ny, nz);
        vertex(e, d[0], d[1], d[2], u, v + h, nx, ny, nz);
    }

    /**
     * One cuboid face. The four corners take the UVs the way vanilla's model quads do: (u1, v0),
     * (u0, v0), (u0, v1), (u1, v1).
     */
    private void face(class_4587.class_4665 e,
                      float ax, float ay, float az, float bx, float by, float bz,
                      float cx, float cy, float cz, float dx, float dy, float dz,
                      float u0, float v0, float u1, float v1, float nx, float ny, float nz) {
        // The first corner takes u1, so the face's UV order runs right to left along the top edge.
        vertex(e, ax, ay, az, u1, v0, nx, ny, nz);
        vertex(e, bx, by, bz, u0, v0, nx, ny, nz);
        vertex(e, cx, cy, cz, u0, v1, nx, ny, nz);
        vertex(e, dx, dy, dz, u1, v1, nx, ny, nz);
    }

    /**
     * Colour −1 is opaque white, so the texture shows untinted; every vertex gets the
     * constructor's overlay and light.
     */
    private void vertex(class_4587.class_4665 e, float x, float y, float z, float u, float v,
                        float nx, float ny, float nz) {
        // Model pixels are divided by 16 to get block units.
        consumer.method_56824(e, x / 16f, y / 16f, z / 16f)
            .method_39415(-1)
            .method_22913(u / texW, v / texH)
            .method_22922(overlay)
            .method_60803(light)
            .method_60831(e, nx, ny, nz);
    }
}
