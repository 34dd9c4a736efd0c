package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.main.Frame;

/**
 * Stand-in for Minecraft's DrawContext (class_332). Nothing is rasterised: each text (at its
 * position after the matrix stack), filled rectangle and texture blit is recorded in {@link Frame}.
 */
public class class_332 {
    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void method_44380() {
        scissors.poll();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Frame.fill();
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
        Frame.fill();
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        text(text, x, y, color);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        text(text.getString(), x, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        text(text.getString(), centerX - textRenderer.method_27525(text) / 2, y, color);
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        text(text.getString(), x, y, color);
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        Frame.texture(texture);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        Frame.texture(texture);
    }

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        Frame.texture(sprite);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) Frame.texture("item:" + stack.method_7964().getString());
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        method_51432(textRenderer, stack, x, y, null);
    }

    public void method_51432(class_327 textRenderer, class_1799 stack, int x, int y, String countOverride) {
        if (stack.method_7960()) return;
        String count = countOverride != null ? countOverride
                : stack.method_7947() != 1 ? String.valueOf(stack.method_7947()) : null;
        if (count != null) text(count, x + 19 - 2 - textRenderer.method_1727(count), y + 6 + 3, 0xFFFFFFFF);
    }

    public void method_70856(class_10017 state, float scale, Vector3f translation, Quaternionf rotation,
                             Quaternionf overrideCameraAngle, int x1, int y1, int x2, int y2) {
        Frame.texture("entity:" + state.getClass().getSimpleName());
    }

    /** Texts with zero alpha are skipped, as Minecraft's draw context does. */
    private void text(String text, float x, float y, int color) {
        if ((color >>> 24) == 0) return;
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        Frame.text(text, at.x, at.y, color);
    }
}
