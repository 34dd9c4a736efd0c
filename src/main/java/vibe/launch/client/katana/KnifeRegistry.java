/*
 * Loads the knife definitions from a JSON resource once, on first use, and caches each decoded
 * model by file name. all() parses the "knives" array into Def records, filling defaults for any
 * optional field that is absent, and model(Def) reads the file a Def names. Both methods are
 * synchronized on the class, so concurrent first calls load only once. Def.kind() turns the
 * declared animation string into the behaviour KnifeMotion animates.
 */
package vibe.launch.client.katana;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

import vibe.launch.client.katana.gltf.GltfModel;

/** The knives, as data: {@code knives.json} next to the model files. */
public final class KnifeRegistry {
    private static final String DIR = "/assets/vibelaunch/knives/";

    /** One knife, exactly as the JSON describes it. */
    public record Def(String id, String name, String file, String anim,
                      float scale, boolean flip, float[] pivot, float[] offset,
                      String credit) {
        /** Map the declared animation name to a knife behaviour. */
        public PixelBlades.Knife kind() {
            return switch (anim) {
                case "karambit"  -> PixelBlades.Knife.KARAMBIT;
                case "butterfly" -> PixelBlades.Knife.BUTTERFLY;
                case "bayonet"   -> PixelBlades.Knife.BAYONET;
                case "push"      -> PixelBlades.Knife.PUSH;
                case "wide"      -> PixelBlades.Knife.WIDE;
                case "kunai"     -> PixelBlades.Knife.KUNAI;
                // Unknown names, and the "default" that all() stores when "anim" is absent, both
                // map to OTHER.
                default          -> PixelBlades.Knife.OTHER;
            };
        }
    }

    private static List<Def> defs;

    private KnifeRegistry() {}

    public static synchronized List<Def> all() {
        if (defs == null) {
            // The list is assigned before parsing, so a missing resource or an exception midway
            // leaves it empty or partial, and it is never reloaded.
            defs = new ArrayList<>();
            try (InputStream in = KnifeRegistry.class.getResourceAsStream(DIR + "knives.json")) {
                // An absent resource gives an empty list without logging anything.
                if (in != null) {
                    JsonObject root = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement e : root.getAsJsonArray("knives")) {
                        JsonObject o = e.getAsJsonObject();
                        // id, name and file are required; a missing one throws, which ends the
                        // loop, keeps earlier entries and logs the error.
                        defs.add(new Def(o.get("id").getAsString(), o.get("name").getAsString(),
                            o.get("file").getAsString(),
                            o.has("anim") ? o.get("anim").getAsString() : "default",
                            o.has("scale") ? o.get("scale").getAsFloat() : 1f,
                            o.has("flip") && o.get("flip").getAsBoolean(),
                            vec(o, "pivot"), vec(o, "offset"),
                            o.has("credit") ? o.get("credit").getAsString() : ""));
                    }
                }
            } catch (Exception ex) { LoggerFactory.getLogger("VibeLaunch").warn("knives.json", ex); }
        }
        return defs;
    }

    private static float[] vec(JsonObject o, String key) {
        // A missing key gives the zero vector; an array with fewer than three elements throws,
        // which all() catches and logs.
        if (!o.has(key)) return new float[]{0, 0, 0};
        JsonArray a = o.getAsJsonArray(key);
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    private static final Map<String, GltfModel> MODELS = new HashMap<>();

    /** Decoded knife model, cached per file — null when the file is missing or unreadable. */
    public static synchronized GltfModel model(Def d) {
        // containsKey rather than a null check, so a missing or unreadable file caches null and is
        // not read again.
        if (!MODELS.containsKey(d.file())) {
            GltfModel m = null;
            try (InputStream in = KnifeRegistry.class.getResourceAsStream(DIR + d.file())) {
                if (in != null) m = GltfModel.read(in.readAllBytes());
            } catch (Exception ex) {
                LoggerFactory.getLogger("VibeLaunch").warn("knife model " + d.file(), ex);
            }
            MODELS.put(d.file(), m);
        }
        return MODELS.get(d.file());
    }

}
