package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in host part: loads the game's (stand-in), Fabric's (stand-in) and the mod's classes
 * itself, child-first, from the parent's class path, each passed through Mixin's transformer.
 * Everything else, this launcher package included, comes from the parent.
 */
final class StandInClassLoader extends ClassLoader {
    private static final String[] OWN = {"net.minecraft.", "com.mojang.", "vibe.", "net.fabricmc.api.",
            "net.fabricmc.loader.api.", "net.fabricmc.fabric.", "org.spongepowered.asm.synthetic."};
    private static final String MAIN = "net.minecraft.client.main.Main";

    static {
        registerAsParallelCapable();
    }

    volatile IMixinTransformer transformer;
    final Set<String> invalid = ConcurrentHashMap.newKeySet();

    StandInClassLoader(ClassLoader parent) {
        super("stand-in", parent);
    }

    static boolean own(String name) {
        if (name.equals(MAIN)) return false;
        for (String prefix : OWN) if (name.startsWith(prefix)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!own(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (invalid.contains(name)) throw new ClassNotFoundException(name);
                byte[] bytes = transformer.transformClassBytes(name, name, readClass(name));
                if (bytes == null) throw new ClassNotFoundException(name);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    /** The class file as found on the parent's class path, or null. */
    byte[] readClass(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
