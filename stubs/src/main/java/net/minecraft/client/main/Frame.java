package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in host part: what one frame holds. Nothing is rasterised here; the stand-in's draw
 * context and vertex consumers record each text, filled rectangle, texture blit and vertex.
 */
public final class Frame {
    public record Text(String text, int x, int y, int color) {}

    public static final List<Text> texts = new ArrayList<>();
    public static final Map<String, Integer> textures = new TreeMap<>();
    public static final Map<String, Integer> vertices = new TreeMap<>();
    /** Textures bound so far that neither were registered nor are shipped (Minecraft's "missing texture"). */
    public static final Set<String> missing = new TreeSet<>();
    public static int fills;
    public static float fov;
    public static float lightmap;

    private Frame() {}

    public static void clear() {
        texts.clear();
        textures.clear();
        vertices.clear();
        fills = 0;
    }

    public static void text(String text, float x, float y, int color) {
        texts.add(new Text(text, Math.round(x), Math.round(y), color));
    }

    public static void fill() { fills++; }

    public static void missing(Object id) { missing.add(String.valueOf(id)); }

    public static void texture(Object id) { textures.merge(String.valueOf(id), 1, Integer::sum); }

    public static void vertex(Object layer) { vertices.merge(String.valueOf(layer), 1, Integer::sum); }

    /** The recorded frame, one line per text, then the counts. */
    public static String print() {
        StringBuilder b = new StringBuilder();
        for (Text t : texts)
            b.append(String.format("text %d %d #%08X %s%n", t.x(), t.y(), t.color(), t.text()));
        b.append("fills ").append(fills).append('\n');
        textures.forEach((id, n) -> b.append("texture ").append(id).append(' ').append(n).append('\n'));
        vertices.forEach((layer, n) -> b.append("vertices ").append(layer).append(' ').append(n).append('\n'));
        missing.forEach(id -> b.append("missing ").append(id).append('\n'));
        b.append("fov ").append(fov).append('\n');
        b.append("lightmap ").append(lightmap).append('\n');
        return b.toString();
    }
}
