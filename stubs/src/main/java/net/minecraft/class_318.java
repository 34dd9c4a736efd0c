package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Stand-in for Minecraft's ScreenshotRecorder (class_318): nothing is rendered, so the screenshot is an empty image of the framebuffer's size. */
public final class class_318 {
    private class_318() {}

    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, int downscaleFactor,
            Consumer<class_2561> messageReceiver) {
        File dir = new File(gameDirectory, "screenshots");
        // The file name is used as given; Minecraft picks a timestamped name when it is null.
        File file = new File(dir, fileName);
        int w = Math.max(1, framebuffer.field_1482 / downscaleFactor);
        int h = Math.max(1, framebuffer.field_1481 / downscaleFactor);
        try {
            dir.mkdirs();
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", file);
            messageReceiver.accept(class_2561.method_43469("screenshot.success", file.getName()));
        } catch (IOException e) {
            messageReceiver.accept(class_2561.method_43469("screenshot.failure", e.getMessage()));
        }
    }
}
