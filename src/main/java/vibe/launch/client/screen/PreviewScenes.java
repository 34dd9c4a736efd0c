package vibe.launch.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import vibe.launch.client.EspStyles;
import vibe.launch.client.Modules;
import vibe.launch.client.ParticleFx;
import vibe.launch.client.Settings;
import vibe.launch.client.Skies;
import vibe.launch.client.SwingAnimations;
import vibe.launch.client.TargetEsp;
import vibe.launch.client.VibeTheme;
import vibe.launch.client.WorldShaders;

/**
 * Интерактивные 3D-сцены для предпросмотра модулей в окне настроек.
 * Всё рисуется своей мини-геометрией поверх {@link PreviewRaster}.
 */
final class PreviewScenes {
    private PreviewScenes() {}

    /** Подпись поверх растра: текст в экранной точке (x, y) и цвет. */
    record Label(String text, float x, float y, int color) {}

    /** Есть ли для модуля 3D-визуализация (косметика и мечи — только со своей сценой). */
    static boolean has(Modules.Module m) {
        if (m == null) return false;
        if (scene(m)) return true;
        Modules.Tab tab = m.tab();
        return tab != Modules.Tab.COSMETICS && tab != Modules.Tab.SWORDS;
    }

    /** Общая сцена для модулей без своей сцены. */
    static boolean generic(Modules.Module m) {
        return has(m) && !scene(m);
    }

    private static boolean scene(Modules.Module m) {
        return m == Modules.BLOCK_OVERLAY || m == Modules.HITBOX_CUSTOMIZER || m == Modules.TARGET_ESP
                || m == Modules.TRAILS || m == Modules.PROJECTILE_TRAILS || m == Modules.PARTICLES
                || m == Modules.KILL_EFFECT || m == Modules.HIT_BUBBLE || m == Modules.JUMP_CIRCLES
                || m == Modules.CHINA_HAT || m == Modules.NIMB || m == Modules.HIT_COLOR
                || m == Modules.SELF_NAMETAG || m == Modules.WAYPOINTS
                || m == Modules.WORLD_PARTICLES || m == Modules.WORLD_CUSTOMIZER
                || m == Modules.ANIMATIONS || m == Modules.SWORD_EDITOR
                || m == Modules.FT_HELPER || m == Modules.HW_HELPER || m == Modules.RW_HELPER
                || m == Modules.AUC_HELPER || m == Modules.HAND_POS || hudScene(m);
    }

    /** HUD-модули со своей сценой. */
    static boolean hudScene(Modules.Module m) {
        return m == Modules.CROSSHAIR || m == Modules.TARGET_HUD || m == Modules.WATERMARK
                || m == Modules.PLAYER_NEAR || m == Modules.HOTBAR
                || m == Modules.LOW_HP || m == Modules.ASPECT_RATIO;
    }

    /** Можно ли вращать сцену (HUD, вид от первого лица и статичные сцены не вращаем). */
    static boolean rotatable(Modules.Module m) {
        return scene(m) && !hudScene(m) && m != Modules.AUC_HELPER && m != Modules.ANIMATIONS
                && m != Modules.SWORD_EDITOR && m != Modules.WORLD_PARTICLES && m != Modules.HAND_POS;
    }

    /** Рисует сцену модуля; текстовые подписи добавляет в {@code labels}. t — секунды, yaw — обзор. */
    static void render(PreviewRaster rd, Modules.Module m, double t, float yaw, float heavy,
            List<Label> labels) {
        VibeTheme.accent();
        rd.clearTransparent();
        if (m == Modules.BLOCK_OVERLAY) blockScene(rd, t, yaw, heavy);
        else if (m == Modules.HITBOX_CUSTOMIZER) hitboxScene(rd, t, yaw, heavy);
        else if (m == Modules.TARGET_ESP) espScene(rd, t, yaw);
        else if (m == Modules.TRAILS) trailScene(rd, t, yaw);
        else if (m == Modules.PROJECTILE_TRAILS) projectileScene(rd, t, yaw);
        else if (m == Modules.PARTICLES) particleScene(rd, t, yaw);
        else if (m == Modules.KILL_EFFECT) killScene(rd, t, yaw);
        else if (m == Modules.HIT_BUBBLE) bubbleScene(rd, t, yaw);
        else if (m == Modules.JUMP_CIRCLES) jumpScene(rd, t, yaw);
        else if (m == Modules.CHINA_HAT || m == Modules.NIMB) hatScene(rd, t, yaw, m == Modules.NIMB);
        else if (m == Modules.HIT_COLOR) hitColorScene(rd, t, yaw);
        else if (m == Modules.SELF_NAMETAG) nametagScene(rd, t, yaw, labels);
        else if (m == Modules.WAYPOINTS) waypointScene(rd, t, yaw, labels);
        else if (m == Modules.WORLD_PARTICLES) worldParticleScene(rd, t);
        else if (m == Modules.WORLD_CUSTOMIZER) skyScene(rd, t, yaw);
        else if (m == Modules.FT_HELPER || m == Modules.HW_HELPER || m == Modules.RW_HELPER)
            helperScene(rd, t, yaw, m, labels);
        else if (m == Modules.AUC_HELPER) rd.clearTransparent();
        else if (m == Modules.ANIMATIONS || m == Modules.SWORD_EDITOR) swingScene(rd, t, m == Modules.SWORD_EDITOR, false);
        else if (m == Modules.HAND_POS) swingScene(rd, t, false, true);
        else worldScene(rd, t);
    }

    // ---- общие примитивы ---------------------------------------------------

    private static float sin(double v) { return (float) Math.sin(v); }
    private static float cos(double v) { return (float) Math.cos(v); }

    /** Хеш координат — для детерминированной отрисовки блоков. */
    private static int hash(int x, int y, int z) {
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        return h ^ (h >>> 16);
    }

    /** Круглый остров-платформа радиуса {@code radius}: травяной верх, по краю — дёрн и земля. */
    private static void floor(PreviewRaster rd, float cx, float cz, int radius) {
        int bx = (int) Math.floor(cx);
        int bz = (int) Math.floor(cz);
        for (int x = -radius; x < radius; x++)
            for (int z = -radius; z < radius; z++) {
                if (!inIsland(x, z, radius)) continue;
                float x0 = bx + x;
                float z0 = bz + z;
                int n = hash(x, 0, z) & 0xFF;
                float shade = 0.82f + (n / 255f) * 0.25f;
                int top = PreviewRaster.shade(0xFF5E9E3A, shade);
                rd.quad(new float[]{x0, 0, z0}, new float[]{x0 + 1, 0, z0},
                        new float[]{x0 + 1, 0, z0 + 1}, new float[]{x0, 0, z0 + 1}, top, 0, true);
                // Боковые грани там, где наружу от этого блока воздух.
                int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                for (int[] d : dirs) {
                    if (inIsland(x + d[0], z + d[1], radius)) continue;
                    float ax = d[0] > 0 ? x0 + 1 : x0;
                    float az = d[1] > 0 ? z0 + 1 : z0;
                    float ex = d[0] != 0 ? 0 : 1;
                    float ez = d[0] != 0 ? 1 : 0;
                    float lit = d[0] != 0 ? 0.78f : 0.9f;
                    rd.quad(new float[]{ax, -0.2f, az}, new float[]{ax + ex, -0.2f, az + ez},
                            new float[]{ax + ex, 0, az + ez}, new float[]{ax, 0, az},
                            PreviewRaster.shade(0xFF5A9636, lit), 0, true);
                    rd.quad(new float[]{ax, -1, az}, new float[]{ax + ex, -1, az + ez},
                            new float[]{ax + ex, -0.2f, az + ez}, new float[]{ax, -0.2f, az},
                            PreviewRaster.shade(0xFF7A563A, lit * (0.9f + (n & 7) / 70f)), 0, true);
                }
            }
    }
    /** Лежит ли клетка внутри круглого острова. */
    private static boolean inIsland(int x, int z, int radius) {
        return Math.hypot(x + 0.5, z + 0.5) < radius - 0.15;
    }

    /** Круглая полупрозрачная тень под ногами. */
    private static void shadow(PreviewRaster rd, float cx, float cz, float radius) {
        int segs = 20;
        for (int i = 0; i < segs; i++) {
            double a0 = Math.PI * 2 * i / segs;
            double a1 = Math.PI * 2 * (i + 1) / segs;
            rd.tri(new float[]{cx, 0.002f, cz},
                    new float[]{cx + cos(a0) * radius, 0.002f, cz + sin(a0) * radius},
                    new float[]{cx + cos(a1) * radius, 0.002f, cz + sin(a1) * radius},
                    0x70000000, 0, 0, 0, false);
        }
    }

