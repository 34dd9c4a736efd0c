/*
 * Builds a katana-shaped mesh and writes it to a vertex consumer, using a pose stack and a light
 * and overlay value fixed at construction. The shape builders (`blade`, `tube`, `torus`, `prism`,
 * `box`) fill arrays of per-vertex records laid out as x, y, z, atlas-pixel u, v. `tube` records
 * also carry a unit normal. The builders hand these records to `quad` or `smooth` four at a time,
 * and those two feed `vertex`. Triangles, such as cap fans, are written as quads whose last corner
 * is repeated. Transforms the caller pushes onto the stack before a builder call apply to that
 * call's output.
 */
package vibe.launch.client.katana;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

/**
 * Polygon emitter for the pixel katana / sword models. Coordinates are in
 * vanilla model units (16 = one block); UVs are painted in a 256×128 atlas.
 * Every part maps into a cell of the painted atlas. Flat faces take their
 * normal from the winding; tubes carry smooth per-vertex normals.
 */
public final class KatanaMesh {

  /**
   * The atlas size in pixels; `vertex` divides pixel UVs by these values, so they must match the
   * size of the painted texture.
   */
  public static final int TEX_W = 256, TEX_H = 128;

  /** A rectangle of the atlas painted as one material region. */
  public record Region(float u, float v, float w, float h) {}

  /**
   * Pixel rectangles in the atlas; the six regions do not overlap and together fill the 256×128
   * atlas.
   */
  public static final Region BLADE  = new Region(0,   0,  160, 48);
  public static final Region HANDLE   = new Region(160, 0,  96,  48);
  public static final Region STEEL = new Region(0,   48, 80,  40);
  public static final Region DARK  = new Region(80,  48, 80,  40);
  public static final Region ACCENT  = new Region(0,   88, 80,  40);
  public static final Region HOLES = new Region(160, 48, 96,  40); // gold fittings

  /**
   * The current pose entry is read again for each quad, so it is not captured at construction.
   */
  private final class_4587 stack;
  private final class_4588 vc;
  /**
   * Applied unchanged to each vertex this instance writes.
   */
  private final int light, overlay;

  public KatanaMesh(class_4587 stack, class_4588 vc, int light, int overlay) {
    this.stack = stack;
    this.vc = vc;
    this.light = light;
    this.overlay = overlay;
  }

  /** Pose stack used for the emitted vertices. */
  public class_4587 m() {
    return stack;
  }

  // ── primitives ─────────────────────────────────────────────────────────

  /**
   * Ruled surface from spine (v = 0) to edge (v = 1) along the blade
   * length u, offset to ±half thickness, with per-quad flat normals.
   */
  public void blade(Curve spine, Curve edge, Thickness th,
                    int nu, int nv, Region r) {
    // (nu+1)×(nv+1) grids; front and back share x, y and UV and differ only in the sign of the
    // half thickness, so both faces show the same texels.
    float[][][] front = new float[nu + 1][nv + 1][];
    float[][][] back = new float[nu + 1][nv + 1][];
    for (int i = 0; i <= nu; i++) {
      float u = (float) i / nu;
      float[] s = spine.at(u), e = edge.at(u);
      for (int j = 0; j <= nv; j++) {
        float v = (float) j / nv;
        float x = s[0] + (e[0] - s[0]) * v;
        float y = s[1] + (e[1] - s[1]) * v;
        float h = th.half(u, v);
        front[i][j] = new float[]{x, y, h, r.u + u * r.w, r.v + v * r.h};
        back[i][j] = new float[]{x, y, -h, r.u + u * r.w, r.v + v * r.h};
      }
    }
    for (int i = 0; i < nu; i++) {
      for (int j = 0; j < nv; j++) {
        quad(front[i][j], front[i+1][j], front[i+1][j+1], front[i][j+1]);
        // The back quad is listed in reverse order, so its winding gives a normal facing away from
        // the front.
        quad(back[i][j+1], back[i+1][j+1], back[i+1][j], back[i][j]);
      }
      // the two thin edges
      quad(back[i][0], back[i+1][0], front[i+1][0], front[i][0]);
      // The j = 0 (spine) and j = nv (edge) strips close the sides; a cap is added only at the u =
      // 0 end.
      quad(front[i][nv], front[i+1][nv], back[i+1][nv], back[i][nv]);
    }
    for (int j = 0; j < nv; j++) // base end cap
      quad(back[0][j], back[0][j+1], front[0][j+1], front[0][j]);
  }

