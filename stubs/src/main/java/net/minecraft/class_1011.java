package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Stand-in for Minecraft's NativeImage (class_1011): an ARGB pixel array. */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("not a readable image");
        class_1011 img = new class_1011(src.getWidth(), src.getHeight(), false);
        src.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
        return img;
    }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        return method_4309(new ByteArrayInputStream(bytes));
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public void method_61941(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + "x" + height + ")");
        pixels[y * width + x] = argb;
    }

    public void method_4326(int x, int y, int w, int h, int argb) {
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++) method_61941(i, j, argb);
    }

    /** Copies the other image's pixels into this one, as far as both reach. */
    public void method_4317(class_1011 other) {
        int w = Math.min(width, other.width);
        for (int y = 0; y < Math.min(height, other.height); y++)
            System.arraycopy(other.pixels, y * other.width, pixels, y * width, w);
    }

    /** Copies a rectangle within this image to an offset, optionally mirrored. */
    public void method_4304(int x, int y, int dx, int dy, int w, int h, boolean flipX, boolean flipY) {
        int[] copy = new int[w * h];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) copy[j * w + i] = pixels[(y + j) * width + x + i];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int sx = flipX ? w - 1 - i : i;
                int sy = flipY ? h - 1 - j : j;
                method_61941(x + dx + i, y + dy + j, copy[sy * w + sx]);
            }
    }

    /**
     * Frees nothing, as the pixels live in a Java array; Minecraft's NativeImage releases its
     * native memory on close.
     */
    @Override
    public void close() {
    }
}
