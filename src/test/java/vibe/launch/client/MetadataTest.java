/*
 * Reads shipped resources through the test class loader and parses each one as JSON with Gson; no
 * game is launched. It checks the mod metadata's id, environment and dependencies, and that the
 * mixin config names every top-level class in its package. It also checks that both language files
 * carry all key names, and that each totem style has an item definition, a model and a texture
 * file. json is the shared reader, and a missing resource fails the test with its path.
 */
package vibe.launch.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** The mod's metadata, mixin config, key names and totem models as shipped on the class path. */
class MetadataTest {
    /**
     * The loader of the test class, so resource paths resolve against the test run's class path.
     */
    private static final ClassLoader CL = MetadataTest.class.getClassLoader();

    private static JsonObject json(String path) throws Exception {
        try (InputStream in = CL.getResourceAsStream(path)) {
            // Checked before parsing, so an absent file fails with its path instead of a
            // NullPointerException from the InputStreamReader.
            assertNotNull(in, path);
            // getAsJsonObject throws if the top-level value is not an object, so every file read
            // here must be an object.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void modJsonNamesTheIdTheClientSideAndTheDependencies() throws Exception {
        JsonObject mod = json("fabric.mod.json");
        assertEquals("vibelaunch", mod.get("id").getAsString());
        assertEquals("client", mod.get("environment").getAsString());
        JsonObject depends = mod.getAsJsonObject("depends");
        for (String id : List.of("fabricloader", "fabric-api", "minecraft", "java")) assertTrue(depends.has(id), id);
        // The version range is compared as an exact string, so any change to its spelling fails
        // here.
        assertEquals(">=21", depends.get("java").getAsString());
    }

    @Test
    void mixinConfigListsEveryClassOfTheMixinPackage() throws Exception {
        JsonObject config = json("vibelaunch.mixins.json");
        String pkg = config.get("package").getAsString();
        TreeSet<String> listed = new TreeSet<>();
        for (JsonElement e : config.getAsJsonArray("client")) listed.add(e.getAsString());
        TreeSet<String> inPackage = new TreeSet<>();
        // Files.list needs the package to be a directory on disk, which dir provides.
        try (Stream<Path> files = Files.list(dir(pkg))) {
            // The filter drops nested and anonymous classes, whose names contain $ (for example
            // Foo$1.class). It also strips ".class", so Foo.class becomes Foo and compares with
            // the config's simple names.
            files.map(f -> f.getFileName().toString())
                    .filter(n -> n.endsWith(".class") && !n.contains("$"))
                    .forEach(n -> inPackage.add(n.substring(0, n.length() - ".class".length())));
        }
        // The check goes one way only: names listed in the config but missing from the package do
        // not fail it.
        assertTrue(listed.containsAll(inPackage), inPackage + " vs " + listed);
    }

    private static Path dir(String pkg) throws URISyntaxException {
        // The package name becomes a resource path, so a.b.mixin is looked up as a/b/mixin. If the
        // package is absent, getResource gives null and this call fails.
        return Path.of(CL.getResource(pkg.replace('.', '/')).toURI());
    }

    @Test
    void langFilesNameTheEightKeysAndTheirCategory() throws Exception {
        List<String> keys = new ArrayList<>(List.of("key.category.vibelaunch.main"));
        // The eight key names plus the category make nine entries, and each one must appear in
        // both en_us and ru_ru.
        for (String k : List.of("menu", "zoom", "freelook", "sword_editor", "inspect", "emote", "waypoint", "waypoint_remove"))
            keys.add("key.vibelaunch." + k);
        for (String lang : List.of("en_us", "ru_ru")) {
            JsonObject names = json("assets/vibelaunch/lang/" + lang + ".json");
            for (String k : keys) assertTrue(names.has(k), lang + " " + k);
        }
    }

    @Test
    void eachTotemStyleHasAnItemModelWithItsTexture() throws Exception {
        // The loop follows Totems.NAMES, so every added name needs totem_n files at all three
        // paths checked below.
        for (int n = 0; n < vibe.launch.client.cosmetics.Totems.NAMES.length; n++) {
            String model = json("assets/vibelaunch/items/totem_" + n + ".json")
                    .getAsJsonObject("model").get("model").getAsString();
            assertEquals("vibelaunch:item/totem_" + n, model);
            String texture = json("assets/vibelaunch/models/item/totem_" + n + ".json")
                    .getAsJsonObject("textures").get("layer0").getAsString();
            // The namespace prefix is cut off, so a layer0 of "vibelaunch:item/x" is looked up as
            // assets/vibelaunch/textures/item/x.png.
            assertNotNull(CL.getResource("assets/vibelaunch/textures/" + texture.substring("vibelaunch:".length()) + ".png"), texture);
        }
    }
}
