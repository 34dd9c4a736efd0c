package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in host part (loaded by the application class loader): reads the mods' fabric.mod.json,
 * boots Mixin with the stand-in's service and builds the class loader whose classes pass
 * through Mixin's transformer.
 */
public final class StandInLauncher {
    /** What the stand-in reads of one fabric.mod.json. */
    public record Mod(String id, String version, List<String> clientEntrypoints, List<String> mixinConfigs) {}

    private static StandInClassLoader loader;

    private StandInLauncher() {}

    /** Boots Mixin and builds the transforming class loader, once per JVM. */
    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        ClassLoader parent = StandInLauncher.class.getClassLoader();
        StandInClassLoader created = new StandInClassLoader(parent);
        StandInMixinService.loader = created;

        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (Mod mod : readMods(parent))
            for (String config : mod.mixinConfigs()) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        // Without moving to the DEFAULT phase no mixin is ever applied.
        service.enterDefaultPhase();
        created.transformer = service.createTransformer();
        loader = created;
        return loader;
    }

    /** Every fabric.mod.json that the class loader sees, in class path order. */
    public static List<Mod> readMods(ClassLoader classLoader) {
        List<Mod> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(parse(JsonParser.parseReader(r).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Fabric Loader lists the game itself as a built-in mod.
        mods.add(new Mod("minecraft", "1.21.11", List.of(), List.of()));
        return mods;
    }

    private static Mod parse(JsonObject json) {
        List<String> client = new ArrayList<>();
        JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
        if (entrypoints.has("client")) {
            for (JsonElement e : entrypoints.getAsJsonArray("client"))
                client.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement e : json.getAsJsonArray("mixins")) {
                if (!e.isJsonObject()) {
                    mixins.add(e.getAsString());
                    continue;
                }
                JsonObject o = e.getAsJsonObject();
                String env = o.has("environment") ? o.get("environment").getAsString() : "*";
                if (env.equals("*") || env.equals("client")) mixins.add(o.get("config").getAsString());
            }
        }
        return new Mod(json.get("id").getAsString(), json.get("version").getAsString(),
                List.copyOf(client), List.copyOf(mixins));
    }
}
