package net.minecraft;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for Minecraft's Util (class_156): clock, worker pool and the operating system's opener. */
public final class class_156 {
    private static final AtomicInteger WORKERS = new AtomicInteger();
    private static final ExecutorService MAIN_WORKER = Executors.newFixedThreadPool(
            Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 255)), r -> {
                Thread t = new Thread(r, "Worker-Main-" + WORKERS.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    private class_156() {}

    public static long method_658() { return System.nanoTime() / 1_000_000L; }

    public static ExecutorService method_27958() { return MAIN_WORKER; }

    public static class_158 method_668() { return class_158.CURRENT; }

    /** Stand-in for Util.OperatingSystem: opening a link or folder does nothing, nothing is launched. */
    public static final class class_158 {
        private static final class_158 CURRENT = new class_158();

        private class_158() {}

        public void method_670(String uri) {}

        public void method_672(File file) { method_670(file.toURI().toString()); }
    }
}