    /** Бокс в координатах матрицы {@code mat}; {@code hit} — ARGB-подкраска (альфа = сила). */
    private static void box(PreviewRaster rd, Matrix4f mat, float x0, float y0, float z0,
            float x1, float y1, float z1, int argb, int hit) {
        if ((hit >>> 24) > 0) {
            argb = (argb & ~0xFFFFFF) | (PreviewRaster.mix(argb, hit | 0xFF000000, (hit >>> 24) / 255f) & 0xFFFFFF);
        }
        float[][] p = new float[8][];
        for (int i = 0; i < 8; i++) {
            Vector3f v = mat.transformPosition(new Vector3f(
                    (i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1));
            p[i] = new float[]{v.x, v.y, v.z};
        }
        boolean cull = (argb >>> 24) >= 128;
        int f = 0;
        rd.quad(p[2], p[3], p[7], p[6], PreviewRaster.shade(argb, 1.00f), f, cull); // +Y
        rd.quad(p[0], p[1], p[5], p[4], PreviewRaster.shade(argb, 0.50f), f, cull); // -Y
        rd.quad(p[4], p[5], p[7], p[6], PreviewRaster.shade(argb, 0.90f), f, cull); // +Z
        rd.quad(p[0], p[1], p[3], p[2], PreviewRaster.shade(argb, 0.68f), f, cull); // -Z
        rd.quad(p[1], p[3], p[7], p[5], PreviewRaster.shade(argb, 0.80f), f, cull); // +X
        rd.quad(p[0], p[2], p[6], p[4], PreviewRaster.shade(argb, 0.76f), f, cull); // -X
    }

    private static final float PX = 0.05859375f; // размер пикселя модели в блоках

    /**
     * Пиксельный человечек (кожа/рубашка/штаны/ботинки/волосы).
     * Ноги и руки качаются по sin(phase); {@code tint} — подкраска удара.
     */
    private static void mannequin(PreviewRaster rd, float x, float y, float z, float yawDeg,
            float phase, float swing, int tint, int alpha) {
        Matrix4f m = new Matrix4f().translate(x, y, z).rotateY((float) Math.toRadians(-yawDeg))
                .scale(PX);
        // Все цвета несут общую альфу alpha.
        int a = alpha << 24;
        int skin = a | 0xD9AE94, hair = a | 0x3A2620, shirt = a | 0x7A1E2E;
        int shirt2 = a | 0x5E1622, pants = a | 0x2A2B33, shoes = a | 0x18181C;
        float s = sin(phase) * swing * 0.9f;
        for (int side = -1; side <= 1; side += 2) { // ноги и руки антисинхронно
            Matrix4f leg = new Matrix4f(m).translate(side * 2f, 12f, 0).rotateX(side * s);
            box(rd, leg, -2, -12, -2, 2, -3, 2, pants, tint);
            box(rd, leg, -2.05f, -12.05f, -2.05f, 2.05f, -9, 2.05f, shoes, tint);
            Matrix4f arm = new Matrix4f(m).translate(side * 6f, 22f, 0)
                    .rotateX(-side * s).rotateZ(side * 0.06f);
            box(rd, arm, -2, -10, -2, 2, 2, 2, shirt2, tint);
            box(rd, arm, -2.05f, -10.05f, -2.05f, 2.05f, -6, 2.05f, skin, tint);
        }
        box(rd, m, -4, 12, -2, 4, 24, 2, shirt, tint);
        box(rd, m, -4.05f, 12, -2.05f, 4.05f, 13.5f, 2.05f, a | 0x1E1E22, tint); // пояс
        // Голова слегка покачивается.
        Matrix4f hd = new Matrix4f(m).translate(0, 24, 0).rotateY(sin(phase * 0.5f) * 0.15f * swing);
        box(rd, hd, -4, 0, -4, 4, 8, 4, skin, tint);
        box(rd, hd, -4.2f, 5.5f, -4.2f, 4.2f, 8.3f, 4.2f, hair, tint);   // верх
        box(rd, hd, -4.2f, 2f, -4.2f, 4.2f, 8.3f, -1f, hair, tint);      // затылок
        for (int side = -1; side <= 1; side += 2) { // глаза
            box(rd, hd, side * 2.5f - 1, 3, 4, side * 2.5f + 1, 4, 4.15f, a | 0xF2F2F2, tint);
            box(rd, hd, side * 2.5f - (side < 0 ? 0 : 1), 3, 4.05f, side * 2.5f + (side < 0 ? 1 : 0), 4, 4.2f, a | 0x2A3A6A, tint);
        }
    }

    private static int rgb(Settings.Setting s) { return s.colorValue() & 0xFFFFFF; }

    /** Процедурный блок травы: сетка 8×8, зелёный верх, земляные бока с травяной каймой. */
    private static void grassBlock(PreviewRaster rd) {
        final int n = 8;
        float s = 1f / n;
        for (int i = 0; i < n; i++) for (int j = 0; j < n; j++) {
            float x0 = i * s, x1 = (i + 1) * s, z0 = j * s, z1 = (j + 1) * s;
            rd.quad(new float[]{x0, 1, z0}, new float[]{x1, 1, z0},
                    new float[]{x1, 1, z1}, new float[]{x0, 1, z1}, grass(0, i, j), 0, true);
            rd.quad(new float[]{x0, 0, z0}, new float[]{x1, 0, z0},
                    new float[]{x1, 0, z1}, new float[]{x0, 0, z1}, PreviewRaster.shade(grass(1, i, j), 0.5f), 0, true);
            float ay = 1 - j * s, by = 1 - (j + 1) * s;
            rd.quad(new float[]{x0, by, 1}, new float[]{x1, by, 1}, new float[]{x1, ay, 1}, new float[]{x0, ay, 1}, PreviewRaster.shade(grass(2, i, j), 0.9f), 0, true);
            rd.quad(new float[]{x0, by, 0}, new float[]{x1, by, 0}, new float[]{x1, ay, 0}, new float[]{x0, ay, 0}, PreviewRaster.shade(grass(3, i, j), 0.7f), 0, true);
            rd.quad(new float[]{1, by, x0}, new float[]{1, by, x1}, new float[]{1, ay, x1}, new float[]{1, ay, x0}, PreviewRaster.shade(grass(4, i, j), 0.8f), 0, true);
            rd.quad(new float[]{0, by, x0}, new float[]{0, by, x1}, new float[]{0, ay, x1}, new float[]{0, ay, x0}, PreviewRaster.shade(grass(5, i, j), 0.76f), 0, true);
        }
    }

    /** Цвет клетки (u,v) грани (0=верх,1=низ,2-5=бока). */
    private static int grass(int face, int u, int v) {
        int n = hash(u, v, face) & 0xFF;
        float k = 0.86f + (n / 255f) * 0.22f; // неровность текстуры
        if (face == 0) return PreviewRaster.shade(0xFF5E9E3A, k);                // трава
        if (face == 1) return PreviewRaster.shade(0xFF7A563A, k);                // земля
        int edge = 1 + ((hash(u, 7, face) >>> 4) & 1);                           // неровная кайма
        return (v < edge) ? PreviewRaster.shade(0xFF5A9636, k) : PreviewRaster.shade(0xFF7A563A, k);
    }

    /** Грани бокса: {@code {ox,oy,oz, dax,day,daz, dbx,dby,dbz}} — (u,v)∈[0,1]². */
    private static float[][] faces(float x1, float y1, float z1, float x2, float y2, float z2) {
        return new float[][]{
                {x1, y1, z1, x2 - x1, 0, 0, 0, 0, z2 - z1},   // -Y
                {x1, y2, z1, 0, 0, z2 - z1, x2 - x1, 0, 0},   // +Y
                {x1, y1, z1, 0, y2 - y1, 0, x2 - x1, 0, 0},   // -Z
                {x1, y1, z2, x2 - x1, 0, 0, 0, y2 - y1, 0},   // +Z
                {x1, y1, z1, 0, 0, z2 - z1, 0, y2 - y1, 0},   // -X
                {x2, y1, z1, 0, y2 - y1, 0, 0, 0, z2 - z1}    // +X
        };
    }

    private static float[] pointAt(float[] f, float u, float v) {
        return new float[]{f[0] + f[3] * u + f[6] * v, f[1] + f[4] * u + f[7] * v,
                f[2] + f[5] * u + f[8] * v};
    }

    /** Заливает все 6 граней бокса: низ {@code bottom} / верх {@code top} (по Y). */
    private static void fillBox(PreviewRaster rd, float[] b, int bottom, int top) {
        for (float[] f : faces(b[0], b[1], b[2], b[3], b[4], b[5])) {
            float[] p0 = pointAt(f, 0, 0), p1 = pointAt(f, 1, 0);
            float[] p2 = pointAt(f, 1, 1), p3 = pointAt(f, 0, 1);
            rd.quad(p0, p1, p2, p3, colorAt(p0, b, bottom, top), colorAt(p1, b, bottom, top),
                    colorAt(p2, b, bottom, top), colorAt(p3, b, bottom, top), 0, false);
        }
    }

    private static int colorAt(float[] p, float[] b, int bottom, int top) {
        return p[1] > (b[1] + b[4]) / 2f ? top : bottom;
    }

    /** То же, но цвет каждой вершины — по шейдерному узору {@link WorldShaders} (сетка 6×6 на грань). */
    private static void shaderBox(PreviewRaster rd, float[] b, int mode, int c1, int c2,
            int alphaCap, double t) {
        final int n = 6;
        for (float[] f : faces(b[0], b[1], b[2], b[3], b[4], b[5])) {
            for (int i = 0; i < n; i++) for (int j = 0; j < n; j++) {
                float u0 = i / (float) n, u1 = (i + 1) / (float) n;
                float v0 = j / (float) n, v1 = (j + 1) / (float) n;
                float[] p0 = pointAt(f, u0, v0), p1 = pointAt(f, u1, v0);
                float[] p2 = pointAt(f, u1, v1), p3 = pointAt(f, u0, v1);
                rd.quad(p0, p1, p2, p3, shaderColor(p0, mode, c1, c2, alphaCap, t),
                        shaderColor(p1, mode, c1, c2, alphaCap, t), shaderColor(p2, mode, c1, c2, alphaCap, t),
                        shaderColor(p3, mode, c1, c2, alphaCap, t), 0, false);
            }
        }
    }

    private static int shaderColor(float[] p, int mode, int c1, int c2, int alphaCap, double t) {
        return WorldShaders.color(mode, c1, c2, alphaCap, p[0], p[1], p[2], t);
    }

    /** Рёбра бокса {@code {x0,y0,z0,x1,y1,z1}}: 12 линий толщины {@code px}. */
    private static void outline(PreviewRaster rd, float[] b, float px, int color) {
        float[][] p = new float[8][];
        for (int i = 0; i < 8; i++)
            p[i] = new float[]{(i & 1) == 0 ? b[0] : b[3], (i & 2) == 0 ? b[1] : b[4],
                    (i & 4) == 0 ? b[2] : b[5]};
        final int[][] e = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3},
                {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        for (int[] k : e) rd.line(p[k[0]], p[k[1]], px, color, 0);
    }

    private static float[] expand(float[] b, float d) {
        return new float[]{b[0] - d, b[1] - d, b[2] - d, b[3] + d, b[4] + d, b[5] + d};
    }

    // ---- сцены -------------------------------------------------------------

    /** BlockOverlay: блок травы со всеми режимами подсветки и заливки. */
    private static void blockScene(PreviewRaster rd, double t, float yaw, float heavy) {
        rd.orbit(0.5f, 0.5f, 0.5f, yaw + (float) t * 14f, 18f, 3.4f, 40f);
        floor(rd, 0.5f, 0.5f, 2);
        grassBlock(rd);
        int mode = Settings.OVERLAY_EFFECT.mode();
        float fade = mode == 1 ? 0.55f + 0.45f * sin(t * 4) : 1f;
        int base = mode == 4 ? 0xFF00_0000 | Settings.hsv((t / 4) % 1, 0.7, 1)
                : Settings.OVERLAY_COLOR.colorValue();
        int c2 = Settings.OVERLAY_COLOR2.colorValue();
        int fillA = (int) (255 * Settings.OVERLAY_OPACITY.get() * fade);
        // Рамка чуть больше блока, чтобы не сливаться с его гранями.
        float[] grown = expand(new float[]{0, 0, 0, 1, 1, 1}, 0.004f);
        if (mode == 3) // ореол: несколько всё более широких полупрозрачных оболочек
            for (int i = 1; i <= 3; i++) {
                int h = PreviewRaster.alpha(base, (int) (fillA * 0.5f / i));
                fillBox(rd, expand(grown, 0.025f * i), h, h);
            }
        if (Settings.OVERLAY_FILL.on() && Settings.OVERLAY_FILL_TYPE.mode() == 1) {
            int c1 = Settings.OVERLAY_THEME_COLOR.on() ? VibeTheme.accent() : base;
            int c2s = Settings.OVERLAY_THEME_COLOR.on() ? PreviewRaster.mix(VibeTheme.accent(), 0xFFFFFFFF, 0.6f) : c2;
            shaderBox(rd, grown, Settings.OVERLAY_SHADER.mode(), c1, c2s,
                    Math.max(40, fillA * 2), t * Settings.OVERLAY_SHADER_SPEED.get());
        } else if (Settings.OVERLAY_FILL.on() || mode == 2 || mode == 3) {
            if (mode == 2) {
                float k = 0.6f + 0.4f * sin(t * 2);
                fillBox(rd, grown, PreviewRaster.alpha(base, fillA),
                        PreviewRaster.alpha(PreviewRaster.mix(base, c2, k), fillA));
            } else {
                int fill = PreviewRaster.alpha(base, fillA);
                fillBox(rd, grown, fill, fill);
            }
        }
        // в режиме пульса толщина линии тоже пульсирует
        float pulse = mode == 1 ? 0.8f + 0.4f * fade : 1f;
        float lw = Settings.OVERLAY_WIDTH.f() * pulse;
        outline(rd, grown, lw * heavy * 0.75f,
                PreviewRaster.alpha(mode == 2 ? c2 : base, (int) (224f * Math.max(0.5f, fade))));
    }

    /** Камера вокруг стоящего игрока, пол и тень; {@code dist} — расстояние камеры. */
    private static void standing(PreviewRaster rd, double t, float yaw, float dist) {
        rd.orbit(0f, 0.95f, 0f, yaw + (float) t * 12f, 7f, dist, 40f);
        floor(rd, 0f, 0f, 2);
        shadow(rd, 0f, 0f, 0.45f);
    }

    /** HitboxCustomizer: хитбокс 0.6×1.8 вокруг пиксельного человечка. */
    private static void hitboxScene(PreviewRaster rd, double t, float yaw, float heavy) {
        standing(rd, t, yaw, 4.4f);
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.12f, 0, 0xFF);
        float[] box = {-0.3f, 0f, -0.3f, 0.3f, 1.8f, 0.3f};
        int col = rgb(Settings.HITBOX_COLOR), col2 = rgb(Settings.HITBOX_COLOR2);
        int fa = (int) (255 * Settings.HITBOX_FILL_OPACITY.get());
        boolean grad = Settings.HITBOX_GRADIENT.on();
        if (Settings.HITBOX_FILL.on())
            fillBox(rd, box, PreviewRaster.alpha(col, fa), PreviewRaster.alpha(grad ? col2 : col, fa));
        float lw = Settings.HITBOX_WIDTH.f() * heavy * 0.75f;
        int outline = Settings.HITBOX_OUTLINE.mode();
        if (outline == 0) outline(rd, box, lw, 0xFF000000 | col);
        else if (outline == 1) { // только уголки
            int c = 0xFF000000 | (grad ? col2 : col);
            float lx = 0.15f, ly = 0.35999998f, lz = 0.15f;
            for (float x : new float[]{box[0], box[3]}) for (float y : new float[]{box[1], box[4]})
                for (float z : new float[]{box[2], box[5]}) {
                float sx = x == box[0] ? 1 : -1, sy = y == box[1] ? 1 : -1, sz = z == box[2] ? 1 : -1;
                float[] o = {x, y, z};
                rd.line(o, new float[]{x + sx * lx, y, z}, lw * 1.4f, c, 0);
                rd.line(o, new float[]{x, y + sy * ly, z}, lw * 1.4f, c, 0);
                rd.line(o, new float[]{x, y, z + sz * lz}, lw * 1.4f, c, 0);
            }
        }
    }

