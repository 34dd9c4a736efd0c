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

    /** As Minecraft's, the rectangle is transformed by the matrix and cut to the enclosing one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f()), b = matrices.transformPosition(x2, y2, new Vector2f());
        int[] r = {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
        int[] top = scissors.peek();
        scissors.push(top == null ? r : new int[] {Math.max(r[0], top[0]), Math.max(r[1], top[1]), Math.min(r[2], top[2]), Math.min(r[3], top[3])});
    }

    public void method_44380() {
        scissors.poll();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // The colour is ignored in this stub and only a fill is recorded, unlike Minecraft, which
        // fills the rectangle in that colour.
        if (!clipped(x1, y1, x2, y2)) Frame.fill();
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
        if (!clipped(startX, startY, endX, endY)) Frame.fill();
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
        // The shadow flag is ignored here, while Minecraft draws a shadow behind the text when it
        // is true.
        text(text.getString(), x, y, color);
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        blit(texture);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight, int color) {
        blit(texture);
    }

    /** A blit binds its texture through the texture manager, as Minecraft's does. */
    private void blit(class_2960 texture) {
        client.method_1531().method_4619(texture);
        Frame.texture(texture);
    }

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        // Sprites skip the scissor test and the texture manager here, unlike the blits above and
        // unlike Minecraft, which clips every draw.
        Frame.texture(sprite);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) Frame.texture("item:" + stack.method_7964().getString());
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        method_51432(textRenderer, stack, x, y, null);
    }

    public void method_51432(class_327 textRenderer, class_1799 stack, int x, int y, String countOverride) {
        // Only the count text is drawn here, whereas Minecraft also draws the durability bar and
        // the cooldown overlay.
        if (stack.method_7960()) return;
        String count = countOverride != null ? countOverride
                : stack.method_7947() != 1 ? String.valueOf(stack.method_7947()) : null;
        if (count != null) text(count, x + 19 - 2 - textRenderer.method_1727(count), y + 6 + 3, 0xFFFFFFFF);
    }

    public void method_70856(class_10017 state, float scale, Vector3f translation, Quaternionf rotation,
                             Quaternionf overrideCameraAngle, int x1, int y1, int x2, int y2) {
        Frame.texture("entity:" + state.getClass().getSimpleName());
        // As Minecraft's GUI entity pass: the state is drawn by its renderer, features included.
        client.method_1561().standInRender(state, new class_4587(), new class_11659.Recording());
    }

    /** Texts with zero alpha, or wholly outside the scissor rectangle, are skipped. */
    private void text(String text, float x, float y, int color) {
        if ((color >>> 24) == 0 || clipped(x, y, x + client.field_1772.method_1727(text), y + 9)) return;
        Vector2f at = matrices.transformPosition(x, y, new Vector2f());
        Frame.text(text, at.x, at.y, color);
    }

    /** True when the rectangle, after the matrix, lies wholly outside the current scissor. */
    private boolean clipped(float x1, float y1, float x2, float y2) {
        int[] s = scissors.peek();
        if (s == null) return false;
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f()), b = matrices.transformPosition(x2, y2, new Vector2f());
        return Math.max(a.x, b.x) <= s[0] || Math.min(a.x, b.x) >= s[2] || Math.max(a.y, b.y) <= s[1] || Math.min(a.y, b.y) >= s[3];
    }
}
