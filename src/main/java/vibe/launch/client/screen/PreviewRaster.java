/*
 * Software-rasterizes a small 3D preview into an ARGB int array with a parallel float depth
 * buffer. A frame starts with clear or clearTransparent. Next, orbit or eye sets the view matrix
 * and focal length, and then tri, quad, line, glow and cell draw into the buffers. Model-space
 * calls go through project, which returns screen x, screen y and linear distance. triScreen fills
 * triangles using barycentric weights, a depth test and colour interpolation. Every pixel write
 * goes through blend, in NORMAL or ADD mode.
 */
package vibe.launch.client.screen;

import java.util.Arrays;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * CPU-растеризатор превью: цветовой буфер ARGB и float z-буфер.
 */
final class PreviewRaster {

    /** Режимы смешивания: 0 — NORMAL, 1 — ADD. */
    static final int NORMAL = 0, ADD = 1;

    /**
     * Buffer size in pixels; pixel (x, y) lives at index y * w + x in both px and depth.
     */
    final int w, h;
    final int[] px;
    /**
     * Linear distance per pixel, where smaller is nearer; Float.MAX_VALUE after clearing means
     * nothing has been drawn there.
     */
    final float[] depth;
    final Matrix4f view = new Matrix4f();
    /** Фокус в пикселях (h/2 / tan(fov/2)): проекция = screen(f*X/-Z, f*Y/-Z). */
    float focal;

    /**
     * Nothing is cleared here: depth starts all zero, so until clear or clearTransparent runs,
     * every depth-tested draw with z above zero fails.
     */
    PreviewRaster(int w, int h) {
        this.w = w;
        this.h = h;
        this.px = new int[w * h];
        this.depth = new float[w * h];
    }

    void clear(int top, int bottom) {
        for (int y = 0; y < h; y++) {
            // Vertical gradient: t runs from 0 on the top row to 1 on the bottom row; Math.max
            // keeps h == 1 from dividing by zero.
            int row = mix(top, bottom, (float) y / Math.max(1, h - 1));
            // vx and vy map the buffer to roughly -1..+1 around its centre for the vignette below.
            float vy = ((float) y / h - 0.5f) * 2.0f;
            for (int x = 0; x < w; x++) {
                float vx = ((float) x / w - 0.5f) * 2.0f;
                // Виньетка: к краям до 28% затемнения.
                float v = 1.0f - 0.28f * Math.min(1.0f, (vx * vx + vy * vy) * 0.5f);
                // At a corner vx = vy = -1 gives (1 + 1) * 0.5 = 1 and v = 0.72; at the centre v =
                // 1. shade scales only RGB, so the row's alpha is kept.
                px[y * w + x] = shade(row, v);
            }
        }
        // Resetting depth lets the first primitive on each pixel pass the test.
        Arrays.fill(depth, Float.MAX_VALUE);
    }

    /**
     * Transparent black: blend treats a destination with alpha 0 as empty and copies the source
     * straight in.
     */
    void clearTransparent() {
        Arrays.fill(px, 0);
        Arrays.fill(depth, Float.MAX_VALUE);
    }

    /** Камера-орбита вокруг цели: T(0,0,-d)·rx(pitch)·ry(yaw)·T(-target). */
    void orbit(float tx, float ty, float tz, float yawDeg, float pitchDeg, float dist, float fovDeg) {
        // JOML multiplies on the right, so a point is first moved by -target, then turned by yaw,
        // then by pitch, and finally pushed dist units down -Z, in front of the camera.
        view.identity()
            .translate(0, 0, -dist)
            .rotateX((float) Math.toRadians(pitchDeg))
            .rotateY((float) Math.toRadians(yawDeg))
            .translate(-tx, -ty, -tz);
        // With h = 200 and fov 60, tan(30°) ≈ 0.577 gives focal ≈ 173.2, so a point one unit off
        // axis at distance 1 lands about 173 px from the centre.
        focal = h / 2f / (float) Math.tan(Math.toRadians(fovDeg) / 2.0);
    }

