package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.StandInLauncher;

/**
 * Stand-in for Fabric Loader's FabricLoader: the mods are the fabric.mod.json files on the class
 * path; directories come from the run's game directory (system property host.gameDir).
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static boolean clientStarted;

    private List<StandInLauncher.Mod> mods;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        // Read from host.gameDir, or the relative folder run when that is unset; Fabric Loader
        // takes the game directory from the launch arguments instead.
        return Path.of(System.getProperty("host.gameDir", "run")).toAbsolutePath().normalize();
    }

    /** As Fabric's, the folder is created when missing. */
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public boolean isModLoaded(String id) {
        return mod(id) != null;
    }

    public Optional<ModContainer> getModContainer(String id) {
        StandInLauncher.Mod mod = mod(id);
        if (mod == null) return Optional.empty();
        Version version = mod::version;
        ModMetadata metadata = () -> version;
        return Optional.of(() -> metadata);
    }

    public boolean isDevelopmentEnvironment() {
        // Always false in this stub, whereas Fabric Loader gives true when the game runs in a
        // development environment.
        return false;
    }

    /**
     * Stand-in only: creates each mod's client entrypoints and runs onInitializeClient, once, as
     * Fabric's hook in the client's constructor does.
     */
    public static synchronized void standInStartClient() {
        if (clientStarted) return;
        clientStarted = true;
        ClassLoader loader = FabricLoader.class.getClassLoader();
        for (StandInLauncher.Mod mod : INSTANCE.mods()) {
            for (String name : mod.clientEntrypoints()) {
                try {
                    Class<?> type = Class.forName(name, true, loader);
                    ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
                    throw new RuntimeException("Could not run client entrypoint " + name + " of " + mod.id(), cause);
                }
            }
        }
    }

    private synchronized List<StandInLauncher.Mod> mods() {
        if (mods == null) mods = StandInLauncher.readMods(FabricLoader.class.getClassLoader());
        return mods;
    }

    private StandInLauncher.Mod mod(String id) {
        for (StandInLauncher.Mod m : mods()) if (m.id().equals(id)) return m;
        return null;
    }
}
