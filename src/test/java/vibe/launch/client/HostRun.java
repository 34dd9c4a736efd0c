/*
 * Drives the game's start from tests by calling Main.launch with a game directory and a window
 * size. The typed lines are fed in as standard input, and everything printed is collected into one
 * UTF-8 string. config seeds the mod's settings file beforehand, so call it before run when a test
 * needs earlier saved state. Each run is a separate call to Main.launch.
 */
package vibe.launch.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Runs the stand-in host's start on typed lines, as a user would, and returns what it printed. */
final class HostRun {
    private HostRun() {}

    /** Writes the game dir's config/vibelaunch.json before a run, as a user's earlier session left it. */
    static void config(Path gameDir, String json) throws IOException {
        // createDirectories does nothing when config already exists, so config may be called twice
        // on one directory, and writeString then replaces the earlier file.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/vibelaunch.json"), json);
    }

    /**
     * The default window is 854 by 480, and ShotsTest checks that its screenshot has this size.
     */
    static String run(Path gameDir, String... lines) throws Exception {
        return run(gameDir, 854, 480, lines);
    }

    /** The same in a window of the given size in pixels (Minecraft's --width and --height). */
    static String run(Path gameDir, int width, int height, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A closing quit is always appended, so callers never type it. With no lines the script is
        // an empty line and then quit.
        String script = String.join("\n", lines) + "\nquit\n";
        Main.launch(new String[] {"--gameDir", gameDir.toString(), "--width", String.valueOf(width), "--height", String.valueOf(height)},
                new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        // Decoded with the same UTF-8 charset as the PrintStream, so Cyrillic text compares
        // exactly in the assertions.
        return out.toString(StandardCharsets.UTF_8);
    }
}