    /** Камера в начале координат без поворота. */
    void eye(float fovDeg) {
        view.identity();
        focal = h / 2f / (float) Math.tan(Math.toRadians(fovDeg) / 2.0);
    }

    /** точка (экран x/y, линейная дистанция) либо null, если за камерой */
    float[] project(float x, float y, float z) {
        // The scratch vector is reused across calls; only the returned array is new each time.
        Vector4f p = tmp.set(x, y, z, 1);
        view.transform(p);
        // Points at or behind a near plane 0.05 units in front of the camera are rejected.
        if (p.z > -0.05f) return null; // за ближней плоскостью
        float d = -p.z;
        // Screen y is flipped because rows grow downward. Example: view point (1, 0, -2), focal
        // 173.2, w = 300 gives x = 150 + 0.5 * 173.2 ≈ 236.6 and d = 2.
        return new float[]{w / 2f + p.x / d * focal, h / 2f - p.y / d * focal, d};
    }

    float[] project(float[] v) { return project(v[0], v[1], v[2]); }

    /**
     * Scratch vector shared by every project call.
     */
    private final Vector4f tmp = new Vector4f();

    /** пиксели на единицу мира для объекта на линейной дистанции d (глоу, точки) */
    float scale(float d) { return focal / d; }

    /**
     * There is no clipping: if any vertex fails project, the whole triangle is skipped.
     */
    void tri(float[] a, float[] b, float[] c, int ca, int cb, int cc, int mode, boolean depthWrite) {
        float[] A = project(a);
        float[] B = project(b);
        float[] C = project(c);
        if (A == null || B == null || C == null) return;
        triScreen(A, B, C, ca, cb, cc, mode, depthWrite, true);
    }

    /**
     * Splits the quad along the a–c diagonal, so the corners must be given in order around the
     * quad.
     */
    void quad(float[] a, float[] b, float[] c, float[] d, int ca, int cb, int cc, int cd, int mode, boolean depthWrite) {
        tri(a, b, c, ca, cb, cc, mode, depthWrite);
        tri(a, c, d, ca, cc, cd, mode, depthWrite);
    }

    void quad(float[] a, float[] b, float[] c, float[] d, int color, int mode, boolean depthWrite) {
        quad(a, b, c, d, color, color, color, color, mode, depthWrite);
    }

