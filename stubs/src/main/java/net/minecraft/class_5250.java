package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for Minecraft's MutableText (class_5250). Translatable text resolves through the en_us lang files found on the class path, else to its key. */
public final class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> english;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_54663(int rgb) { return method_10862(style.method_36139(rgb)); }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(literal != null ? literal : translate());
        for (class_2561 sibling : siblings) b.append(sibling.getString());
        return b.toString();
    }

    @Override
    public String toString() { return getString(); }

    private String translate() {
        String format = lang().get(key);
        if (format == null) return key;
        Matcher m = ARG.matcher(format);
        StringBuilder b = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value;
            if ("%".equals(m.group(2))) value = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An argument index out of range gives an empty string here, while Minecraft
                // treats the format as invalid.
                Object a = i >= 0 && i < args.length ? args[i] : "";
                value = a instanceof class_2561 t ? t.getString() : String.valueOf(a);
            }
            m.appendReplacement(b, Matcher.quoteReplacement(value));
        }
        m.appendTail(b);
        return b.toString();
    }

    // Minecraft's own English file and the mod's (the ids named by fabric.mod.json), if present.
    private static synchronized Map<String, String> lang() {
        if (english != null) return english;
        english = new HashMap<>();
        ClassLoader loader = class_5250.class.getClassLoader();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        try (InputStream in = loader.getResourceAsStream("fabric.mod.json")) {
            if (in != null) namespaces.add(JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString());
        } catch (Exception ignored) {
        }
        for (String ns : namespaces) {
            try (InputStream in = loader.getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> english.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception ignored) {
            }
        }
        return english;
    }
}
