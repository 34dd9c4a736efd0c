package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's GameOptions (class_315): the options the mod reads and the vanilla key bindings. */
public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "movement"));
    private static final class_304.class_11900 GAMEPLAY = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "gameplay"));
    private static final class_304.class_11900 MULTIPLAYER = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "multiplayer"));

    public final class_304 field_1894 = key("key.forward", 87, MOVEMENT);
    public final class_304 field_1913 = key("key.left", 65, MOVEMENT);
    public final class_304 field_1881 = key("key.back", 83, MOVEMENT);
    public final class_304 field_1849 = key("key.right", 68, MOVEMENT);
    public final class_304 field_1903 = key("key.jump", 32, MOVEMENT);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, GAMEPLAY);
    public final class_304 field_1907 = key("key.playerlist", 258, MULTIPLAYER);
    public final class_304 field_1890 = key("key.chat", 84, MULTIPLAYER);

    public boolean field_1842;
    public boolean field_1914;

    private final File optionsFile;
    private final class_7172<Double> gamma = new class_7172<>("gamma", 0.5);
    private final class_7172<Integer> fov = new class_7172<>("fov", 70);
    private final class_7172<Integer> viewDistance = new class_7172<>("renderDistance", 12);
    private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
    private class_5498 perspective = class_5498.field_26664;

    public class_315(class_310 client, File optionsDir) {
        this.optionsFile = new File(optionsDir, "options.txt");
        for (class_3419 category : class_3419.values()) volumes.put(category, 1.0f);
    }

    private static class_304 key(String id, int code, class_304.class_11900 category) {
        return new class_304(id, class_3675.class_307.field_1668, code, category);
    }

    public class_7172<Double> method_42473() { return gamma; }

    public class_7172<Integer> method_41808() { return fov; }

    public int method_38521() { return viewDistance.method_41753(); }

    public float method_71978(class_3419 category) { return volumes.get(category); }

    public class_5498 method_31044() { return perspective; }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }

    /** Reloading resource packs does nothing here: the stand-in has no resources. */
    public void method_49598(class_3283 manager) {}

    /** Reads options.txt back, as Minecraft does once the mods' key bindings are registered: the key lines. */
    public void method_1636() {
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int sep = line.indexOf(':');
                if (!line.startsWith("key_") || sep < 0) continue;
                for (class_304 binding : class_304.all())
                    if (binding.method_1431().equals(line.substring(4, sep)))
                        binding.method_1422(class_3675.method_1439(line.substring(sep + 1)));
            }
        } catch (IOException ignored) {
        }
        class_304.method_1426();
    }

    /** Writes options.txt in the run directory, as Minecraft does. */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        // Only these three options are written here; Minecraft's writes every option plus a
        // version line.
        for (class_7172<?> option : List.of(gamma, fov, viewDistance))
            lines.add(option + ":" + option.method_41753());
        for (class_304 binding : class_304.all())
            lines.add("key_" + binding.method_1431() + ":" + binding.boundKey().method_1441());
        try {
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