    /**
     * area is twice the signed screen area; dividing the weights by it lets both windings fill, so
     * there is no back-face culling.
     */
    void triScreen(float[] a, float[] b, float[] c, int ca, int cb, int cc, int mode, boolean depthWrite, boolean depthTest) {
        float area = (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
        // Collinear or zero-size triangles draw nothing.
        if (Math.abs(area) < 1e-6f) return;
        // The bounding box is clamped to the buffer, and pixel centres (x + 0.5, y + 0.5) are
        // sampled.
        int x0 = Math.max(0, (int) Math.floor(Math.min(a[0], Math.min(b[0], c[0]))));
        int x1 = Math.min(w - 1, (int) Math.ceil(Math.max(a[0], Math.max(b[0], c[0]))));
        int y0 = Math.max(0, (int) Math.floor(Math.min(a[1], Math.min(b[1], c[1]))));
        int y1 = Math.min(h - 1, (int) Math.ceil(Math.max(a[1], Math.max(b[1], c[1]))));
        boolean flat = ca == cb && cb == cc;
        for (int y = y0; y <= y1; y++) {
            float py = y + 0.5f;
            for (int x = x0; x <= x1; x++) {
                float pxf = x + 0.5f;
                // w0 is the weight of a (from edge b–c) and w1 the weight of b; w2 is the
                // remainder.
                float w0 = ((c[0] - b[0]) * (py - b[1]) - (c[1] - b[1]) * (pxf - b[0])) / area;
                float w1 = ((a[0] - c[0]) * (py - c[1]) - (a[1] - c[1]) * (pxf - c[0])) / area;
                float w2 = 1 - w0 - w1;
                // The small negative tolerance keeps pixels on an edge shared by two triangles
                // from being lost to rounding.
                if (w0 < -1e-4f || w1 < -1e-4f || w2 < -1e-4f) continue;
                int i = y * w + x;
                // Depth is interpolated linearly in screen space.
                float z = w0 * a[2] + w1 * b[2] + w2 * c[2];
                // A z equal to the stored depth passes, so a later draw at the same depth
                // overwrites.
                if (depthTest && z > depth[i]) continue;
                int col = flat ? ca : lerp3(ca, cb, cc, w0, w1, w2);
                blend(i, col, mode);
                // Only colours with alpha of at least 128 write depth, so fainter fills never hide
                // geometry drawn after them.
                if (depthWrite && (col >>> 24) >= 128) depth[i] = z;
            }
        }
    }

    /** Черта от модельной точки a к b: четырёхугольник из двух треугольников. */
    void line(float[] a, float[] b, float width, int color, int mode) {
        // Both endpoints must be in front of the near plane, or nothing is drawn.
        float[] pa = project(a), pb = project(b);
        if (pa == null || pb == null) return;
        lineScreen(pa, pb, width, color, color, mode, true);
    }

    /** Экранная версия с градиентом цвета вдоль отрезка. */
    void lineScreen(float[] pa, float[] pb, float width, int ca, int cb, int mode, boolean depthTest) {
        float dx = pb[0] - pa[0], dy = pb[1] - pa[1];
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-4f) return;
        // n is the perpendicular half-width offset, and e extends half a width past each end.
        // Example: dx = 10, dy = 0, width 2 gives n = (0, 1) and e = (1, 0), so the quad spans
        // from pa.x - 1 to pb.x + 1 and y ± 1.
        float nx = -dy / len * width / 2, ny = dx / len * width / 2;
        float ex = dx / len * width / 2, ey = dy / len * width / 2; // конец — чуть за концы
        float za = pa[2] * 0.985f, zb = pb[2] * 0.985f; // перед самим мешем
        float[] p1 = {pa[0] + nx - ex, pa[1] + ny - ey, za};
        float[] p2 = {pb[0] + nx + ex, pb[1] + ny + ey, zb};
        float[] p3 = {pb[0] - nx + ex, pb[1] - ny + ey, zb};
        float[] p4 = {pa[0] - nx - ex, pa[1] - ny - ey, za};
        // Lines never write depth, so they cannot occlude anything. Colour ca sits at the pa end
        // and cb at the pb end.
        triScreen(p1, p2, p3, ca, cb, cb, mode, false, depthTest);
        triScreen(p1, p3, p4, ca, cb, ca, mode, false, depthTest);
    }