    // ---- TargetEsp ---------------------------------------------------------

    /** Цвет ESP: радуга либо градиент между двумя цветами по k∈[0,1]. */
    private static int espColor(float k, double t) {
        if (Settings.ESP_RAINBOW.on()) return Settings.hsv(((t * 0.15 + k) % 1 + 1) % 1, 0.7, 1);
        int c = rgb(Settings.ESP_COLOR);
        if (Settings.ESP_GRADIENT.on())
            c = PreviewRaster.mix(0xFF000000 | c, 0xFF000000 | rgb(Settings.ESP_COLOR2), k) & 0xFFFFFF;
        return c;
    }

    private static void espScene(PreviewRaster rd, double time, float yaw) {
        standing(rd, time, yaw, 4.6f);
        mannequin(rd, 0f, 0f, 0f, 0f, (float) time * 1.5f, 0.12f, 0, 0xFF);
        float w = 0.3f, h = 1.8f;
        float size = Settings.ESP_SIZE.f(), glow = Settings.ESP_GLOW.f();
        double t = time * Settings.ESP_SPEED.get();
        int mode = Math.min(TargetEsp.STYLES.length - 1, Settings.ESP_STYLE.mode());
        // Стили от 3 и выше рисует EspStyles полигонами в плоскости камеры.
        if (mode >= 3) {
            org.joml.Matrix4f v = rd.view;
            float[][] basis = {{v.m00(), v.m10(), v.m20()}, {v.m01(), v.m11(), v.m21()}};
            EspStyles.draw((p0, c0, p1, c1, p2, c2, p3, c3) -> rd.quad(p0, p1, p2, p3, c0, c1, c2, c3, 0, false),
                    basis, 0.0, 0.0, 0.0, w, h, size, glow, t, mode - 3, PreviewScenes::espColor, 1f);
            return;
        }
        if (mode == 0) {
            // Четыре дуги по суперэллипсу вокруг цели, концы дуг гаснут.
            float[] c = rd.project(0, h / 2, 0);
            if (c == null) return;
            float s = rd.scale(c[2]);
            float pulse = 1 + 0.06f * sin(t * 3);
            float rx = (w + 0.35f) * size * pulse * s, ry = (h / 2 + 0.25f) * size * pulse * s;
            float thick = 0.045f * size * s;
            double rot = t * 0.6;
            int steps = 14;
            for (int q = 0; q < 4; q++) {
                double a0 = rot + q * Math.PI / 2 + Math.PI / 4 - 0.5, a1 = a0 + 1.0;
                for (int i = 0; i < steps; i++) {
                    float[] p0 = squircle(a0 + (a1 - a0) * i / steps, rx, ry);
                    float[] p1 = squircle(a0 + (a1 - a0) * (i + 1) / steps, rx, ry);
                    int argb = espColor((q + (float) i / steps) / 4f, t);
                    float falloff = sin(Math.PI * (i + 0.5) / steps);
                    if (glow > 0) strip(rd, c, p0, p1, thick * (2 + glow * 5), PreviewRaster.alpha(argb, (int) (71.4f * glow * falloff)), argb);
                    strip(rd, c, p0, p1, thick, PreviewRaster.alpha(argb, (int) (242.25f * falloff)), argb);
                }
            }
        } else if (mode == 1) { // две светящиеся точки с хвостами кружат вокруг цели
            int n = 28;
            for (int k = 0; k < 2; k++) for (int i = n; i >= 0; i--) {
                double tt = t - i * 0.022;
                double a = tt * 2.6 + k * Math.PI;
                float rad = (w + 0.45f) * size, y = h * (0.5f + 0.42f * sin(tt * 1.4 + k * Math.PI));
                float[] p = rd.project(cos(a) * rad, y, sin(a) * rad);
                if (p == null) continue;
                float life = 1f - (float) i / n; // 1 у головы -> 0 в хвосте
                float px = 0.09f * size * (0.25f + 0.75f * life) * rd.scale(p[2]);
                int argb = espColor(k * 0.5f + (1 - life) * 0.5f, t);
                if (glow > 0) rd.glow(p[0], p[1], p[2], px * (2.5f + glow * 3), PreviewRaster.alpha(argb, (int) (56.1f * glow * life)), 1);
                int inner = (i == 0) ? PreviewRaster.mix(0xFF000000 | argb, 0xFFFFFFFF, 0.6f) : argb;
                rd.glow(p[0], p[1], p[2], px * 1.4f, PreviewRaster.alpha(inner, (int) (229.5f * life)), 0);
            }
        } else { // светящаяся полоса-кольцо поднимается вдоль цели, внизу — яркий обод
            float rad = (w + 0.3f) * size;
            int verts = 48;
            float prog = (float) (t * 0.7 % 1.0), y0 = 0.02f + prog * h * 0.55f;
            float len = 0.35f * size + glow * 0.15f;
            float op = sin(Math.PI * prog);
            for (int i = 0; i < verts; i++) {
                double a0 = Math.PI * 2 * i / verts + t * 0.4, a1 = Math.PI * 2 * (i + 1) / verts + t * 0.4;
                float k0 = Math.abs((float) i / verts * 2 - 1), k1 = Math.abs((float) (i + 1) / verts * 2 - 1);
                int c0 = espColor(k0, t), c1 = espColor(k1, t);
                float x0 = cos(a0) * rad, z0 = sin(a0) * rad, x1 = cos(a1) * rad, z1 = sin(a1) * rad;
                rd.quad(new float[]{x0, y0, z0}, new float[]{x1, y0, z1}, new float[]{x1, y0 + len, z1}, new float[]{x0, y0 + len, z0},
                        PreviewRaster.alpha(c0, (int) (190f * op)), PreviewRaster.alpha(c1, (int) (190f * op)),
                        c1, c0, 0, false);
                float cut = 0.02f;
                rd.quad(new float[]{x0, cut, z0}, new float[]{x1, cut, z1}, new float[]{x1, cut + 0.05f * size, z1}, new float[]{x0, cut + 0.05f * size, z0},
                        PreviewRaster.alpha(c0, 230), PreviewRaster.alpha(c1, 230), PreviewRaster.alpha(c1, 230), PreviewRaster.alpha(c0, 230), 0, false);
                if (glow > 0)
                    rd.quad(new float[]{x0, cut, z0}, new float[]{x1, cut, z1}, new float[]{x1, cut + 0.5f * glow * size, z1},
                            new float[]{x0, cut + 0.5f * glow * size, z0}, PreviewRaster.alpha(c0, (int) (90f * glow)),
                            PreviewRaster.alpha(c1, (int) (90f * glow)), c1, c0, 0, false);
            }
        }
    }