  /** Elliptical tube swept along a path with smooth per-vertex normals;
   *  optional flat end caps for open paths. */
  public void tube(float[][] path, float[] a, float[] b,
                   int sides, Region r, boolean closed, boolean endCaps) {

    // a and b must each have at least n entries; they hold the two semi-axes of the ellipse at
    // each path point.
    int n = path.length;
    float[][][] ring = new float[n][sides + 1][];
    for (int i = 0; i < n; i++) {
      // The tangent is a central difference; at the ends of an open path it becomes one-sided
      // because the index is clamped to the point itself.
      float[] prev = path[closed ? (i - 1 + n) % n : Math.max(0, i - 1)];
      float[] next = path[closed ? (i + 1) % n : Math.min(n - 1, i + 1)];
      float tx = next[0] - prev[0], ty = next[1] - prev[1], tz = next[2] - prev[2];
      float tl = len(tx, ty, tz); tx /= tl; ty /= tl; tz /= tl;
      // For a path running along −y, as in the grip, t = (0,−1,0) gives n = (1,0,0) and b = t×n =
      // (0,0,1), so a sets the x radius and b the z radius.
      float nx = -ty, ny = tx, nz = 0; // z x tangent
      float nl = len(nx, ny, nz);
      if (nl < 1e-4f) { nx = 1; ny = 0; nl = 1; }
      nx /= nl; ny /= nl;
      float bx = ty * nz - tz * ny, by = tz * nx - tx * nz, bz = tx * ny - ty * nx;
      float bl = len(bx, by, bz); bx /= bl; by /= bl; bz /= bl;
      for (int k = 0; k <= sides; k++) {
        double ang = Math.PI * 2 * k / sides;
        float c = (float) Math.cos(ang), s = (float) Math.sin(ang);
        float ox = nx * c * a[i] + bx * s * b[i];
        float oy = ny * c * a[i] + by * s * b[i];
        float oz = bz * s * b[i];
        // The normal divides by the semi-axes rather than multiplying by them, which matches the
        // ellipse's gradient direction; the .001 floor prevents division by zero.
        float mx = nx * c / Math.max(a[i], .001f) + bx * s / Math.max(b[i], .001f);
        float my = ny * c / Math.max(a[i], .001f) + by * s / Math.max(b[i], .001f);
        float mz = bz * s / Math.max(b[i], .001f);
        float ml = len(mx, my, mz);
        // Each ring holds sides+1 vertices, and the last one repeats the first position with u =
        // r.u + r.w so the texture wraps without a seam; Math.max(1, n−1) guards the v step when n
        // is 1.
        ring[i][k] = new float[]{path[i][0] + ox, path[i][1] + oy,
            path[i][2] + oz, r.u + r.w * k / sides, r.v + r.h * i /
            Math.max(1, n - 1), mx / ml, my / ml, mz / ml};
      }
    }
    // A closed path adds one more segment, which uses % n to join the last ring back to ring 0.
    int segs = closed ? n : n - 1;
    for (int i = 0; i < segs; i++) {
      float[][] r0 = ring[i], r1 = ring[(i + 1) % n];
      for (int k = 0; k < sides; k++) smooth(r0[k], r1[k], r1[k + 1], r0[k + 1]);
    }
    if (endCaps && !closed) {
      cap(ring[0], path[0], r, true); cap(ring[n - 1], path[n - 1], r, false);
    }
  }

  private void cap(float[][] ring, float[] c, Region r, boolean start) {

    // The fan centre samples the middle of the region.
    float[] center = new float[]{c[0], c[1], c[2], r.u + r.w / 2, r.v + r.h / 2};
    for (int k = 0; k < ring.length - 1; k++) {
      float[] a = ring[k], b = ring[k + 1];
      // Corner order is swapped between the start and end caps, so their winding normals point in
      // opposite directions.
      if (start) quad(center, b, a, a); else quad(center, a, b, b);
    }
  }

  /** Closed ring tube around c in the plane of ax/ay. */
  public void torus(float[] c, float[] ax, float[] ay, float radius,
                    float tube, int segs, int sides, Region r) {

    // Samples the circle at segs points and reuses `tube` as a closed path with a circular
    // cross-section (a = b = tube).
    float[][] path = new float[segs][];
    float[] a = new float[segs], b = new float[segs];
    for (int i = 0; i < segs; i++) {
      double t = Math.PI * 2 * i / segs;
      float cs = (float) Math.cos(t) * radius, sn = (float) Math.sin(t) * radius;
      path[i] = new float[]{c[0] + ax[0] * cs + ay[0] * sn,
          c[1] + ax[1] * cs + ay[1] * sn, c[2] + ax[2] * cs + ay[2] * sn};
      a[i] = tube;
      b[i] = tube;
    }
    tube(path, a, b, sides, r, true, false);
  }

