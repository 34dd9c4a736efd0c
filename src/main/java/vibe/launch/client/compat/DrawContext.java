package vibe.launch.client.compat;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1041;
import net.minecraft.class_1058;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_490;

/**
 * A drawing facade over a {@code class_4587} matrix stack. Each method forwards
 * to the matching vanilla draw call; no rendering decisions are made here.
 */
public final class DrawContext {
    private final class_4587 stack;
    /**
     * This shares this context's stack, so every caller of getMatrices() transforms the same pose.
     */
    private final Matrices matrices = new Matrices();

    public DrawContext(class_4587 stack) {
        this.stack = stack;
    }

    /** The raw stack, for bodies that still hand one straight to a vanilla draw. */
    public class_4587 stack() {
        return stack;
    }

    /** 2D push/pop/translate/scale on the underlying matrix stack. */
    public final class Matrices {
        public void pushMatrix() {
            stack.method_22903();
        }

        public void popMatrix() {
            stack.method_22909();
        }

        public void translate(float x, float y) {
            // The z offset stays 0, so these 2D translations never change depth.
            stack.method_22904(x, y, 0d);
        }

        public void scale(float x, float y) {
            // The z scale stays 1, so depth is preserved.
            stack.method_22905(x, y, 1f);
        }
    }

    public Matrices getMatrices() {
        return matrices;
    }

    // --- Window ---------------------------------------------------------------

    public int getScaledWindowWidth() {
        return class_310.method_1551().method_22683().method_4486();
    }

    public int getScaledWindowHeight() {
        return class_310.method_1551().method_22683().method_4502();
    }

    // --- Primitives -------------------------------------------------------------

    public void fill(int x1, int y1, int x2, int y2, int color) {
        class_332.method_25294(stack, x1, y1, x2, y2, color);
    }

    /**
     * Vertical gradient from {@code top} to {@code bottom}, drawn as stacked
     * one-pixel rows.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        // This is at least one row, so y2 <= y1 still draws a single row at y1 in the top colour.
        int h = Math.max(1, y2 - y1);
        for (int i = 0; i < h; i++) {
            // The h == 1 guard avoids dividing by zero. With y1=10 and y2=14, rows 10..13 get t =
            // 0, 1/3, 2/3, 1, so the last row is exactly bottom.
            fill(x1, y1 + i, x2, y1 + i + 1, mix(top, bottom, h == 1 ? 0f : (float) i / (h - 1)));
        }
    }

    // --- Text ---------------------------------------------------------------------

    public void drawText(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            tr.method_30881(stack, text, x, y, color);
        } else {
            tr.method_30883(stack, text, x, y, color);
        }
    }

    public void drawTextWithShadow(class_327 tr, class_2561 text, int x, int y, int color) {
        tr.method_30881(stack, text, x, y, color);
    }

    // --- Textures --------------------------------------------------------------------

    /** Untinted texture blit; {@code pipeline} is accepted for signature
     *  compatibility and ignored. */
    public void drawTexture(Object pipeline, class_2960 id, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        // -1 has every ARGB byte at 0xFF, which is opaque white: all factors are 1.0, so no tint.
        drawTexture(pipeline, id, x, y, u, v, w, h, texW, texH, -1);
    }

    /** Tinted variant. Binds the texture and tints via {@code RenderSystem.color4f}
     *  with the ARGB {@code color}. */
    public void drawTexture(Object pipeline, class_2960 id, int x, int y, float u, float v, int w, int h, int texW, int texH, int color) {
        class_310.method_1551().method_1531().method_22813(id);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Alpha uses >>> so it stays in 0..255. For 0x80FF0000 the factors are r=1, g=0, b=0 and a
        // about 0.502.
        RenderSystem.color4f(
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                (color >>> 24) / 255f);
        class_332.method_25290(stack, x, y, u, v, w, h, texW, texH);
        // The colour is reset so later draws are not tinted by this call.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
    }

    // --- Items / entities --------------------------------------------------------------

    public void drawItem(class_1799 stack, int x, int y) {
        // The item renderer uses the GL matrix rather than this stack, so the pose is copied into
        // GL first.
        withGlMatrix(() -> class_310.method_1551().method_1480().method_4023(stack, x, y));
    }

    public void drawStackOverlay(class_327 tr, class_1799 item, int x, int y) {
        withGlMatrix(() -> class_310.method_1551().method_1480().method_4025(tr, item, x, y));
    }

    public void drawStackOverlay(class_327 tr, class_1799 item, int x, int y, String text) {
        withGlMatrix(() -> class_310.method_1551().method_1480().method_4022(tr, item, x, y, text));
    }

    /** Runs a draw under the GL matrix with this context's pose applied. */
    private void withGlMatrix(Runnable r) {
        RenderSystem.pushMatrix();
        // This applies the current top pose of the stack to the GL matrix pushed just above.
        RenderSystem.multMatrix(stack.method_23760().method_23761());
        r.run();
        RenderSystem.popMatrix();
    }

    /** Full-sprite blit. */
    public void drawSprite(class_1058 sprite, int x, int y, int w, int h) {
        // The sprite's atlas is bound before the blit draws from it.
        class_310.method_1551().method_1531().method_22813(sprite.method_24119().method_24106());
        RenderSystem.enableBlend();
        class_332.method_25298(stack, x, y, 0, w, h, sprite);
    }

    public void drawEntity(int x, int y, int size, class_1309 entity) {
        withGlMatrix(() -> class_490.method_2486(x, y, size, 0f, 0f, entity));
    }

    // --- Scissor ---------------------------------------------------------------------------

    /** Logical-pixel clip via GL scissor. {@code y1} is top-down (screen coordinates);
     *  GL scissor is bottom-left-origin, so the vertical band is flipped against the
     *  framebuffer height. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        class_1041 window = class_310.method_1551().method_22683();
        double s = window.method_4495(); // GUI scale factor
        int px = (int) (x1 * s);
        int pw = (int) ((x2 - x1) * s);
        // Example: scale 2, framebuffer height 480, y1=10, y2=60 gives py=360 and ph=100. With
        // x1=5 and x2=105, px=10 and pw=200.
        int py = (int) (window.method_4506() - y2 * s); // flip vertically about the framebuffer
        int ph = (int) ((y2 - y1) * s);
        // Clamp negative origin and sizes so an off-screen rect does not become a huge clip.
        RenderSystem.enableScissor(px, Math.max(0, py), Math.max(0, pw), Math.max(0, ph));
    }

    public void disableScissor() {
        RenderSystem.disableScissor();
    }

    /** Linear per-channel ARGB mix, used by {@link #fillGradient}. */
    private static int mix(int a, int b, float t) {
        int aa = (a >>> 24), ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24), br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // With t in 0..1 each channel stays in 0..255, and the casts truncate. Mixing 0xFF000000
        // with 0xFFFFFFFF at t=0.5 gives 0xFF7F7F7F.
        return ((int) (aa + (ba - aa) * t) << 24)
                | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8)
                | (int) (ab + (bb - ab) * t);
    }
}
