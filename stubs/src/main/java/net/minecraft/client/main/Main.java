/*
 * Reads --gameDir, --width and --height into system properties and runs Host in the booted loader;
 * unlike Minecraft's Main, gameDir defaults to "run", not the working directory, and all other
 * options, even required ones, are ignored.
 */
package net.minecraft.client.main;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.StandInLauncher;

/**
 * Stand-in for Minecraft's Main, the host's start (loaded by the application class loader):
 * takes --gameDir (and --width, --height), boots the loader part with Mixin and runs {@link Host} inside the class
 * loader whose classes pass through Mixin's transformer.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        launch(args, System.in, System.out);
    }

    /** The same start, with the typed lines read from {@code in} and the frames printed to {@code out}. */
    public static void launch(String[] args, InputStream in, PrintStream out) throws Exception {
        String gameDir = "run", width = "854", height = "480";
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) gameDir = args[i + 1];
        // Minecraft's own start options for the window size.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--width")) width = args[i + 1]; else if (args[i].equals("--height")) height = args[i + 1];
        System.setProperty("host.gameDir", Path.of(gameDir).toAbsolutePath().normalize().toString());
        System.setProperty("host.width", width);
        System.setProperty("host.height", height);

        ClassLoader loader = StandInLauncher.boot();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Method run = Class.forName("net.minecraft.client.main.Host", true, loader)
                    .getMethod("run", String[].class, InputStream.class, PrintStream.class);
            run.invoke(null, args, in, out);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception ex) throw ex;
            if (e.getCause() instanceof Error err) throw err;
            throw e;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
