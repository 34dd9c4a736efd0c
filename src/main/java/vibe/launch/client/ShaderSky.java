/*
 * Draws a sky sphere coloured by its own shader pipeline, and stands aside while a shader pack of
 * the iris mod is in use. available() builds and precompiles the pipeline once and caches the
 * outcome in ok along with the render layer. render() reads layer without checking it, so it
 * relies on available() having returned true first. render() advances a shared shader clock, packs
 * four sky settings into one vertex colour and emits a grid of quads over the sphere through
 * corner(), which places each vertex and stamps it with the clock and the packed settings.
 */
package vibe.launch.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10151;
import net.minecraft.class_10789;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

import vibe.launch.client.mixin.RenderLayerInvoker;

/**
 * Шейдер неба: процедурная сфера, которую красит собственный шейдер.
 * Не используется, когда активен шейдерпак Iris.
 */
public final class ShaderSky {

    /**
     * AZ columns around the horizon and EL rows from nadir to zenith give 64 × 32 = 2048 quads, or
     * 8192 vertices per frame.
     */
    private static final int AZ = 64;
    private static final int EL = 32;

    private static RenderPipeline pipeline;
    private static class_1921 layer;
    /**
     * Boxed so that null means the build has not been tried yet; once false, it stays false and
     * the build is never retried.
     */
    private static Boolean ok;
    /**
     * Shader time in seconds, scaled by the speed setting and wrapped at 20000 so the float handed
     * to UV.x stays bounded.
     */
    private static double time;
    /**
     * nanoTime of the previous render; 0 means there was none, so the first frame adds no time.
     */
    private static long last;

    private ShaderSky() {}

    /** Доступен ли шейдер-путь (иначе — обычные небеса). Кэшируется. */
    public static boolean available() {
        // Checked before the cache on every call, so the classic sky returns while a pack is
        // active even after a successful build.
        if (irisPackActive()) return false; // пак сам рисует небо — не вмешиваемся
        if (ok == null) {
            try {
                pipeline = RenderPipeline.builder()
                        .withLocation(class_2960.method_60655("vibelaunch", "pipeline/shader_sky"))
                        .withVertexShader(class_2960.method_60655("vibelaunch", "core/shader_sky"))
                        .withFragmentShader(class_2960.method_60655("vibelaunch", "core/shader_sky"))
                        .withUniform("DynamicTransforms", class_10789.field_60031)
                        .withUniform("Projection", class_10789.field_60031)
                        .withVertexFormat(class_290.field_1577, VertexFormat.class_5596.field_27382)
                        .withCull(false)
                        .withDepthWrite(false)
                        .withoutBlend()
                        .build();
                class_10151 loader = class_310.method_1551().method_62887();
                // A build that the device reports as invalid leaves ok false, and the classic sky
                // is used from then on.
                ok = RenderSystem.getDevice().precompilePipeline(pipeline, loader::method_68496).isValid();
                if (ok) {
                    // The layer exists only when the pipeline compiled, which is why render()
                    // depends on available() returning true.
                    layer = RenderLayerInvoker.vibelaunch$of("vibelaunch_shader_sky",
                            class_12247.method_75927(pipeline)
                                    .method_75929(262144)
                                    .method_75938());
                } else {
                    VibeLaunchClient.LOGGER.warn("Шейдер неба не собрался — используются обычные небеса");
                }
            } catch (Throwable e) {
                // Any Throwable, including linkage errors, counts as unavailable rather than being
                // rethrown.
                VibeLaunchClient.LOGGER.warn("Шейдер неба недоступен — используются обычные небеса", e);
                ok = false;
            }
        }
        return ok;
    }

    private static boolean irisPackActive() {
        // Without the mod loaded, the reflection is skipped entirely.
        if (!FabricLoader.getInstance().isModLoaded("iris")) return false;
        try {
            // API Iris берём через рефлексию
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object inst = api.getMethod("getInstance").invoke(null);
            // A missing class or method, or a null result that fails unboxing, lands in the catch
            // and reads as no pack in use.
            return (Boolean) api.getMethod("isShaderPackInUse").invoke(inst);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Нарисовать купол неба. */
    public static void render(class_4597 consumers, Matrix4f mat, float cx, float cy, float cz, float r, int sky) {
        long now = System.nanoTime();
        // Gaps are capped at 0.1 s, so a 0.5 s stall advances the clock by only 0.1 × speed and
        // the sky does not jump.
        float dt = last == 0 ? 0f : Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;
        time = (time + dt * Settings.WC_SHADER_SPEED.get()) % 20000.0;

        // параметры в цвете вершины: облака, тип неба, яркость, звёзды
        int bright = Math.max(0, Math.min(255, (int) (Settings.WC_SKY_BRIGHT.get() * 100)));
        // The stars setting is halved before scaling, so 2.0 maps to 255 and 1.0 maps to 127.
        int stars = Math.max(0, Math.min(255, (int) ((Settings.WC_STARS.get() / 2.0) * 255)));
        int clouds = Math.max(0, Math.min(255, (int) (Settings.WC_CLOUDS.get() * 255)));
        // Clouds go in the top byte, sky × 40 in the next, then brightness and then stars; for
        // example, sky 3 puts 120 into bits 16–23.
        int cfg = (clouds << 24) | ((sky * 40) << 16) | (bright << 8) | stars;

        class_4588 vc = consumers.method_73477(layer);
        // Each quad is emitted counter-clockwise from (i, j); culling is off in the pipeline, so
        // winding does not hide faces.
        for (int j = 0; j < EL; j++) {
            for (int i = 0; i < AZ; i++) {
                corner(vc, mat, cx, cy, cz, r, i, j, cfg);
                corner(vc, mat, cx, cy, cz, r, i + 1, j, cfg);
                corner(vc, mat, cx, cy, cz, r, i + 1, j + 1, cfg);
                corner(vc, mat, cx, cy, cz, r, i, j + 1, cfg);
            }
        }
    }

    private static void corner(class_4588 vc, Matrix4f mat, float cx, float cy, float cz, float r,
                               int i, int j, int cfg) {
        // i = AZ gives az = 2π, the same direction as i = 0, which closes the seam.
        double az = 2.0 * Math.PI * i / AZ;
        // j = 0 gives −π/2, straight down, and j = EL gives +π/2, straight up, so the top and
        // bottom rows collapse to single points.
        double el = -Math.PI / 2.0 + Math.PI * j / EL; // надир -> зенит
        // h is the ring radius at this elevation; it is 0 at the poles.
        float h = (float) Math.cos(el);
        float x = (float) Math.cos(az) * h;
        float y = (float) Math.sin(el);
        float z = (float) Math.sin(az) * h;
        vc.method_22918(mat, cx + x * r, cy + y * r, cz + z * r)
                .method_22913((float) time, 0f) // время шейдера в UV.x
                .method_39415(cfg)              // упакованные параметры неба
                .method_22914(x, y, z);
    }
}