    /** Точка суперэллипса |x|^4+|y|^4=1 * радиусы. */
    private static float[] squircle(double a, float rx, float ry) {
        double cs = Math.cos(a), sn = Math.sin(a);
        return new float[]{(float) (Math.signum(cs) * Math.sqrt(Math.abs(cs))) * rx,
                (float) (Math.signum(sn) * Math.sqrt(Math.abs(sn))) * ry};
    }

    /** Экранная полоса шириной 2*thick: в середине цвет midA, к краям — прозрачный rgb. */
    private static void strip(PreviewRaster rd, float[] c, float[] p0, float[] p1, float thick, int midA, int rgb) {
        float dx = p1[0] - p0[0], dy = p1[1] - p0[1];
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 1e-4f) return;
        float nx = (-dy / len) * thick, ny = (dx / len) * thick;
        float z = c[2];
        float[] a = {c[0] + p0[0], c[1] - p0[1], z}, b = {c[0] + p1[0], c[1] - p1[1], z};
        float[] ao = {a[0] + nx, a[1] - ny, z}, bo = {b[0] + nx, b[1] - ny, z};
        float[] ai = {a[0] - nx, a[1] + ny, z}, bi = {b[0] - nx, b[1] + ny, z};
        int edge = rgb & 0xFFFFFF;
        rd.triScreen(a, b, bo, midA, midA, edge, 0, false, true);
        rd.triScreen(a, bo, ao, midA, edge, edge, 0, false, true);
        rd.triScreen(ai, bi, b, edge, edge, midA, 0, false, true);
        rd.triScreen(ai, b, a, edge, midA, midA, 0, false, true);
    }
    /** Позиция бегущего по кругу игрока в момент t. */
    private static float[] runPos(double t) {
        float rad = 1.5f;
        return new float[]{rad * cos(t * 1.5), 0f, rad * sin(t * 1.5)};
    }

    private static void trailScene(PreviewRaster rd, double t, float yaw) {
        rd.orbit(0f, 0.7f, 0f, yaw + (float) t * 6f, 18f, 6.6f, 40f);
        floor(rd, 0f, 0f, 3);
        float[] me = runPos(t);
        float facing = (float) Math.toDegrees(t * 1.5); // поворот вслед за движением по кругу
        shadow(rd, me[0], me[2], 0.4f);
        mannequin(rd, me[0], 0f, me[2], facing, (float) t * 9f, 0.8f, 0, 0xFF);
        double len = Settings.TRAIL_LENGTH.get();
        boolean rainbow = Settings.TRAIL_RAINBOW.on(), shader = Settings.TRAIL_SHADER.on();
        int segs = Math.max(6, (int) (len * 18));
        long nowMs = System.currentTimeMillis();
        float h = 1.8f;
        for (int i = 0; i < segs; i++) {
            double t0 = t - len * (segs - i) / segs, t1 = t - len * (segs - i - 1) / segs;
            float[] p0 = runPos(t0), p1 = runPos(t1);
            float f0 = (float) i / segs, f1 = (float) (i + 1) / segs;
            int ca = Settings.color(Settings.TRAIL_COLOR, rainbow, (double) i / segs);
            int cb = Settings.color(Settings.TRAIL_COLOR, rainbow, (double) (i + 1) / segs);
            if (shader) { // узор бежит вдоль полосы
                double ph = (nowMs / 1000.0) * Settings.TRAIL_SHIMMER.get() * 0.25;
                ca = PreviewRaster.mix(ca, 0xFF000000 | Settings.hsv(((i / (double) segs) * 0.6 + ph) % 1.0, 0.55, 1.0), 0.55f);
                cb = PreviewRaster.mix(cb, 0xFF000000 | Settings.hsv((((i + 1) / (double) segs) * 0.6 + ph) % 1.0, 0.55, 1.0), 0.55f);
            }
            wall(rd, p0, p1, 0, h, PreviewRaster.alpha(ca, (int) (150 * f0)), PreviewRaster.alpha(cb, (int) (150 * f1)),
                    PreviewRaster.alpha(ca, (int) (30 * f0)), PreviewRaster.alpha(cb, (int) (30 * f1)));
            if (shader) { // 3 более широкие полупрозрачные полосы свечения
                float glow = Settings.TRAIL_GLOW.f();
                for (int k = 1; k <= 3; k++) {
                    float dd = 0.09f * k * glow, fk = 0.32f / k * Math.min(1.5f, glow);
                    int ga = PreviewRaster.mix(ca, 0xFFFFFFFF, 0.25f / k), gb = PreviewRaster.mix(cb, 0xFFFFFFFF, 0.25f / k);
                    wall(rd, p0, p1, -dd, h + dd, PreviewRaster.alpha(ga, (int) (150 * f0 * fk)),
                            PreviewRaster.alpha(gb, (int) (150 * f1 * fk)), PreviewRaster.alpha(ga, (int) (30 * f0 * fk)), PreviewRaster.alpha(gb, (int) (30 * f1 * fk)));
                }
            }
        }
    }

    private static void wall(PreviewRaster rd, float[] p0, float[] p1, float y0, float y1, int ca0, int cb0, int ca1, int cb1) {
        rd.quad(new float[]{p0[0], p0[1] + Math.max(0.01f, y0), p0[2]}, new float[]{p1[0], p1[1] + Math.max(0.01f, y0), p1[2]},
                new float[]{p1[0], p1[1] + y1, p1[2]}, new float[]{p0[0], p0[1] + y1, p0[2]}, ca0, cb0, cb1, ca1, 0, false);
    }

    /** Положение стрелы на дуге полёта, u∈[0,1]. */
    private static float[] arrowPos(double u) {
        return new float[]{-2.4f + 4.8f * (float) u, 0.5f + 1.7f * sin(Math.PI * u), 0f};
    }

    private static void projectileScene(PreviewRaster rd, double t, float yaw) {
        rd.orbit(0f, 1f, 0f, yaw + 20f, 6f, 6.2f, 40f);
        floor(rd, 0f, 0f, 2);
        double period = 1.5, u = (t % period) / period;
        double span = (Settings.PT_LENGTH.get() / 1000.0) / period; // PT_LENGTH — в миллисекундах
        int argb = rgb(Settings.PT_COLOR);
        boolean shader = Settings.PT_SHADER.on();
        float width = Settings.PT_WIDTH.f();
        int steps = 24;
        double start = Math.max(0, u - span);
        for (int i = 0; i < steps; i++) { // хвост от старой точки к снаряду
            double g0 = start + (u - start) * i / steps, g1 = start + (u - start) * (i + 1) / steps;
            float[] p0 = rd.project(arrowPos(g0)), p1 = rd.project(arrowPos(g1));
            if (p0 == null || p1 == null) continue;
            float a0 = (float) ((g0 - (u - span)) / span), a1 = (float) ((g1 - (u - span)) / span);
            int c0 = argb, c1 = argb;
            if (shader) {
                double ph = t * 0.8;
                c0 = PreviewRaster.mix(0xFF000000 | argb, 0xFF000000 | Settings.hsv((a0 * 0.6 + ph) % 1, 0.55, 1), 0.55f) & 0xFFFFFF;
                c1 = PreviewRaster.mix(0xFF000000 | argb, 0xFF000000 | Settings.hsv((a1 * 0.6 + ph) % 1, 0.55, 1), 0.55f) & 0xFFFFFF;
                // мягкое широкое гало того же цвета
                rd.lineScreen(p0, p1, width * rd.scale(p0[2]) * 2.2f, PreviewRaster.alpha(c0, (int) (70f * a0)), PreviewRaster.alpha(c1, (int) (70f * a1)), 1, true);
            }
            rd.lineScreen(p0, p1, Math.max(1f, width * rd.scale(p0[2]) * Math.max(0.25f, a0)), PreviewRaster.alpha(c0, (int) (220f * a0)), PreviewRaster.alpha(c1, (int) (220f * a1)), 0, true);
        }
        // стрела: древко, наконечник и оперение
        float[] q = arrowPos(u);
        float[] prev = arrowPos(Math.max(0, u - 0.02));
        float dx = q[0] - prev[0], dy = q[1] - prev[1];
        float lenN = (float) Math.sqrt(dx * dx + dy * dy) + 1e-5f;
        dx /= lenN; dy /= lenN;
        float[] tail = {q[0] - dx * 0.5f, q[1] - dy * 0.5f, 0};
        rd.line(tail, q, 2.2f, 0xFF8A6A48, 0);                                          // древко
        rd.line(new float[]{q[0] - dx * 0.12f, q[1] - dy * 0.12f, 0}, q, 4f, 0xFFB8BCC4, 0); // наконечник
        rd.line(tail, new float[]{tail[0] + dx * 0.12f, tail[1] + dy * 0.12f, 0},
                4.5f, 0xFFE8E8E8, 0);                                                   // оперение
    }

    // ---- сцены с частицами -------------------------------------------------

    private static final class Particle {
        float x, y, z, vx, vy, vz, cx, cy, cz, age, life, size;
        int shape, color;
    }

    private static final List<Particle> PARTS = new ArrayList<>();
    private static final Random RND = new Random();
    private static double lastT = -1, lastBurst = -10;
    private static Modules.Module partsOwner;

    /** Возвращает dt симуляции; сбрасывает пул при смене модуля. */
    private static float step(double t, Modules.Module owner) {
        if (partsOwner != owner) {
            PARTS.clear();
            partsOwner = owner;
            lastBurst = -10;
        }
        float dt = lastT < 0 ? 0.016f : (float) Math.max(0, Math.min(0.1, t - lastT));
        lastT = t;
        return dt;
    }

    private static void burst(float x, float y, float z, int count, double speed, int shape,
            int color, int physics, float life, float size, boolean rainbow) {
        for (int i = 0; i < count && PARTS.size() < 400; i++) {
            Particle p = new Particle();
            p.cx = p.x = x; p.cy = p.y = y; p.cz = p.z = z;
            // случайная начальная скорость; вверх — с добавкой speed
            double v = (physics == 2 ? 0.12 : 0.18);
            p.vx = (float) ((RND.nextDouble() - 0.5) * v * 2);
            p.vy = (float) ((RND.nextDouble() * 0.6 + speed) * v * 1.6);
            p.vz = (float) ((RND.nextDouble() - 0.5) * v * 2);
            p.life = life * (0.7f + RND.nextFloat() * 0.6f);
            p.size = size * (0.08f + RND.nextFloat() * 0.05f);
            p.shape = shape;
            int c = rainbow ? 0xFF000000 | Settings.hsv(RND.nextDouble(), 0.7, 1.0) : color;
            // случайный сдвиг цвета к белому (для формы 5 — к оранжевому)
            p.color = PreviewRaster.mix(c, shape == 5 ? 0xFFFF8A20 : 0xFFFFFFFF, RND.nextFloat() * 0.35f);
            PARTS.add(p);
        }
    }

    /** physics: 0 затухание и слабая гравитация · 1 падение · 2 равномерный дрейф · 3 притяжение к точке спавна с закруткой. */
    private static void drawParts(PreviewRaster rd, float dt, int physics) {
        float step = dt * 20f; // по 20 «тиков» на реальную секунду
        for (int i = PARTS.size() - 1; i >= 0; i--) {
            Particle p = PARTS.get(i);
            p.age += dt;
            if (p.age >= p.life) { PARTS.remove(i); continue; }
            switch (physics) {
                case 1 -> p.vy -= 0.035f * step;
                case 2 -> { } // равномерный дрейф
                case 3 -> { // возврат к точке спавна с закруткой
                    p.vx += (p.cx - p.x) * 0.06f * step - p.vz * 0.05f * step;
                    p.vz += (p.cz - p.z) * 0.06f * step + p.vx * 0.05f * step;
                    p.vy += (p.cy + 0.3f - p.y) * 0.04f * step;
                }
                default -> { // затухание + слабая гравитация
                    p.vy -= 0.012f * step;
                    p.vx *= (float) Math.pow(0.93, step);
                    p.vy *= (float) Math.pow(0.95, step);
                    p.vz *= (float) Math.pow(0.93, step);
                }
            }
            p.x += p.vx * step; p.y += p.vy * step; p.z += p.vz * step;
            float[] scr = rd.project(p.x, p.y, p.z);
            if (scr == null) continue;
            float fade = 1f - p.age / p.life;
            String[] bmp = ParticleFx.SHAPES[Math.max(0, Math.min(ParticleFx.SHAPES.length - 1, p.shape))];
            float px = Math.max(1f, (p.size / 5f) * rd.scale(scr[2]));
            int baseA = (int) (fade * 255);
            for (int y = 0; y < 5; y++) for (int x = 0; x < 5; x++) {
                char ch = bmp[y].charAt(x);
                if (ch == '.') continue;
                rd.cell(scr[0] + (x - 2.5f) * px, scr[1] + (y - 2.5f) * px, scr[2], px,
                        PreviewRaster.alpha(p.color, ch == '+' ? baseA / 2 : baseA), 0);
            }
        }
    }

    private static void particleScene(PreviewRaster rd, double t, float yaw) {
        standing(rd, t, yaw, 4.4f);
        float dt = step(t, Modules.PARTICLES);
        boolean struck = (t % 1.6) < 0.18;
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, struck ? 0x70FF2A2A : 0, 0xFF);
        if (t - lastBurst > 1.6) {
            lastBurst = t;
            burst(0f, 1.1f, 0f, (int) Settings.TRAIL_PARTICLES_HIT.get(), 0.2,
                    Settings.PARTICLE_EFFECT.mode(), Settings.PARTICLE_COLOR.colorValue(),
                    Settings.PARTICLE_PHYSICS.mode(), Settings.PARTICLE_LIFE.f(),
                    Settings.PARTICLE_SIZE.f(), false);
        }
        drawParts(rd, dt, Settings.PARTICLE_PHYSICS.mode());
    }

    private static void bubbleScene(PreviewRaster rd, double t, float yaw) {
        standing(rd, t, yaw, 4.4f);
        double u = t % 1.3;
        boolean struck = u < 0.15;
        float hx = 0f, hy = 1.1f, hz = 0.2f;
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, struck ? 0x70FF2A2A : 0, 0xFF);
        if (u < 0.7) {
            float[] c = rd.project(hx, hy, hz);
            if (c != null) {
                float k = (float) (u / 0.7);
                float rad = (0.25f + 0.7f * k) * rd.scale(c[2]);
                int col = rgb(Settings.BUBBLE_COLOR);
                // Расходящееся кольцо из точек.
                for (int i = 0; i < 24; i++) {
                    double a = Math.PI * 2 * i / 24;
                    rd.glow(c[0] + cos(a) * rad, c[1] + sin(a) * rad, c[2] * 0.95f,
                            3f + 3f * (1f - k), PreviewRaster.alpha(col, (int) ((1f - k) * 255)), 1);
                }
            }
        }
    }

    // KillEffect: удар, падение и эффект выбранного режима каждые 2.6 с.
    private static void killScene(PreviewRaster rd, double t, float yaw) {
        standing(rd, t, yaw, 4.8f);
        float dt = step(t, Modules.KILL_EFFECT);
        double period = 2.6, u = t % period;
        int mode = Settings.KILL_MODE.mode();
        int color = Settings.KILL_COLOR.colorValue();
        if (u < 0.6) {
            mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, u > 0.4 ? 0x90FF2A2A : 0, 0xFF);
        } else if (u < 0.9) {
            // тело опускается и тает
            mannequin(rd, 0f, -(float) (u - 0.6) * 0.6f, 0f, 0f, 0f, 0f, 0x90FF2A2A, (int) (255.0 * (1.0 - (u - 0.6) / 0.3)));
        }
        boolean burst = (t - lastBurst > period - 0.3) && u >= 0.6;
        if (burst) {
            lastBurst = t;
            switch (mode) {
                case 1, 2 -> burst(0f, 1.0f, 0f, 40, 0.5, 0, color, 0, 1.4f, 1.3f, false);
                case 4 -> burst(0f, 0.4f, 0f, 50, 0.2, 3, color, 3, 1.8f, 1.0f, false);
                case 5 -> burst(0f, 2.6f, 0f, 30, -0.4, 1, color, 1, 1.6f, 1.4f, false);
                case 7 -> burst(0f, 1.0f, 0f, 18, 0.9, 2, 0xFFFF4A6A, 2, 1.6f, 1.6f, false);
                case 8 -> burst(0f, 1.4f, 0f, 60, 0.8, 4, color, 1, 1.8f, 1.0f, true);
                default -> { }
            }
        }
        double fk = u - 0.6;
        if (fk >= 0 && fk < 1.4) {
            float k = (float) (fk / 1.4);
            if (mode == 0 || mode == 2) { // молния: зигзаг сверху вниз, широкое свечение и белое ядро
                Random zz = new Random(((long) (t / period)));
                float x = 0, a = Math.max(0, 1f - k * 2.5f);
                for (float y = 4.5f; y > 0 && a > 0; ) {
                    float nx = x + (zz.nextFloat() - 0.5f) * 0.5f, ny = y - 0.35f - zz.nextFloat() * 0.3f;
                    rd.line(new float[]{x, y, 0}, new float[]{nx, Math.max(0, ny), 0}, 7f, PreviewRaster.alpha(color, (int) (90f * a)), 1);
                    rd.line(new float[]{x, y, 0}, new float[]{nx, Math.max(0, ny), 0}, 2.2f, PreviewRaster.alpha(0xFFFFFF, (int) (a * 255)), 0);
                    x = nx; y = ny;
                }
            }
            if (mode == 3) // пять искр поднимаются по спирали
                for (int i = 0; i < 5; i++) {
                    double a = fk * 3 + i * Math.PI * 2 / 5;
                    float[] p = rd.project(cos(a) * 0.4f * (1 - k), 0.4f + k * 2.2f + i * 0.08f, sin(a) * 0.4f * (1 - k));
                    if (p != null) {
                        float s = rd.scale(p[2]) * 0.12f;
                        rd.glow(p[0], p[1], p[2], s * 3, PreviewRaster.alpha(color, (int) ((1 - k) * 110)), 1);
                        rd.glow(p[0], p[1], p[2], s, PreviewRaster.alpha(0xE8F4FF, (int) ((1 - k) * 255)), 0);
                    }
                }
            if (mode == 6) // вертикальный луч сквозь тело
            {
                float y1 = 1.9f * sin(Math.PI * Math.min(1, k * 1.4f));
                float[] a = rd.project(0f, 0.95f - y1 / 2, 0f), b = rd.project(0f, 0.95f + y1 / 2, 0f);
                if (a != null && b != null) {
                    // мягкое свечение + белое ядро
                    rd.lineScreen(a, b, 16f, PreviewRaster.alpha(color, 70), PreviewRaster.alpha(color, 70), 1, true);
                    rd.lineScreen(a, b, 3f, 0xFFFFFFFF, 0xFFFFFFFF, 0, true);
                }
            }
        }
        drawParts(rd, dt, mode == 4 ? 3 : (mode == 5 || mode == 8) ? 1 : 0);
    }

    private static void jumpScene(PreviewRaster rd, double t, float yaw) {
        standing(rd, t, yaw, 4.6f);
        double u = t % 1.1; // прыжок 0.55с + земля 0.55с
        float hy = u < 0.55 ? 0.5f * sin(Math.PI * u / 0.55) : 0f;
        mannequin(rd, 0f, hy, 0f, 0f, 0f, 0f, 0, 0xFF);
        // кольцо расходится после приземления
        boolean airborne = u < 0.55;
        double cycle = airborne ? u + 0.55 : u - 0.55; // время с последнего приземления
        float k = (float) Math.min(1, cycle / 0.8);
        if (k < 1) {
            float rad = Settings.JUMP_RADIUS.f() * (0.3f + 0.7f * k);
            int steps = 40;
            for (int i = 0; i < steps; i++) {
                double a0 = Math.PI * 2 * i / steps, a1 = Math.PI * 2 * (i + 1) / steps;
                int col = PreviewRaster.alpha(Settings.color(Settings.JUMP_COLOR, Settings.JUMP_RAINBOW.on(), (double) i / steps), (int) (230f * (1 - k)));
                float r0 = rad * 0.82f, r1 = rad;
                rd.quad(new float[]{cos(a0) * r0, 0.01f, sin(a0) * r0}, new float[]{cos(a1) * r0, 0.01f, sin(a1) * r0},
                        new float[]{cos(a1) * r1, 0.01f, sin(a1) * r1}, new float[]{cos(a0) * r1, 0.01f, sin(a0) * r1}, col, 0, false);
            }
        }
    }

    /** ChinaHat / Nimb над головой игрока. */
    private static void hatScene(PreviewRaster rd, double t, float yaw, boolean nimb) {
        rd.orbit(0f, 1.45f, 0f, yaw + (float) t * 14f, 8f, 3.2f, 40f);
        floor(rd, 0f, 0f, 2);
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, 0, 0xFF);
        // Высота макушки модели.
        float headTop = 1.895f;
        if (!nimb) {
            // конус шляпы
            float size = Settings.HAT_SIZE.f();
            float height = Settings.HAT_HEIGHT.f();
            int col = Settings.color(Settings.HAT_COLOR, Settings.HAT_RAINBOW.on(), 0.0);
            int segs = 32;
            for (int i = 0; i < segs; i++) {
                double a0 = Math.PI * 2 * i / segs, a1 = Math.PI * 2 * (i + 1) / segs;
                float shade = 0.7f + 0.3f * cos((a0 + a1) / 2 - 1.0);
                int c = PreviewRaster.alpha(PreviewRaster.shade(col, shade), 153);
                rd.tri(new float[]{0, headTop + height, 0}, new float[]{cos(a0) * size, headTop, sin(a0) * size}, new float[]{cos(a1) * size, headTop, sin(a1) * size}, c, c, c, 0, false);
            }
        } else {
            float size = Settings.NIMB_SIZE.f();
            int col = Settings.color(Settings.NIMB_COLOR, Settings.NIMB_RAINBOW.on(), 0.0);
            float tilt = sin(t * 1.1) * 0.07f; // покачивание нимба
            float yy = headTop + Settings.NIMB_HEIGHT.f();
            torus(rd, yy, tilt, size * 0.88f, size * 0.11f, col, 240, true);
            if (Settings.NIMB_GLOW.on()) torus(rd, yy, tilt, size * 0.88f, size * 0.3f, col, 48, false);
        }
    }

    /** Тор на высоте cy с лёгким наклоном tilt. */
    private static void torus(PreviewRaster rd, float cy, float tilt, float big, float tube, int col, int alpha, boolean lit) {
        int segs = 36, tubes = 8;
        for (int i = 0; i < segs; i++)
            for (int j = 0; j < tubes; j++) {
                double a1 = Math.PI * 2 * i / segs, a2 = Math.PI * 2 * (i + 1) / segs;
                double b1 = Math.PI * 2 * j / tubes, b2 = Math.PI * 2 * (j + 1) / tubes;
                float light = lit ? 0.55f + 0.45f * (float) ((Math.sin((b1 + b2) / 2) + 1) / 2) : 1f;
                int c = PreviewRaster.alpha(PreviewRaster.shade(col, light), alpha);
                rd.quad(torusPoint(big, tube, a1, b1, cy, tilt), torusPoint(big, tube, a2, b1, cy, tilt),
                        torusPoint(big, tube, a2, b2, cy, tilt), torusPoint(big, tube, a1, b2, cy, tilt),
                        c, 0, alpha > 128);
            }
    }

    private static float[] torusPoint(float big, float tube, double a, double b, float cy, float tilt) {
        double r = big + tube * Math.cos(b);
        float x = (float) (r * Math.cos(a));
        float y = (float) (tube * Math.sin(b));
        // наклон: сдвиг по Y пропорционально z
        float z = (float) (r * Math.sin(a));
        return new float[]{x, cy + y + z * tilt, z};
    }

    private static void hitColorScene(PreviewRaster rd, double t, float yaw) {
        standing(rd, t, yaw, 4.4f);
        double cycle = 1400, since = (t % (cycle / 1000.0)) * 1000;
        float k = (float) Math.max(0, 1 - since / Settings.HC_DURATION.get());
        int tint = k > 0 ? PreviewRaster.alpha(rgb(Settings.HC_COLOR), (int) (255 * Settings.HC_OPACITY.f() * k)) : 0;
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, tint, 0xFF);
    }

    private static void nametagScene(PreviewRaster rd, double t, float yaw, List<Label> labels) {
        standing(rd, t, yaw, 4.4f);
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, 0, 0xFF);
        float[] s = rd.project(0f, 2.15f, 0f);
        if (s != null) {
            class_310 mc = class_310.method_1551();
            String nm = (mc != null && mc.field_1724 != null) ? mc.field_1724.method_5477().getString() : "Игрок";
            labels.add(new Label(nm, s[0], s[1], 0xFFFFFFFF));
        }
    }

    /** Вейпоинт: кристалл-бипирамида + вертикальный луч + подпись. */
    private static void waypointScene(PreviewRaster rd, double t, float yaw, List<Label> labels) {
        rd.orbit(0f, 1.4f, 0f, yaw + (float) t * 8f, 10f, 6f, 45f);
        floor(rd, 0f, 0f, 2);
        int accent = VibeTheme.accent() & 0xFFFFFF;
        float size = Settings.WPT_SIZE.f();
        if (Settings.WPT_BEAM.on()) {
            float[] bot = rd.project(0, 0, 0), top = rd.project(0, 7f, 0);
            if (bot != null && top != null) {
                float pxw = 0.18f * size * rd.scale(bot[2]);
                rd.lineScreen(bot, top, pxw * 3, PreviewRaster.alpha(accent, 50), PreviewRaster.alpha(accent, 0), 1, true);
                rd.lineScreen(bot, top, pxw, PreviewRaster.alpha(accent, 200), PreviewRaster.alpha(accent, 0), 0, true);
            }
        }
        // Кристалл-бипирамида: крутится и покачивается
        float cy = 1.3f + sin(t * 2) * 0.08f; // покачивание
        float s = 0.28f * size;
        double spin = t * 1.5;
        float[][] ring = new float[4][];
        for (int i = 0; i < 4; i++) {
            double a = spin + i * Math.PI / 2;
            ring[i] = new float[]{cos(a) * s, cy, sin(a) * s};
        }
        float[] top = {0, cy + s * 1.4f, 0}, bot = {0, cy - s * 1.4f, 0};
        for (int i = 0; i < 4; i++) {
            float[] a = ring[i], b = ring[(i + 1) % 4];
            float light = 0.65f + 0.35f * (float) Math.cos(spin + i * Math.PI / 2 + 0.8);
            rd.tri(top, a, b, 0xFF000000 | PreviewRaster.shade(0xFF000000 | accent, light), 0xFF000000 | PreviewRaster.shade(0xFF000000 | accent, light), 0xFF000000 | PreviewRaster.shade(0xFF000000 | accent, light), 0, true);
            rd.tri(bot, a, b, PreviewRaster.shade(0xFF000000 | accent, light * 0.6f), PreviewRaster.shade(0xFF000000 | accent, light * 0.6f), PreviewRaster.shade(0xFF000000 | accent, light * 0.6f), 0, true);
        }
        // Подпись над кристаллом
        float[] lab = rd.project(0, cy + s * 1.4f + 0.35f, 0);
        if (lab != null && (Settings.WPT_NAMES.on() || Settings.WPT_DIST.on())) {
            String line = (Settings.WPT_NAMES.on() ? "Дом" : "") + (Settings.WPT_NAMES.on() && Settings.WPT_DIST.on() ? " · " : "") + (Settings.WPT_DIST.on() ? "24m" : "");
            labels.add(new Label(line, lab[0], lab[1], 0xFFFFFFFF));
        }
    }

    /** Частица сцены WorldParticles в мини-мире (x,z ∈ [-3.5, 3.5)). */
    private static final class WorldParticle {
        float x, y, z, vx, vy, vz, age, life, seed;
    }

    private static final List<WorldParticle> WPS = new ArrayList<>();
    private static int wpType = -1;
    private static float wpDebt;

    private static void worldParticleScene(PreviewRaster rd, double t) {
        rd.orbit(0f, 1.2f, 0f, (float) t * 4f, 6f, 5.5f, 55f);
        floor(rd, 0f, 0f, 2);
        float dt = step(t, Modules.WORLD_PARTICLES);
        int type = Math.min(3, Settings.WP_TYPE.mode()); // 0 фигурки · 1 косые искры · 2 снег · 3 светлячки
        if (type != wpType) { WPS.clear(); wpType = type; }
        float speed = Settings.WP_SPEED.f(), amount = Settings.WP_AMOUNT.f();
        // частиц в секунду — по типу
        float spawnRate = amount * (type == 0 ? 5f : type == 1 ? 0.8f : type == 3 ? 3f : 10f);
        wpDebt += spawnRate * dt;
        while (wpDebt >= 1f && WPS.size() < 220) {
            wpDebt -= 1f;
            WorldParticle p = new WorldParticle();
            p.x = (RND.nextFloat() - 0.5f) * 7f;
            p.z = (RND.nextFloat() - 0.5f) * 7f;
            p.seed = RND.nextFloat();
            if (type == 3) { p.y = 0.3f + RND.nextFloat() * 2.5f; p.life = 4 + RND.nextFloat() * 4; }
            else if (type == 1) { p.y = 4.5f + RND.nextFloat() * 1.5f; p.vx = 2.2f; p.vy = -1.4f; p.x -= 2f; p.life = 1.6f; }
            else { p.y = 4.5f; p.vy = type == 0 ? -0.9f : -0.6f; p.life = 9f; }
            WPS.add(p);
        }
        wpDebt = Math.min(wpDebt, 5f);
        float size = Settings.WP_SIZE.f(), glow = Settings.WP_GLOW.f();
        int tint = Settings.WP_TINT.on() ? rgb(Settings.WP_COLOR) : -1;
        for (int i = WPS.size() - 1; i >= 0; i--) {
            WorldParticle p = WPS.get(i);
            p.age += dt;
            if (p.age > p.life || p.y < -0.1f) { WPS.remove(i); continue; }
            if (type == 0) { // покачивание при падении
                p.vx = 0.6f * sin(t * 1.3 + p.seed * 9);
                p.vz = 0.4f * cos(t * 1.1 + p.seed * 7);
            } else if (type == 2) { // снег: медленное покачивание
                p.vx = 0.25f * sin(t * 0.9 + p.seed * 9);
                p.vz = 0.25f * cos(t * 0.7 + p.seed * 5);
            } else if (type == 3) { // светлячки: случайное блуждание с ограничением скорости
                p.vx += (RND.nextFloat() - 0.5f) * 1.2f * dt;
                p.vy += (RND.nextFloat() - 0.5f) * 0.8f * dt;
                p.vz += (RND.nextFloat() - 0.5f) * 1.2f * dt;
                float sp = (float) Math.sqrt(p.vx * p.vx + p.vy * p.vy + p.vz * p.vz);
                if (sp > 0.6f) { p.vx *= 0.6f / sp; p.vy *= 0.6f / sp; p.vz *= 0.6f / sp; }
            }
            p.x += p.vx * dt * speed; p.y += p.vy * dt * speed; p.z += p.vz * dt * speed;
            float[] s = rd.project(p.x, p.y, p.z);
            if (s == null) continue;
            float a = Math.min(1f, Math.min(p.age / 0.5f, (p.life - p.age) / 0.8f));
            float px = rd.scale(s[2]) * 0.06f * size;
            switch (type) {
                case 0 -> { // пиксельная фигурка 5×5
                    int c = tint >= 0 ? tint : 0x4ED06A;
                    String[] bee = {".###.", "#.#..", ".###.", "..#.#", ".###."};
                    if (glow > 0) rd.glow(s[0], s[1], s[2], px * 5, PreviewRaster.alpha(c, (int) (60f * glow * a)), 1);
                    for (int y = 0; y < 5; y++) for (int x = 0; x < 5; x++)
                        if (bee[y].charAt(x) == '#')
                            rd.cell(s[0] + (x - 2.5f) * px, s[1] + (y - 2.5f) * px, s[2], px,
                                    PreviewRaster.alpha(c, (int) (a * 255)), 0);
                }
                case 1 -> { // искра со следом
                    int c = tint >= 0 ? tint : 0xFFF4D8;
                    float[] tail = rd.project(p.x - 0.5f, p.y + 0.32f, p.z);
                    if (tail != null) rd.lineScreen(tail, s, Math.max(1f, px * 1.2f),
                            PreviewRaster.alpha(c, 0), PreviewRaster.alpha(c, (int) (a * 255)), 1, true);
                    rd.glow(s[0], s[1], s[2], px * (3 + glow * 4), PreviewRaster.alpha(c, (int) (200f * a)), 1);
                }
                case 2 -> { // снежинка
                    int c = tint >= 0 ? tint : 0xF4F8FF;
                    rd.glow(s[0], s[1], s[2], px * (1.5f + glow * 2), PreviewRaster.alpha(c, (int) (110f * a)), 1);
                    rd.cell(s[0] - px / 2, s[1] - px / 2, s[2], px, PreviewRaster.alpha(c, (int) (240f * a)), 0);
                }
                default -> { // светлячок: пульсирующее ядро и гало
                    int c = tint >= 0 ? tint : 0xD8FF6A;
                    float pulse = 0.55f + 0.45f * sin(t * 3 + p.seed * 20);
                    rd.glow(s[0], s[1], s[2], px * (3 + glow * 5), PreviewRaster.alpha(c, (int) (150f * a * pulse)), 1);
                    rd.glow(s[0], s[1], s[2], px * 1.2f, PreviewRaster.alpha(0xFFFFE0, (int) (a * 255 * pulse)), 1);
                }
            }
        }
    }

    /** WorldCustomizer: небо через Skies.color() с яркостью, тонировкой и звёздами.
     *  Кеш с шагом 2 пикселя; анимированное небо пересчитывается не чаще раза в 0.15 с. */
    private static int[] skyCache;
    private static String skyKey = "";
    private static double skyTime = -10;

    private static void skyScene(PreviewRaster rd, double t, float yaw) {
        int mode = Settings.WC_SKY.mode();
        float br = Settings.WC_SKY_BRIGHT.f();
        float tintA = Settings.WC_SKY_TINT_POWER.f();
        int tintRgb = rgb(Settings.WC_SKY_TINT);
        float stars = Settings.WC_STARS.f();
        String key = mode + "/" + yaw + "/" + br + "/" + tintA + "/" + tintRgb + "/" + stars + "/" + rd.w + "x" + rd.h;
        boolean moving = Settings.WC_SHADERS.on() || mode == 3; // режим 3 двигается сам
        if (skyCache == null || skyCache.length != rd.px.length || !key.equals(skyKey)
                || (moving && t - skyTime > 0.15)) {
            skyKey = key;
            skyTime = t;
            if (skyCache == null || skyCache.length != rd.px.length) skyCache = new int[rd.px.length];
            double st = t * Settings.WC_SHADER_SPEED.get() * 20; // в тиках
            float fov = (float) Math.toRadians(70);
            float half = (float) Math.tan(fov / 2);
            double yr = Math.toRadians(yaw), pitch = Math.toRadians(14);
            for (int y = 0; y < rd.h; y += 2)
                for (int x = 0; x < rd.w; x += 2) {
                    float cx = (x / (float) rd.w * 2 - 1) * half * rd.w / rd.h;
                    float cy = (1 - y / (float) rd.h * 2) * half;
                    float cz = -1;
                    float py = (float) (cy * Math.cos(pitch) - cz * Math.sin(pitch));
                    float pz = (float) (cy * Math.sin(pitch) + cz * Math.cos(pitch));
                    float dx = (float) (cx * Math.cos(yr) - pz * Math.sin(yr));
                    float dz = (float) (cx * Math.sin(yr) + pz * Math.cos(yr));
                    float il = (float) Math.sqrt(dx * dx + py * py + dz * dz);
                    dx /= il; py /= il; dz /= il;
                    int argb;
                    if (mode <= 0 || mode >= Skies.NAMES.length) {
                        // ванильное небо: градиент от горизонта к зениту
                        argb = PreviewRaster.mix(0xFFB8D4FF, 0xFF6E9EFF, Math.max(0f, Math.min(1f, py * 1.4f + 0.2f)));
                    } else {
                        argb = 0xFF000000 | Skies.color(mode, dx, py, dz, st);
                        if (mode != 4 && stars > 0) { // звёзды — редкие яркие точки
                            int h = hash((int) (dx * 260), (int) (py * 260), (int) (dz * 260));
                            if ((h & 0x3FF) < stars * 6)
                                argb = PreviewRaster.mix(argb, 0xFFFFFFFF, 0.5f + ((h >>> 10) & 0x7F) / 254f);
                        }
                    }
                    argb = PreviewRaster.shade(argb, br); // skyBright
                    if (tintA > 0) // тонировка: до 60% веса
                        argb = PreviewRaster.mix(argb, 0xFF000000 | tintRgb, tintA * 0.6f);
                    // силуэт холмов ниже горизонта
                    float horizon = -0.08f + 0.05f * sin(dx * 9 + dz * 4) + 0.03f * sin(dx * 23 - dz * 11);
                    if (py < horizon) argb = PreviewRaster.mix(0xFF0E0F12, argb, 0.12f);
                    for (int k = 0; k < 4; k++) { // клетка 2x2
                        int px = x + (k & 1), py2 = y + (k >> 1);
                        if (px < rd.w && py2 < rd.h) skyCache[py2 * rd.w + px] = argb;
                    }
                }
        }
        System.arraycopy(skyCache, 0, rd.px, 0, rd.px.length);
    }

    /** Пиксельный спрайт меча 16×16; символы — цвета из swordColor, '.' — пусто. */
    private static final String[] SWORD = {"..............##", ".............#ww", "............#wb#",
            "...........#wb#.", "..........#wb#..", ".........#wb#...", "........#wb#....", ".......#wb#.....",
            "..##..#wb#......", "..#g##wb#.......", "...#gwb#........", "....#g#.........", "...#h#g#........",
            "..#h#..##.......", ".#h#............", "#p#............."};

    private static int swordColor(char ch) {
        return switch (ch) {
            case 'w' -> 0xFFE8ECF2;
            case 'b' -> 0xFFA8B0BC;
            case 'g' -> 0xFF7A1E2E;
            case 'h' -> 0xFF4A3426;
            case 'p' -> 0xFFB8933A;
            default -> 0xFF1A1A20;
        };
    }

    /** Удар от первого лица: воксельная рука и меч из спрайта {@link #SWORD}. */
    private static void swingScene(PreviewRaster rd, double t, boolean editor, boolean handPos) {
        rd.eye(70f);
        float spd = editor ? 1.0f : Settings.SWING_SPEED.f();
        double cycle = 1.2 / Math.max(0.5, spd) + 0.45, ph = t % cycle;
        float p = (float) Math.min(1, ph / (cycle - 0.45));
        if (ph >= cycle - 0.45) p = 0; // пауза между ударами
        class_4587 ms = new class_4587();
        float side = 1; // рука всегда правая
        int style = (editor || handPos) ? 0 : Settings.ANIM_STYLE.mode();
        float sqp = (float) Math.sqrt(p), power = 1;
        if (handPos) { // пользовательское смещение и масштаб руки
            ms.method_46416(Settings.HP_X.f(), Settings.HP_Y.f(), -Settings.HP_Z.f());
            float s = Settings.HP_SCALE.f();
            ms.method_22905(s, s, s);
            power = Settings.HP_SWING.f();
        }
        ms.method_46416(0.36f, -0.31f, -0.82f); // базовое положение руки
        if (editor) { // пресеты SwordEditor: смещение и поворот
            float[][] pr = {{0, 0, 0, 0, 0, 0}, {-0.04f, .06f, 0, 0, 0, 75}, {.02f, .10f, 0, -30, 0, -15}};
            float[] q = pr[Math.max(0, Math.min(2, Settings.SE_PRESET.mode()))];
            float s = Settings.SE_SIZE.f();
            ms.method_46416(Settings.SE_X.f() * 0.6f + q[0], Settings.SE_Y.f() * 0.6f + q[1], 0);
            ms.method_22907(class_7833.field_40716.rotationDegrees(q[4]));
            ms.method_22907(class_7833.field_40714.rotationDegrees(q[3]));
            ms.method_22907(class_7833.field_40718.rotationDegrees(q[5]));
            ms.method_22905(s, s, s);
            // сила взмаха ослабляется для крупного меча
            power = Settings.SE_POWER.f() / 100f / Math.max(1f, s);
        }
        if (!editor && style > 0) SwingAnimations.apply(ms, style, p, side);
        else {
            // стандартный взмах
            float h1 = (float) Math.sin(p * p * Math.PI), h2 = (float) Math.sin(sqp * Math.PI);
            ms.method_46416(-0.30f * h2 * power, 0.12f * sin(sqp * Math.PI * 2) * power, 0);
            ms.method_22907(class_7833.field_40716.rotationDegrees(side * (45 + h1 * -20 * power)));
            ms.method_22907(class_7833.field_40718.rotationDegrees(side * h2 * -20 * power));
            ms.method_22907(class_7833.field_40714.rotationDegrees(h2 * -80 * power));
            ms.method_22907(class_7833.field_40716.rotationDegrees(side * -45));
        }
        Matrix4f hand = new Matrix4f(ms.method_23760().method_23761());
        // предплечье: рукав и кисть
        Matrix4f arm = new Matrix4f(hand).translate(0.03f, -0.02f, 0.06f).rotateZ(0.55f).rotateX(-0.75f).scale(1f / 30f);
        box(rd, arm, -1.7f, -18f, -1.7f, 1.7f, -3f, 1.7f, 0xFF5E1622, 0);
        box(rd, arm, -1.75f, -3f, -1.75f, 1.75f, 1f, 1.75f, 0xFFD9AE94, 0);
        // меч: каждый непустой пиксель спрайта — кубик толщиной в пиксель
        Matrix4f item = new Matrix4f(hand).rotateY((float) Math.toRadians(-28.0)).rotateX((float) Math.toRadians(-8.0))
                .scale(-0.8f, 0.8f, 0.8f).translate(-0.21875f, -0.21875f, 0f);
        float px = 0.0625f;
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) {
                char ch = SWORD[y].charAt(x);
                if (ch == '.') continue;
                float x0 = x * px, y1 = 1 - y * px;
                float x1 = x0 + px, y0 = y1 - px;
                box(rd, item, x0, y0, -px / 2, x1, y1, px / 2, swordColor(ch), 0);
            }
    }

    /** FT/HW/RW-хелперы: зона вокруг игрока, подпись и метка аирдропа. */
    private static void helperScene(PreviewRaster rd, double t, float yaw, Modules.Module m, List<Label> labels) {
        standing(rd, t, yaw, 7.5f);
        mannequin(rd, 0f, 0f, 0f, 0f, (float) t * 1.5f, 0.1f, 0, 0xFF);
        boolean box = m == Modules.RW_HELPER;
        int rgb = m == Modules.FT_HELPER ? 0xFF6A50 : m == Modules.HW_HELPER ? 0x50B0FF : 0x70D0FF;
        float pulse = 0.7f + 0.3f * sin(t * 3);
        if (box) { // квадратная зона 3×3 с сеткой на полу
            float[] b = {-1.5f, 0.001f, -1.5f, 1.5f, 3f, 1.5f};
            fillBox(rd, b, PreviewRaster.alpha(rgb, (int) (40f * pulse)),
                    PreviewRaster.alpha(rgb, (int) (40f * pulse)));
            outline(rd, b, 2.2f, PreviewRaster.alpha(rgb, (int) (230f * pulse)));
            for (int i = -1; i <= 1; i++) {
                rd.line(new float[]{i + 0.5f, 0.01f, -1.5f}, new float[]{i + 0.5f, 0.01f, 1.5f}, 1f,
                        PreviewRaster.alpha(rgb, 120), 0);
                rd.line(new float[]{-1.5f, 0.01f, i + 0.5f}, new float[]{1.5f, 0.01f, i + 0.5f}, 1f,
                        PreviewRaster.alpha(rgb, 120), 0);
            }
        } else { // полусфера, прозрачнее к верху, и обод на полу
            float rad = m == Modules.FT_HELPER ? 2.6f : 1.7f;
            int segs = 40, rings = 8;
            for (int j = 0; j < rings; j++) {
                double b0 = Math.PI / 2 * j / rings, b1 = Math.PI / 2 * (j + 1) / rings;
                for (int i = 0; i < segs; i++) {
                    double u0 = Math.PI * 2 * i / segs + t * 0.3, u1 = Math.PI * 2 * (i + 1) / segs + t * 0.3;
                    float[] p00 = {cos(u0) * cos(b0) * rad, sin(b0) * rad, sin(u0) * cos(b0) * rad};
                    float[] p10 = {cos(u1) * cos(b0) * rad, sin(b0) * rad, sin(u1) * cos(b0) * rad};
                    float[] p11 = {cos(u1) * cos(b1) * rad, sin(b1) * rad, sin(u1) * cos(b1) * rad};
                    float[] p01 = {cos(u0) * cos(b1) * rad, sin(b1) * rad, sin(u0) * cos(b1) * rad};
                    int a0 = (int) (80f * pulse * (1f - (float) j / rings));
                    int a1 = (int) (80f * pulse * (1f - (float) (j + 1) / rings));
                    rd.quad(p00, p10, p11, p01, PreviewRaster.alpha(rgb, a0), PreviewRaster.alpha(rgb, a0),
                            PreviewRaster.alpha(rgb, a1), PreviewRaster.alpha(rgb, a1), 0, false);
                }
            }
            for (int i = 0; i < segs; i++) {
                double u0 = Math.PI * 2 * i / segs, u1 = Math.PI * 2 * (i + 1) / segs;
                rd.line(new float[]{cos(u0) * rad, 0.02f, sin(u0) * rad},
                        new float[]{cos(u1) * rad, 0.02f, sin(u1) * rad}, 2.4f,
                        PreviewRaster.alpha(rgb, (int) (230f * pulse)), 0);
            }
        }
        String text = m == Modules.FT_HELPER
                ? "Стан · " + Math.round(Settings.FT_STUN.f()) + " блоков"
                : m == Modules.HW_HELPER
                ? "Взрывная трапка · " + Settings.HW_BLAST.display() + " блока"
                : "Трапка · " + Math.round(Settings.RW_TRAP.f()) + "×" + Math.round(Settings.RW_TRAP.f());
        labels.add(new Label(text, rd.w * 0.2f, rd.h * 0.12f, 0xFF000000 | rgb));
        if (m != Modules.RW_HELPER) { // луч аирдропа с обратным отсчётом
            float[] a = rd.project(4.5f, 0f, -2f), b = rd.project(4.5f, 6f, -2f);
            if (a != null && b != null) {
                float pxw = Math.max(2f, 0.25f * rd.scale(a[2]));
                rd.lineScreen(a, b, pxw * 3, PreviewRaster.alpha(0xC070FF, 60), PreviewRaster.alpha(0xC070FF, 0), 1, true);
                rd.lineScreen(a, b, pxw, PreviewRaster.alpha(0xC070FF, 220), PreviewRaster.alpha(0xC070FF, 0), 0, true);
                long left = 175L - (long) (t % 175.0);
                float[] l = rd.project(4.5f, 2.2f, -2f);
                if (l != null)
                    labels.add(new Label(String.format("Аирдроп · через %d:%02d", left / 60L, left % 60L),
                            l[0], l[1], 0xFFC070FF));
            }
        }
    }

    /** Общая сцена: полоска земли и прогуливающийся игрок. */
    private static void worldScene(PreviewRaster rd, double t) {
        rd.orbit(0f, 1.15f, 0f, 0f, 2.0f, 6.5f, 40f);
        for (int x = -12; x < 12; x++) {
            int n = hash(x, 1, 0) & 0xFF;
            int top = PreviewRaster.shade(0xFF5E9E3A, 0.85f + n / 255f * 0.2f);
            rd.quad(new float[]{x, 0, -1}, new float[]{x + 1, 0, -1},
                    new float[]{x + 1, 0, 1}, new float[]{x, 0, 1}, top, 0, true);
            rd.quad(new float[]{x, -0.15f, 1}, new float[]{x + 1, -0.15f, 1},
                    new float[]{x + 1, 0, 1}, new float[]{x, 0, 1},
                    PreviewRaster.shade(0xFF5A9636, 0.9f), 0, true);
            rd.quad(new float[]{x, -1.2f, 1}, new float[]{x + 1, -1.2f, 1},
                    new float[]{x + 1, -0.15f, 1}, new float[]{x, -0.15f, 1},
                    PreviewRaster.shade(0xFF7A563A, 0.85f + (n & 0xF) / 120f), 0, true);
        }
        float[] me = {-1.6f, 0, 0};
        shadow(rd, me[0], me[2], 0.4f);
        mannequin(rd, me[0], 0f, 0f, 90f + sin(t * 0.8) * 20f, (float) t * 2f, 0.12f, 0, 0xFF);
    }
}
