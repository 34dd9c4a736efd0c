/*
 * Sets the vibelaunch.shots property, turns the cosmetics server off, and gives the run up to 1000
 * ticks. It checks that the run quit on its own before the frame command was reached: nothing is
 * printed as a frame and no error line appears. The screenshots folder must then hold eleven
 * vl_*.png files, with vl_menu.png at HostRun's default size.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShotsTest {
    @TempDir Path dir;

    @Test
    void tourTakesOneScreenshotPerStepThenQuits() throws Exception {
        System.setProperty("vibelaunch.shots", "");
        HostRun.config(dir, "{\"cosmeticsServer\": \"off\"}");
        // The tour leaves the title screen by starting a level itself.
        String out = HostRun.run(dir, "tick 1000", "frame");
        assertFalse(out.contains("screen "), out);   // quit before the frame
        assertFalse(out.contains("error:"), out);
        try (Stream<Path> shots = Files.list(dir.resolve("screenshots"))) {
            // Only names that start with "vl_" and end in ".png" are counted, so other files in
            // the folder are ignored.
            assertEquals(11, shots.filter(p -> p.getFileName().toString().matches("vl_.*\\.png")).count());
        }
        BufferedImage menu = ImageIO.read(dir.resolve("screenshots/vl_menu.png").toFile());
        // 854 and 480 are HostRun.run's default window, so the screenshot size follows the window.
        assertEquals(854, menu.getWidth());
        assertEquals(480, menu.getHeight());
    }
}
