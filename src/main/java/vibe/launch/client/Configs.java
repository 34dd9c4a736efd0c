/*
 * Keeps named snapshots of the live VibeConfig state and moves them between the live config, JSON
 * files and shareable text codes. capture copies the current VibeConfig values into a Snapshot,
 * and write stores it as pretty-printed JSON in dir(). list and read turn those files back into
 * Entry and Snapshot objects. load copies a snapshot's values back into VibeConfig and saves it.
 * shareCode and importCode convert a stored snapshot to and from a prefixed, gzipped, URL-safe
 * Base64 string. On import, the snapshot is always written as a new file under a free name.
 */
package vibe.launch.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Именованные конфиги (сборки настроек): снимок тумблеров модулей, настроек, клавиш модулей,
 * позиций HUD, рук и акцента — и всё это переносится строкой (кодом).
 * Снимки лежат в config/vibelaunch/configs/.
 */
public final class Configs {
    /**
     * Stamped into every new Snapshot; importCode refuses any code whose snapshot carries a higher
     * number.
     */
    public static final int VERSION = 1;
    private static final String PREFIX = "VL1.";
    /**
     * The indented form is for files people may open and read; share codes use COMPACT so there is
     * less JSON to compress.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson COMPACT = new Gson();

    public static final class Snapshot {
        public int version = VERSION;
        public String name = "";
        public long created;
        public Map<String, Boolean> modules = new HashMap<>();
        public Map<String, Double> settings = new HashMap<>();
        public Map<String, Integer> moduleKeys = new HashMap<>();
        /**
         * The arrays are cloned in capture, so later edits to the live HUD or hand arrays do not
         * change a captured snapshot.
         */
        public Map<String, double[]> hudPositions = new HashMap<>();
        public Map<String, double[]> hands = new HashMap<>();
        public int accent;
        public double customHue;
        public double customSaturation;
        public double customBrightness;
    }

    /**
     * name is the snapshot's stored name, or the file name without ".json" when that is blank or
     * unreadable; created is 0 for unreadable files.
     */
    public record Entry(String name, long created, Path file) {}

    private Configs() {}

    public static Path dir() { return FabricLoader.getInstance().getConfigDir().resolve("vibelaunch").resolve("configs"); }

    /**
     * Replaces each of \ / : * ? " < > | with an underscore, so "a/b" becomes "a_b.json"; "a/b"
     * and "a:b" therefore map to the same file.
     */
    private static Path file(String name) {
        String safe = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        return dir().resolve(safe + ".json");
    }

    public static boolean validName(String name) {
        String n = name.trim();
        // Allows 1 to 32 characters after trimming and none of the characters that file()
        // replaces, so a valid name reaches the disk unchanged.
        return !n.isEmpty() && n.length() <= 32 && !n.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static List<Entry> list() {
        List<Entry> out = new ArrayList<>();
        if (!Files.isDirectory(dir())) return out;
        try (Stream<Path> files = Files.list(dir())) {
            // The cast lets a for-each loop walk the stream, and the try-with-resources closes the
            // directory listing afterwards.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                Snapshot s = read(p);
                String fileName = p.getFileName().toString();
                String name = (s != null && s.name != null && !s.name.isBlank()) ? s.name
                        : fileName.substring(0, fileName.length() - 5);
                out.add(new Entry(name, s != null ? s.created : 0L, p));
            }
        } catch (IOException e) {
            VibeLaunchClient.LOGGER.warn("Не удалось прочитать папку конфигов", e);
        }
        // Newest first; entries with created 0 (unreadable files) sink to the end.
        out.sort(Comparator.comparingLong(Entry::created).reversed());
        return out;
    }

    private static Snapshot read(Path p) {
        try {
            // Any failure, whether an I/O error, malformed JSON or an empty file that Gson turns
            // into null, makes this return null.
            Snapshot s = GSON.fromJson(Files.readString(p, StandardCharsets.UTF_8), Snapshot.class);
            return s == null ? null : clean(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static Snapshot clean(Snapshot s) {
        // A map written as null in the JSON comes back null, so each one is replaced with an empty
        // map before callers iterate over it.
        if (s.modules == null) s.modules = new HashMap<>();
        if (s.settings == null) s.settings = new HashMap<>();
        if (s.moduleKeys == null) s.moduleKeys = new HashMap<>();
        if (s.hudPositions == null) s.hudPositions = new HashMap<>();
        if (s.hands == null) s.hands = new HashMap<>();
        return s;
    }

    // --- сохранение / загрузка ---

    public static Snapshot capture(String name) {
        VibeConfig c = VibeConfig.get();
        Snapshot s = new Snapshot();
        s.name = name.trim();
        s.created = System.currentTimeMillis();
        // putAll copies the map entries only; the boxed values themselves are immutable, so this
        // is enough.
        s.modules.putAll(c.modules);
        s.settings.putAll(c.settings);
        s.moduleKeys.putAll(c.moduleKeys);
        c.hudPositions.forEach((k, v) -> s.hudPositions.put(k, v.clone()));
        c.hands.forEach((k, v) -> s.hands.put(k, v.clone()));
        s.accent = c.accent;
        s.customHue = c.customHue;
        s.customSaturation = c.customSaturation;
        s.customBrightness = c.customBrightness;
        return s;
    }

    public static void write(Snapshot s) throws IOException {
        Files.createDirectories(dir());
        // Overwrites any existing config whose name sanitizes to the same file.
        Files.writeString(file(s.name), GSON.toJson(s), StandardCharsets.UTF_8);
    }

    public static void save(String name) throws IOException { write(capture(name)); }

    public static boolean load(Entry e) {
        Snapshot s = read(e.file());
        if (s == null) return false;
        VibeConfig c = VibeConfig.get();
        // Whole maps are replaced rather than merged, so any key missing from the snapshot
        // vanishes from the live config.
        c.modules = new HashMap<>(s.modules);
        c.settings = new HashMap<>(s.settings);
        c.moduleKeys = new HashMap<>(s.moduleKeys);
        c.hudPositions = new HashMap<>(s.hudPositions);
        c.hands = new HashMap<>(s.hands);
        c.accent = s.accent;
        c.customHue = s.customHue;
        c.customSaturation = s.customSaturation;
        c.customBrightness = s.customBrightness;
        VibeConfig.save();  // сохраняем применённые настройки
        return true;
    }

    public static boolean rename(Entry e, String newName) throws IOException {
        Snapshot s = read(e.file());
        // Fails for an unreadable file or an invalid new name before anything on disk is touched.
        if (s == null || !validName(newName)) return false;
        s.name = newName.trim();
        Path target = file(s.name);
        if (!target.equals(e.file()) && Files.exists(target)) return false;
        // The new file is written before the old one is deleted, so a failed write leaves the
        // original in place.
        Files.writeString(target, GSON.toJson(s), StandardCharsets.UTF_8);
        if (!target.equals(e.file())) Files.deleteIfExists(e.file());
        return true;
    }

    public static void delete(Entry e) throws IOException { Files.deleteIfExists(e.file()); }

    // --- код для обмена ---

    public static String shareCode(Entry e) throws IOException {
        Snapshot s = read(e.file());
        if (s == null) throw new IOException("конфиг повреждён");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the GZIP stream here writes its trailer, and that must happen before the bytes
        // are read on the next line.
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(COMPACT.toJson(s).getBytes(StandardCharsets.UTF_8));
        }
        return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
    }

    /** Сохраняет конфиг из кода как новый. Возвращает его имя. */
    public static String importCode(String code) throws IOException {
        String c = code.trim();
        if (!c.startsWith(PREFIX)) throw new IOException("это не код конфига VibeLaunch");
        byte[] raw;
        try {
            raw = Base64.getUrlDecoder().decode(c.substring(PREFIX.length()));
        } catch (IllegalArgumentException ex) {
            throw new IOException("код повреждён");
        }
        String json;
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            // Decompresses at most 1 MiB (1 << 20 = 1,048,576 bytes), and anything beyond that is
            // cut off before parsing.
            byte[] data = gz.readNBytes(1 << 20);
            json = new String(data, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new IOException("код повреждён");
        }
        Snapshot s;
        try {
            s = COMPACT.fromJson(json, Snapshot.class);
        } catch (Exception ex) {
            throw new IOException("код повреждён");
        }
        if (s == null) throw new IOException("код пустой");
        if (s.version > VERSION) throw new IOException("конфиг из более новой версии клиента");
        // Makes sure every map is non-null before the snapshot is written.
        clean(s);
        // создаём конфиг под свободным именем, а не затираем одноимённый
        String base = (s.name != null && validName(s.name)) ? s.name.trim() : "Импорт";
        String name = base;
        int i = 2;
        while (Files.exists(file(name))) name = base + " " + i++;
        s.name = name;
        // The timestamp is reset so the imported config sorts to the top of list().
        s.created = System.currentTimeMillis();
        write(s);
        return name;
    }
}
