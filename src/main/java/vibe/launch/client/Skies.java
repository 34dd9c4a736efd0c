/*
 * Colors a sky dome around the camera for one of four stylized skies and draws stars, a moon and
 * sparkles over it, or passes the whole job to ShaderSky when the shader setting is on and
 * ShaderSky reports itself available. render picks the sky through current(), then caches
 * per-vertex dome colors and per-star overlay cover. The caches are rebuilt at once when the
 * settings key changes; otherwise a single low-priority background thread refreshes them at most
 * every 120 ms. Every color is a base gradient plus a noise overlay (color, overlay) built on
 * hashed 3D value noise summed as fBm, then graded by brightness and tint. All geometry goes out
 * as quads through quad, and the star and sparkle directions are fixed once from a seeded Random.
 */
package vibe.launch.client;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * «Палитра неба» — стилизованные космические миры. Перекрашивает купол неба,
 * рисует звёзды, Луну и искры.
 *
 * Никаких текстур: всё считается процедурно на трёхмерном value-noise с fBm.
 * Если включены шейдеры и {@code ShaderSky} доступен, рисует он; иначе
 * используется вершинный путь ({@link #render}).
 */
public final class Skies {

    /**
     * Array indices are the sky ids; index 0 draws nothing, and current() maps any mode outside
     * 1..length-1 to it.
     */
    public static final String[] NAMES = {
            "Обычное", "Галактика", "Лунная ночь", "Туманность", "Бирюзовый месяц"
    };
    public static final int GALAXY = 1, MOON_NIGHT = 2, NEBULA = 3, TEAL = 4;

    /** Обычное + 4 космических мира. */
    public static String[] names() {
        // Returns a copy, so callers cannot edit the shared array that current() bounds-checks
        // against.
        return NAMES.clone();
    }

    /**
     * Dome grid of 128 azimuth steps by 56 elevation steps, which gives 129×57 vertices because
     * the seam column and the top row are duplicated; EL_MIN is the lowest elevation in radians, a
     * little below the horizon.
     */
    private static final int AZ = 128, EL = 56;
    private static final float EL_MIN = -0.3f;

    private static final float[][] STARS = new float[900][];    // dx,dy,dz,size,phase,twinkle
    /**
     * Sparkle rows have five entries: unit direction, a size in [0.6, 2.2) and a phase used only
     * for their shimmer.
     */
    private static final float[][] SPARKLES = new float[70][];

    static {
        // A fixed seed makes the star field identical every run; the sparkles take their values
        // from the stream after all 900 stars, so changing the star count moves every sparkle.
        Random r = new Random(42);
        for (int i = 0; i < STARS.length; i++) {
            float[] d = randomDir(r, -0.05f);
            // Size is 0.5 plus 2.2 times a product of two uniforms, which skews toward small
            // stars: the range is [0.5, 2.7), but 0.5×0.5 gives only 1.05.
            STARS[i] = new float[] {d[0], d[1], d[2], 0.5f + r.nextFloat() * r.nextFloat() * 2.2f,
                    r.nextFloat(), r.nextFloat()};
        }
        for (int i = 0; i < SPARKLES.length; i++) {
            float[] d = randomDir(r, 0.1f);
            SPARKLES[i] = new float[] {d[0], d[1], d[2], 0.6f + r.nextFloat() * 1.6f, r.nextFloat()};
        }
    }

    /** Текущий мир неба, если активно WC и переопределение задано. */
    public static int current() {
        // For example, a mode of 7 or a negative mode falls back to 0, which render treats as
        // "draw nothing".
        int v = Settings.WC_SKY.mode();
        return Modules.WORLD_CUSTOMIZER.on() && v > 0 && v < NAMES.length ? v : 0;
    }

    /** Цвет купола в направлении (dx,dy,dz): основа с наложенным оверлеем. */
    public static int color(int sky, float dx, float dy, float dz, double t) {
        // base gives opaque RGB with no alpha byte, while overlay gives ARGB whose alpha is its
        // cover; with an overlay alpha of 0x80 the result is about half base, half overlay.
        int base = base(sky, dx, dy, dz);
        int over = overlay(sky, dx, dy, dz, t);
        return blend(base, over);
    }

    /** Смешивает основу с цветом оверлея по его альфе. */
    private static int blend(int base, int over) {
        // The unsigned shift keeps the alpha in 0..255 even when the top bit is set.
        return mix(base, over & 0xFFFFFF, (over >>> 24) / 255.0f);
    }

    private static int base(int sky, float dx, float dy, float dz) {
        // Directions below the horizon count as up=0, so each gradient keeps its horizon color all
        // the way down.
        float up = Math.max(0, dy);
        switch (sky) {
            case MOON_NIGHT:
                return mix(0x23262B, 0x0E1013, smooth(0.00f, 0.60f, up));
            case NEBULA:
                return mix(0x1B0E36, 0x0B0616, smooth(0.0f, 0.7f, up));
            case TEAL:
                return mix(0x63D8CB, 0x249E92, smooth(0.0f, 0.85f, up));
            case GALAXY: {
                // полоса Млечного Пути вдоль плоскости с заданной нормалью
                float d = dx * 0.34f + dy * 0.55f + dz * 0.76f;
                float band = (float) Math.exp(-(d / 0.24f) * (d / 0.24f));
                float core = (float) Math.exp(-(d / 0.085f) * (d / 0.085f)); // светлое ядро полосы
                float n = fbm(dx * 2.6f, dy * 2.6f, dz * 2.6f, 5);
                float dust = fbm(dx * 7 + 11, dy * 7, dz * 7, 4);
                // Scaling by 90 and casting to int gives blocky per-cell jitter in [-0.06, 0.06],
                // because hash3 returns values in 0..1.
                float grain = (hash3((int) (dx * 90), (int) (dy * 90), (int) (dz * 90)) - 0.5f) * 0.12f;
                // свет только внутри полосы
                float glow = band * (0.20f + 0.95f * n * n) + grain * band;
                // Dust above 0.48 starts to carve, and at 0.70 or more it removes half of the band
                // strength.
                glow -= band * smooth(0.48f, 0.70f, dust) * 0.5f;       // тёмные пылевые канавки
                // Clamping here matters because glow is squared next, and a negative glow would
                // square into extra brightness.
                glow = Math.max(0, glow);
                int c = mix(0x06030B, 0x2A0B38, Math.min(1.0f, band * 1.3f)); // фон полосы
                c = add(c, 0xC040C0, Math.min(1.0f, glow * glow * 1.1f));     // свечение полосы
                c = add(c, 0xF6B8F0, Math.min(1.0f, core * n * n * n * 0.8f)); // светлое звёздное ядро
                return c;
            }
            default:
                return 0;
        }
    }

    private static int overlay(int sky, float dx, float dy, float dz, double t) {
        switch (sky) {
            case TEAL:
            case MOON_NIGHT: {
                // облака: проекция направления на плоскость над наблюдателем, дрейф со временем
                float k = sky == TEAL ? 1.5f : 1.2f;
                // Dividing by py projects the direction onto a flat cloud layer above the viewer.
                // The 0.06 floor bounds the stretch near and below the horizon: at dy=-0.5 on
                // MOON_NIGHT, py is 0.06, so the scale is about 16.7. The larger TEAL offset moves
                // its cloud layer lower.
                float py = Math.max(0.06f, dy + (sky == TEAL ? 0.35f : 0.12f));
                // t is in seconds, so the pattern drifts 0.006 noise units per second in x; after
                // 100 s it has moved 0.6.
                float px = dx / py * k + (float) (t * 0.006);
                float pz = dz / py * k + (float) (t * 0.0025);
                // With y fixed at 0.5, the 3D noise is sampled as a 2D slice.
                float c = fbm(px, 0.5f, pz, 5);
                if (sky == MOON_NIGHT) {
                    // маска по шуму в [0.4; 0.74], гейт по высоте в [-0.12; 0.04]
                    float dens = smooth(0.40f, 0.74f, c) * smooth(-0.12f, 0.04f, dy);
                    float[] mo = moonDir(MOON_NIGHT);
                    // 1-dot is 0 straight at the Moon; at dot=0.9 near is exp(-1.4), about 0.25.
                    float near = (float) Math.exp(-(1 - dot(dx, dy, dz, mo)) * 14);
                    int col = mix(0x24262B, 0x5D6168, smooth(0.5f, 0.9f, c));
                    // Because the returned alpha is dens×0.96, this halo tint only shows where
                    // there is cloud; at dens=1 it keeps 0.25×near.
                    col = add(col, 0x9AA0AA, near * (1 - dens) * 0.9f + near * 0.25f); // свечение вокруг Луны
                    return argb(dens * 0.96f, col);
                }
                // маска по шуму в [0.38; 0.62], гейт по высоте в [-0.30; -0.05] — ниже
                float dens = smooth(0.38f, 0.62f, c) * smooth(-0.30f, -0.05f, dy);
                int col = mix(0x9EEADF, 0xEFFFFB, smooth(0.6f, 0.9f, c));
                return argb(dens * 0.90f, col);
            }
            case NEBULA: {
                // Rotates the sampling direction about the vertical axis at 0.004 rad/s, so one
                // full turn takes about 1571 s.
                double a = t * 0.004;
                float rx = (float) (dx * Math.cos(a) - dz * Math.sin(a));
                float rz = (float) (dx * Math.sin(a) + dz * Math.cos(a));
                // Two 3-octave fields with shifted inputs warp the x and z of the main sample on
                // the next lines, which gives the nebula its swirled shapes.
                float wx = fbm(rx * 1.4f + 3.0f, dy * 1.4f, rz * 1.4f, 3);
                float wz = fbm(rx * 1.4f, dy * 1.4f + 7.0f, rz * 1.4f, 3);
                float q = fbm(rx * 1.9f + wx * 1.6f, dy * 1.9f, rz * 1.9f + wz * 1.6f, 5);
                // The vertical weight is 0.35 at or below dy=-0.2 and 1 from dy=0.4 up.
                float neb = smooth(0.36f, 0.80f, q) * (0.35f + 0.65f * smooth(-0.2f, 0.4f, dy));
                int col = mix(0x5A30B8, 0xB080FF, smooth(0.45f, 0.80f, q));
                col = add(col, 0xF4E8FF, smooth(0.62f, 0.85f, q) * 0.9f);
                return argb(Math.min(1.0f, neb * 1.05f), col);
            }
            default:
                return 0;
        }
    }

    // ---- трёхмерный value-noise и fBm ----

    private static float hash3(int x, int y, int z) {
        // Multiplication wraps per Java int rules, so every lattice point maps to a fixed value,
        // and the low 24 bits are scaled to [0, 1].
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFFFF) / 16777215.0f;
    }

    private static float noise(float x, float y, float z) {
        // floor rather than a cast, so negative inputs use the cell below: -0.3 gives cell -1 with
        // fraction 0.7.
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y), z0 = (int) Math.floor(z);
        float fx = x - x0, fy = y - y0, fz = z - z0;
        // Smoothstep fades the fractions so the noise has no creases at cell borders.
        fx = fx * fx * (3 - 2 * fx); fy = fy * fy * (3 - 2 * fy); fz = fz * fz * (3 - 2 * fz);
        // Trilinear blend of the eight cell-corner hashes: a is the z0 face and b the z0+1 face.
        float a = lerp(lerp(hash3(x0, y0, z0), hash3(x0 + 1, y0, z0), fx),
                lerp(hash3(x0, y0 + 1, z0), hash3(x0 + 1, y0 + 1, z0), fx), fy);
        float b = lerp(lerp(hash3(x0, y0, z0 + 1), hash3(x0 + 1, y0, z0 + 1), fx),
                lerp(hash3(x0, y0 + 1, z0 + 1), hash3(x0 + 1, y0 + 1, z0 + 1), fx), fy);
        return lerp(a, b, fz);
    }

    /**
     * Each octave scales coordinates by 2.03 and shifts them so layers don't line up, and halves
     * the amplitude; dividing by norm keeps the result in [0, 1]. Example: 3 octaves give norm
     * 0.875. octaves must be at least 1, since norm 0 would give NaN.
     */
    private static float fbm(float x, float y, float z, int octaves) {
        float sum = 0, amp = .5f, norm = 0;
        for (int i = 0; i < octaves; i++) {
            sum += noise(x, y, z) * amp;
            norm += amp;
            float nx = x * 2.03f + 17.1f, ny = y * 2.03f + 5.3f, nz = z * 2.03f + 9.7f;
            x = nx; y = ny; z = nz;
            amp *= .5f;
        }
        return sum / norm;
    }

    private static float lerp(float a, float b, float u) { return a + (b - a) * u; }

    /**
     * Пиксель диска Луны в координатах (u,v) ∈ [-1,1]². sky=TEAL — полумесяц;
     * иначе — диск с морями, кратерами и затемнением к краю.
     */
    public static int moonPixel(int sky, float u, float v) {
        float rr = u * u + v * v;
        if (sky == TEAL) {
            // The disk edge fades between rr 0.88 and 1, and a circle centered at (0.42, 0.30)
            // cuts it away: at (0,0) the squared distance is about 0.27, so cut is 0 and the
            // center stays transparent, leaving a crescent.
            float du = u - 0.42f, dv = v - 0.30f;
            float inside = 1 - smooth(0.88f, 1.0f, rr);
            float cut = smooth(0.70f, 0.90f, du * du + dv * dv);
            return argb(inside * cut, 0xFFFFFF);
        }
        // Outside the unit disk the pixel is fully transparent, and no noise is sampled.
        if (rr > 1.0f) return 0;
        // limb is the height of a unit sphere over (u,v): 1 at the center, 0 at the rim.
        float limb = (float) Math.sqrt(1 - rr);
        float maria = smooth(0.45f, 0.65f, fbm(u * 1.7f + 4.0f, v * 1.7f, 2.3f, 4));   // моря
        float crater = smooth(0.62f, 0.75f, fbm(u * 6, v * 6, 8.1f, 3)) * 0.5f; // кратеры
        int c = mix(0xF2F2F4, 0x9A9DA6, Math.min(1.0f, maria * 0.85f + crater * 0.4f));
        // Brightness runs from 55% of the way to the surface color at the rim up to the full
        // surface color at the center.
        c = mix(0x7C7F88, c, 0.55f + 0.45f * limb);
        // Alpha fades over the outer rim, from rr 0.93 to 1.
        return argb(1.0f - smooth(0.93f, 1.0f, rr), c);
    }

    // ---- рендер купола + Луна ----

    private static final ExecutorService BUILDER = Executors.newSingleThreadExecutor(r -> {
        // One thread serializes background dome builds; as a daemon it never keeps the JVM alive.
        Thread th = new Thread(r, "VibeLaunch sky");
        th.setDaemon(true);
        th.setPriority(Thread.MIN_PRIORITY);
        return th;
    });

    /**
     * The cache arrays are replaced whole and never changed after they are published; volatile
     * makes an array built in the background visible to the render thread.
     */
    private static volatile int[] dome;
    private static volatile float[] starHidden = new float[STARS.length];  // доля оверлея перед каждой звездой
    /**
     * Encodes the settings the current dome was built for; render compares it to detect a change.
     */
    private static volatile String domeKey = "";
    private static long domeTime;
    // Time origin for drift and twinkle, so t stays small enough for float offsets.
    private static final long START = System.currentTimeMillis();
    /**
     * Set before submitting and cleared in finally, so at most one background build runs or waits
     * at a time.
     */
    private static volatile boolean building;

    // Координатная сетка сферы: id = j*(AZ+1)+i.
    private static final float[] DX = new float[(AZ + 1) * (EL + 1)];
    private static final float[] DY = new float[DX.length];
    private static final float[] DZ = new float[DX.length];

    static {
        for (int j = 0; j <= EL; j++) {
            // Elevation runs from EL_MIN at j=0 to π/2 at j=EL, so the whole top row collapses
            // onto the zenith; each step is about 0.033 rad.
            double el = EL_MIN + (Math.PI / 2 - EL_MIN) * j / (double) EL;
            float y = (float) Math.sin(el), h = (float) Math.cos(el);
            for (int i = 0; i <= AZ; i++) {
                // i=AZ gives 2π, which repeats column 0, so each row closes without wrapping
                // indices.
                double az = Math.PI * 2 * i / (double) AZ;
                int k = j * (AZ + 1) + i;
                DX[k] = (float) Math.cos(az) * h;
                DY[k] = y;
                DZ[k] = (float) Math.sin(az) * h;
            }
        }
    }

    /**
     * Рисует выбранное небо. При включённых и доступных шейдерах — через
     * {@code ShaderSky}; иначе вершинами: цвета купола пересчитываются
     * в фоне не чаще раза в ~120 мс, затем звёзды, Луна и искры.
     */
    public static void render(WorldRenderContext ctx, class_4587 m, class_243 cam, class_310 client) {
        int sky = current();
        if (sky == 0) return;
        Matrix4f mat = m.method_23760().method_23761();
        // The radius grows linearly with the value read from the client options; a value of 10
        // gives 256.
        float r = client.field_1690.method_38521() * 16 * 1.6f;
        float cx = (float) cam.field_1352, cy = (float) cam.field_1351, cz = (float) cam.field_1350;

        // The shader path returns before any cache below is touched.
        if (Settings.WC_SHADERS.on() && ShaderSky.available()) {
            ShaderSky.render(ctx.consumers(), mat, cx, cy, cz, r, sky);
            return;
        }

        class_4588 vc = ctx.consumers().method_73477(class_12249.method_76023());
        long now = System.currentTimeMillis();
        double t = (now - START) / 1000.0;
        float bright = Settings.WC_SKY_BRIGHT.f();
        float tintPower = Settings.WC_SKY_TINT_POWER.f();
        int tint = Settings.WC_SKY_TINT.colorValue() & 0xFFFFFF;
        // The key covers every input that affects color except time; a change forces a rebuild on
        // this frame, so the new palette appears at once.
        String key = sky + "/" + bright + "/" + tintPower + "/" + tint;
        boolean stale = !key.equals(domeKey);
        if (dome == null || stale) {
            dome = buildDome(sky, t, bright, tint, tintPower);
            starHidden = buildStars(sky, t);
            domeKey = key;
            domeTime = now;
        } else if (now - domeTime > 120 && !building) {
            building = true;
            domeTime = now;
            BUILDER.execute(() -> {
                try {
                    int[] d = buildDome(sky, t, bright, tint, tintPower);
                    float[] h = buildStars(sky, t);
                    // The result is dropped if the key changed during the build, since the
                    // foreground has already built for the new key.
                    if (key.equals(domeKey)) {
                        dome = d;
                        starHidden = h;
                    }
                } finally {
                    building = false;
                }
            });
        }
        drawDome(vc, mat, cx, cy, cz, r);

        // One local reference, so the whole loop reads one array even if the builder swaps it.
        float[] hiddenNow = starHidden;
        // Draws a prefix of STARS: all 900 for GALAXY, 198 for MOON_NIGHT, 540 for NEBULA, none
        // for TEAL; the directions are random, so a prefix is a random subset.
        float starPower = sky == GALAXY ? 1.0f : sky == MOON_NIGHT ? 0.22f : sky == NEBULA ? 0.6f : 0f;
        int count = (int) (STARS.length * starPower);
        for (int i = 0; i < count; i++) {
            float[] s = STARS[i];
            float hidden = hiddenNow[i];
            // Twinkle speed is 1.2 to 3.2 rad/s. For a fully covered star (hidden 1), the peak
            // alpha is 0.1 and the trough is 0.045, which the next check skips.
            float twinkle = 0.5f + 0.5f * (float) Math.sin(t * (1.2 + s[5] * 2.0f) + s[4] * 40);
            float alpha = (1.0f - hidden * 0.9f) * (0.45f + 0.55f * twinkle);
            if (alpha < 0.05f) continue;
            // цвет звезды туманности выбирается по её фазе
            int rgb = sky == NEBULA
                    ? (s[4] < 0.45f ? 0xFFA07A : s[4] < 0.70f ? 0xFFB6D0 : 0xFFF4FF)
                    : 0xFFFFFF;
            rgb = grade(rgb, bright, tint, tintPower);
            // Size scales with r, so stars look the same size at any render distance; a 1.3 star
            // at r=256 under NEBULA gets 1.664.
            float size = s[3] * r / (sky == NEBULA ? 200.0f : 260.0f);
            // At 0.97r the stars sit inside the dome shell, nearer to the camera than the dome.
            float rr = r * 0.97f;
            // The halo edge passes rgb with a zero alpha byte, so the halo fades from 0.35×alpha
            // at its center to transparent.
            if (sky == NEBULA && s[3] > 1.3f)   // ореол только у ярких звёзд
                billboard(vc, mat, cx + s[0] * rr, cy + s[1] * rr, cz + s[2] * rr,
                        s[0], s[1], s[2], size * 4.0f, argb(alpha * 0.35f, rgb), rgb);
            int c = argb(alpha, rgb);
            billboard(vc, mat, cx + s[0] * rr, cy + s[1] * rr, cz + s[2] * rr,
                    s[0], s[1], s[2], size, c, c);
        }

        // At 0.95r the Moon sits nearer to the camera than the stars.
        if (sky == MOON_NIGHT || sky == TEAL)
            moon(vc, mat, cx, cy, cz, r * 0.95f, sky, bright, tint, tintPower);

        if (sky == TEAL) {
            for (float[] s : SPARKLES) {
                // Shimmers at 1.7 rad/s: alpha runs 0.35 to 1, and the arm length 70% to 100% of
                // s[3]·r/120.
                float tw = 0.5f + 0.5f * (float) Math.sin(t * 1.7 + s[4] * 50.0f);
                int c = argb(0.35f + 0.65f * tw, 0xFFFFFF);
                sparkle(vc, mat, cx + s[0] * r * 0.96f, cy + s[1] * r * 0.96f, cz + s[2] * r * 0.96f,
                        s[0], s[1], s[2], s[3] * r / 120.0f * (0.7f + 0.3f * tw), c);
            }
        }
    }

    /** Купол: непрозрачный цвет каждой вершины сетки. */
    private static int[] buildDome(int sky, double t, float bright, int tint, float tintPower) {
        int[] out = new int[DX.length];
        for (int k = 0; k < out.length; k++)
            out[k] = 0xFF000000 | grade(color(sky, DX[k], DY[k], DZ[k], t), bright, tint, tintPower);
        return out;
    }

    /** Для каждой звезды — непрозрачность оверлея в её направлении (0..1). */
    private static float[] buildStars(int sky, double t) {
        float[] out = new float[STARS.length];
        for (int i = 0; i < STARS.length; i++) {
            float[] s = STARS[i];
            // Only the overlay's cover byte matters here, so base is not computed.
            out[i] = (overlay(sky, s[0], s[1], s[2], t) >>> 24) / 255.0f;
        }
        return out;
    }

    private static void drawDome(class_4588 vc, Matrix4f mat, float cx, float cy, float cz, float r) {
        int[] col = dome;
        for (int j = 0; j < EL; j++) {
            for (int i = 0; i < AZ; i++) {
                // Cell corners are (i,j), (i+1,j), (i+1,j+1), (i,j+1); rows hold AZ+1 entries, so
                // adding AZ+1 moves one row up at the same azimuth.
                int a = j * (AZ + 1) + i, b = a + 1, c = a + AZ + 2, d = a + AZ + 1;
                quad(vc, mat, cx + DX[a] * r, cy + DY[a] * r, cz + DZ[a] * r, col[a],
                        cx + DX[b] * r, cy + DY[b] * r, cz + DZ[b] * r, col[b],
                        cx + DX[c] * r, cy + DY[c] * r, cz + DZ[c] * r, col[c],
                        cx + DX[d] * r, cy + DY[d] * r, cz + DZ[d] * r, col[d]);
            }
        }
        int low = dome[0];
        // A flat square at the lowest ring's height, with half-width equal to that ring's radius,
        // closes the bottom under the dome in the color of vertex 0.
        float yl = cy + (float) Math.sin(EL_MIN) * r, hl = (float) Math.cos(EL_MIN) * r;
        quad(vc, mat, cx - hl, yl, cz - hl, low, cx + hl, yl, cz - hl, low,
                cx + hl, yl, cz + hl, low, cx - hl, yl, cz + hl, low);
    }

    /** Единичное направление на Луну. */
    public static float[] moonDir(int sky) {
        // Uses the dome grid's convention (x=cos az, z=sin az): TEAL at -90° azimuth and 48°
        // elevation, the others at 200° and 30°.
        double az = sky == TEAL ? Math.toRadians(-90) : Math.toRadians(200);
        double el = Math.toRadians(sky == TEAL ? 48 : 30);
        return new float[] {(float) (Math.cos(az) * Math.cos(el)), (float) Math.sin(el),
                (float) (Math.sin(az) * Math.cos(el))};
    }

    // ---- Луна: сетка тангенс-плоскости (u,v ∈ [-1,1]²) + билборд-ореол ----

    private static void moon(class_4588 vc, Matrix4f mat, float cx, float cy, float cz, float r,
                             int sky, float bright, int tint, float tintPower) {
        float[] d = moonDir(sky);
        // Half-size of the disk as a fraction of r; the halo below is 5× or 4× this.
        float size = r * (sky == TEAL ? 0.035f : 0.075f);
        float px = cx + d[0] * r, py = cy + d[1] * r, pz = cz + d[2] * r;
        int glow = grade(sky == TEAL ? 0xFFFFFF : 0xDDE2EE, bright, tint, tintPower);
        billboard(vc, mat, px, py, pz, d[0], d[1], d[2], size * (sky == TEAL ? 5 : 4),
                argb(sky == TEAL ? 0.45f : 0.3f, glow), glow);

        // The disk lies in the plane perpendicular to the Moon direction, so it faces the camera
        // at the dome center.
        float[][] b = basis(d[0], d[1], d[2]);
        // A 24×24 cell grid has 625 vertices, and moonPixel recomputes all of them every frame.
        int n = 24;
        int[] col = new int[(n + 1) * (n + 1)];
        float[][] pos = new float[col.length][];
        for (int j = 0; j <= n; j++) {
            for (int i = 0; i <= n; i++) {
                float u = -1 + 2f * i / n, v = -1 + 2f * j / n;
                int k = j * (n + 1) + i;
                int c = moonPixel(sky, u, v);
                // Keeps moonPixel's alpha and grades only the RGB, since grade drops the alpha
                // byte.
                col[k] = (c & 0xFF000000) | grade(c & 0xFFFFFF, bright, tint, tintPower);
                pos[k] = new float[] {
                        px + (b[0][0] * u + b[1][0] * v) * size,
                        py + (b[0][1] * u + b[1][1] * v) * size,
                        pz + (b[0][2] * u + b[1][2] * v) * size};
            }
        }
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < n; i++) {
                int a = j * (n + 1) + i, bb = a + 1, c = a + (n + 1) + 1, e = a + (n + 1);
                if ((col[a] | col[bb] | col[c] | col[e]) >>> 24 == 0) continue; // полностью прозрачная ячейка
                quad(vc, mat, pos[a][0], pos[a][1], pos[a][2], col[a],
                        pos[bb][0], pos[bb][1], pos[bb][2], col[bb],
                        pos[c][0], pos[c][1], pos[c][2], col[c],
                        pos[e][0], pos[e][1], pos[e][2], col[e]);
            }
        }
    }

    private static void sparkle(class_4588 vc, Matrix4f mat, float px, float py, float pz,
                                float nx, float ny, float nz, float size, int c) {
        // Two crossed thin diamonds. Each has its long axis along one basis vector and a width of
        // 12% along the other, and the tips use c's RGB with a zero alpha byte, so the arms taper
        // to transparent.
        float[][] b = basis(nx, ny, nz);
        int edge = c & 0xFFFFFF;
        for (int k = 0; k < 2; k++) {
            float[] a = b[k], w = b[1 - k];
            float lx = a[0] * size, ly = a[1] * size, lz = a[2] * size;
            float thin = 0.12f;
            float wx = w[0] * size * thin, wy = w[1] * size * thin, wz = w[2] * size * thin;
            quad(vc, mat, px - lx, py - ly, pz - lz, edge,
                    px + wx, py + wy, pz + wz, c,
                    px + lx, py + ly, pz + lz, edge,
                    px - wx, py - wy, pz - wz, c);
        }
    }

    // ---- общее ----

    private static int grade(int rgb, float bright, int tint, float power) {
        // With power>0 each channel blends toward channel×tint/255×1.6: r=200, a tint red of 255
        // and power 0.5 give 100+160=260, which clamps to 255 after bright 1. The result has no
        // alpha byte.
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        if (power > 0) {
            r = (int) (r * (1 - power) + r * (tint >> 16 & 0xFF) / 255.0f * power * 1.6f);
            g = (int) (g * (1 - power) + g * (tint >> 8 & 0xFF) / 255.0f * power * 1.6f);
            b = (int) (b * (1 - power) + b * (tint & 0xFF) / 255.0f * power * 1.6f);
        }
        return clamp(r * bright) << 16 | clamp(g * bright) << 8 | clamp(b * bright);
    }

    private static int clamp(float v) {
        // The cast truncates toward zero before the clamp.
        return Math.max(0, Math.min(255, (int) v));
    }

    private static int argb(float a, int rgb) {
        // The alpha is clamped to 0..255, and any alpha bits already in rgb are discarded.
        return clamp(a * 255) << 24 | (rgb & 0xFFFFFF);
    }

    private static int mix(int a, int b, float k) {
        // k is clamped, so callers may pass unclamped weights such as band×1.3.
        k = Math.max(0, Math.min(1, k));
        int r = (int) ((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * k);
        int g = (int) ((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * k);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * k);
        return r << 16 | g << 8 | bl;
    }

    private static int add(int a, int b, float k) {
        // Additive and saturating per channel at 255; k is not clamped here.
        int r = clamp((a >> 16 & 0xFF) + (b >> 16 & 0xFF) * k);
        int g = clamp((a >> 8 & 0xFF) + (b >> 8 & 0xFF) * k);
        int bl = clamp((a & 0xFF) + (b & 0xFF) * k);
        return r << 16 | g << 8 | bl;
    }

    private static float smooth(float e0, float e1, float x) {
        // Smoothstep: 0 below e0, 1 above e1; e0 must differ from e1.
        float t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0)));
        return t * t * (3 - 2 * t);
    }

    private static float dot(float x, float y, float z, float[] d) {
        return x * d[0] + y * d[1] + z * d[2];
    }

    private static float[] randomDir(Random r, float minY) {
        for (; ; ) {
            // Picking y uniform in [-1,1] with a uniform angle gives a uniform point on the
            // sphere. Draws with y under minY are retried: at minY 0.1 about 45% of them are kept.
            double u = r.nextDouble() * 2 - 1, a = r.nextDouble() * Math.PI * 2, s = Math.sqrt(1 - u * u);
            if (u >= minY) return new float[] {(float) (s * Math.cos(a)), (float) u, (float) (s * Math.sin(a))};
        }
    }

    /** Ортонормальный базис {u, v} в плоскости, перпендикулярной нормали. */
    private static float[][] basis(float nx, float ny, float nz) {
        // (-nz, 0, nx) is horizontal and perpendicular to n; when n is nearly vertical it falls
        // back to the x axis.
        float ux = -nz, uy = 0, uz = nx;
        float ul = (float) Math.sqrt(ux * ux + uz * uz);
        if (ul < 0.001f) { ux = 1; uz = 0; ul = 1; }
        ux /= ul;
        uz /= ul;
        // v = n × u, perpendicular to both n and u.
        float vx = ny * uz - nz * uy, vy = nz * ux - nx * uz, vz = nx * uy - ny * ux;
        float vl = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        return new float[][] {{ux, uy, uz}, {vx / vl, vy / vl, vz / vl}};
    }

    private static void billboard(class_4588 vc, Matrix4f mat, float px, float py, float pz,
                                  float nx, float ny, float nz, float size, int center, int edge) {
        // Four quads fan out from the center, one per quadrant, so the colors blend from center to
        // edge across a square of side 2×size.
        float[][] base = basis(nx, ny, nz);
        float ux = base[0][0] * size, uy = base[0][1] * size, uz = base[0][2] * size;
        float vx = base[1][0] * size, vy = base[1][1] * size, vz = base[1][2] * size;
        quad(vc, mat, px, py, pz, center, px + ux, py + uy, pz + uz, edge,
                px + ux + vx, py + uy + vy, pz + uz + vz, edge,
                px + vx, py + vy, pz + vz, edge);
        quad(vc, mat, px, py, pz, center, px + vx, py + vy, pz + vz, edge,
                px - ux + vx, py - uy + vy, pz - uz + vz, edge,
                px - ux, py - uy, pz - uz, edge);
        quad(vc, mat, px, py, pz, center, px - ux, py - uy, pz - uz, edge,
                px - ux - vx, py - uy - vy, pz - uz - vz, edge,
                px - vx, py - vy, pz - vz, edge);
        quad(vc, mat, px, py, pz, center, px - vx, py - vy, pz - vz, edge,
                px + ux - vx, py + uy - vy, pz + uz - vz, edge,
                px + ux, py + uy, pz + uz, edge);
    }

    private static void quad(class_4588 vc, Matrix4f mat,
                             float ax, float ay, float az, int ca,
                             float bx, float by, float bz, int cb,
                             float cx, float cy, float cz, int cc,
                             float dx, float dy, float dz, int cd) {
        // Passes the four corners to vc in order a, b, c, d, each with its packed color.
        vc.method_22918(mat, ax, ay, az).method_39415(ca);
        vc.method_22918(mat, bx, by, bz).method_39415(cb);
        vc.method_22918(mat, cx, cy, cz).method_39415(cc);
        vc.method_22918(mat, dx, dy, dz).method_39415(cd);
    }

    private Skies() {
    }
}