  /** Flat prism from a 2D outline (y0..y1), with flat caps. */
  public void prism(float[][] pts, float y0, float y1, Region r) {

    int n = pts.length;
    // The outline lies in the x–z plane (pts[i][0] is x, pts[i][1] is z) and is extruded along y
    // from y0 to y1.
    float[] c0 = {0, y0, 0, r.u + r.w / 2, r.v + r.h / 2};
    float[] c1 = {0, y1, 0, r.u + r.w / 2, r.v + r.h / 2};
    for (int i = 0; i < n; i++) {
      float[] a = pts[i], b = pts[(i + 1) % n];
      // The side wall splits the region width evenly by outline index, so each edge gets r.w / n
      // pixels.
      float ua = r.u + r.w * i / n, ub = r.u + r.w * (i + 1) / n;
      quad(new float[]{a[0], y0, a[1], ua, r.v + r.h},
          new float[]{b[0], y0, b[1], ub, r.v + r.h},
          new float[]{b[0], y1, b[1], ub, r.v},
          new float[]{a[0], y1, a[1], ua, r.v});
      // Cap UVs are a planar projection around the region centre at 1/8 of its size per unit; for
      // example, x = 4 maps to r.u + r.w, so outlines within ±4 stay inside the region.
      float[] ta = {a[0], y1, a[1], r.u + r.w * (.5f + a[0] / 8), r.v + r.h * (.5f + a[1] / 8)};
      float[] tb = {b[0], y1, b[1], r.u + r.w * (.5f + b[0] / 8), r.v + r.h * (.5f + b[1] / 8)};
      quad(c1, tb, ta, ta);
      // The bottom cap reuses the top cap's UVs.
      float[] ba = {a[0], y0, a[1], ta[3], ta[4]};
      float[] bb = {b[0], y0, b[1], tb[3], tb[4]};
      // This corner order is the reverse of the top fan's, so the bottom cap faces the other way.
      quad(c0, ba, bb, bb);
    }
  }

  /** Axis-aligned box, every face a single quad. */
  public void box(float x0, float y0, float z0, float x1, float y1, float z1, Region r) {

    // Each face maps the whole region.
    float u0 = r.u, v0 = r.v, u1 = r.u + r.w, v1 = r.v + r.h;
    quad(p(x0,y0,z1,u0,v1), p(x1,y0,z1,u1,v1),
        p(x1,y1,z1,u1,v0), p(x0,y1,z1,u0,v0)); // +z
    quad(p(x1,y0,z0,u0,v1), p(x0,y0,z0,u1,v1),
        p(x0,y1,z0,u1,v0), p(x1,y1,z0,u0,v0)); // -z
    quad(p(x1,y0,z1,u0,v1), p(x1,y0,z0,u1,v1),
        p(x1,y1,z0,u1,v0), p(x1,y1,z1,u0,v0)); // +x
    quad(p(x0,y0,z0,u0,v1), p(x0,y0,z1,u1,v1),
        p(x0,y1,z1,u1,v0), p(x0,y1,z0,u0,v0)); // -x
    quad(p(x0,y1,z1,u0,v1), p(x1,y1,z1,u1,v1),
        p(x1,y1,z0,u1,v0), p(x0,y1,z0,u0,v0)); // +y
    quad(p(x0,y0,z0,u0,v1), p(x1,y0,z0,u1,v1),
        p(x1,y0,z1,u1,v0), p(x0,y0,z1,u0,v0)); // -y
  }

  private static float[] p(float x, float y, float z, float u, float v) {

    return new float[]{x, y, z, u, v};
  }

  /** Four corners CCW, flat-shaded from their own winding. */
  private void quad(float[] a, float[] b, float[] c, float[] d) {

    // The normal is the cross product of the two diagonals, (c−a)×(d−b), so it still works when d
    // repeats c; a zero-length result falls back to +z.
    float ux = c[0] - a[0], uy = c[1] - a[1], uz = c[2] - a[2];
    float vx = d[0] - b[0], vy = d[1] - b[1], vz = d[2] - b[2];
    float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
    float l = len(nx, ny, nz);
    if (l < 1e-7f) { nx = 0; ny = 0; nz = 1; l = 1; }
    // One pose entry is fetched per quad and passed to all four vertices.
    class_4587.class_4665 e = stack.method_23760();
    for (float[] q : new float[][]{a, b, c, d})
      vertex(e, q, nx / l, ny / l, nz / l);
  }

  private void smooth(float[] a, float[] b, float[] c, float[] d) {

    class_4587.class_4665 e = stack.method_23760();
    for (float[] q : new float[][]{a, b, c, d})
      vertex(e, q, q[5], q[6], q[7]);
  }

  private void vertex(class_4587.class_4665 e, float[] q, float nx, float ny, float nz) {

    // Positions are divided by 16 to turn model units into block units, and UVs are divided by the
    // atlas size to normalize them.
    vc.method_56824(e, q[0] / 16f, q[1] / 16f, q[2] / 16f).method_39415(-1)
        .method_22913(q[3] / TEX_W, q[4] / TEX_H)
        .method_22922(overlay).method_60803(light).method_60831(e, nx, ny, nz);
  }

  // ── curve callbacks ──────────────────────────────────────────────────────
  public interface Curve { float[] at(float u); }
  /**
   * Curve returns an x, y point for u in 0..1; Thickness returns the half thickness at (u, v).
   */
  public interface Thickness { float half(float u, float v); }

  private static float len(float x, float y, float z) {

    return (float) Math.sqrt(x * x + y * y + z * z);
  }
}