    /** Мягкое свечение/глоу в экранных пикселях: радиальный спад смешиванием. */
    void glow(float sx, float sy, float z, float r, int color, int mode) {
        // The square around the centre is clamped to the buffer; pixels outside the unit circle
        // are skipped below.
        int x0 = Math.max(0, (int) (sx - r)), x1 = Math.min(w - 1, (int) (sx + r));
        int y0 = Math.max(0, (int) (sy - r)), y1 = Math.min(h - 1, (int) (sy + r));
        int a = color >>> 24, rgb = color & 0xFFFFFF;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dx = (x + 0.5f - sx) / r, dy = (y + 0.5f - sy) / r;
                float d = dx * dx + dy * dy;
                if (d >= 1) continue;
                int i = y * w + x;
                // Depth-tested against z but never writes depth.
                if (z > depth[i]) continue;
                // The falloff goes from 1 at the centre to 0 at the rim. At half radius d = 0.25,
                // k = 0.5625, so alpha 200 becomes 112.
                float k = (1 - d) * (1 - d);
                blend(i, ((int) (a * k) << 24) | rgb, mode);
            }
        }
    }

    /** Залитый квад точки (экранные пиксели, с z-тестом). */
    void cell(float sx, float sy, float z, float size, int color, int mode) {
        // The top-left corner is at (sx, sy), the side is at least 1 px, and the end is exclusive
        // and clamped to w and h.
        int x0 = Math.max(0, Math.round(sx)), x1 = Math.min(w, Math.round(sx + Math.max(1, size)));
        int y0 = Math.max(0, Math.round(sy)), y1 = Math.min(h, Math.round(sy + Math.max(1, size)));
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int i = y * w + x;
                // Passes when z is nearer or equal; depth is never written.
                if (z <= depth[i]) blend(i, color, mode);
            }
        }
    }

    private void blend(int i, int src, int mode) {
        int sa = src >>> 24;
        if (sa == 0) return;
        int dst = px[i];
        if (mode == ADD) {
            // ADD on an empty pixel copies the source as is, alpha included.
            if ((dst >>> 24) == 0) { px[i] = src; return; }
            float k = sa / 255f;
            // Source channels are scaled by source alpha and added, saturating at 255; the result
            // takes the larger of the two alphas.
            int r = Math.min(255, ((dst >> 16) & 0xFF) + (int) (((src >> 16) & 0xFF) * k));
            int g = Math.min(255, ((dst >> 8) & 0xFF) + (int) (((src >> 8) & 0xFF) * k));
            int b = Math.min(255, (dst & 0xFF) + (int) ((src & 0xFF) * k));
            px[i] = (Math.max(dst >>> 24, sa) << 24) | (r << 16) | (g << 8) | b;
            return;
        }
        // NORMAL: an opaque source or an empty destination is a plain copy.
        if (sa == 255) { px[i] = src; return; }
        int da = dst >>> 24;
        if (da == 0) { px[i] = src; return; }
        // Non-premultiplied "over": the source weight is k, the destination weight is da * (1 -
        // k), and colours are divided by the output alpha oa. Example: alpha 128 over opaque gives
        // k ≈ 0.502, q ≈ 0.498, oa = 1.
        float k = sa / 255f, q = da / 255f * (1 - k);
        float oa = k + q;
        int r = (int) ((((src >> 16) & 0xFF) * k + ((dst >> 16) & 0xFF) * q) / oa);
        int g = (int) ((((src >> 8) & 0xFF) * k + ((dst >> 8) & 0xFF) * q) / oa);
        int b = (int) (((src & 0xFF) * k + (dst & 0xFF) * q) / oa);
        px[i] = (Math.min(255, (int) (oa * 255)) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /**
     * The weights sum to 1 but may dip to -1e-4, so each channel is clamped to 0..255.
     */
    private static int lerp3(int a, int b, int c, float wa, float wb, float wc) {
        int aa = (int) ((a >>> 24) * wa + (b >>> 24) * wb + (c >>> 24) * wc);
        int r = (int) (((a >> 16) & 0xFF) * wa + ((b >> 16) & 0xFF) * wb + ((c >> 16) & 0xFF) * wc);
        int g = (int) (((a >> 8) & 0xFF) * wa + ((b >> 8) & 0xFF) * wb + ((c >> 8) & 0xFF) * wc);
        int bl = (int) ((a & 0xFF) * wa + (b & 0xFF) * wb + (c & 0xFF) * wc);
        return (clamp(aa) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(bl);
    }

    private static int clamp(int v) { return v < 0 ? 0 : Math.min(255, v); }

    /**
     * t is clamped to 0..1, then every channel, alpha included, is interpolated linearly.
     */
    static int mix(int a, int b, float t) {
        t = Math.max(0, Math.min(1, t));
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
            | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    /**
     * Scales RGB by k, clamped to 255, and keeps alpha untouched.
     */
    static int shade(int argb, float k) {
        int r = clamp((int) (((argb >> 16) & 0xFF) * k));
        int g = clamp((int) (((argb >> 8) & 0xFF) * k));
        int b = clamp((int) ((argb & 0xFF) * k));
        return argb & 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Replaces the alpha of rgb with a, clamped to 0..255.
     */
    static int alpha(int rgb, int a) { return (clamp(a) << 24) | (rgb & 0xFFFFFF); }
}
