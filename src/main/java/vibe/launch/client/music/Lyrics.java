/*
 * Resolves time-stamped lyric lines for the playing track, answering at once from an in-memory map
 * and filling that map from a virtual thread. The background path first reads a per-track file in
 * the config directory, named by the SHA-1 of the normalized key. Failing that, it queries the
 * lyrics server with exact lookups and then a scored search, writes the result to the file (an
 * empty file for a miss) and parses it. Parsed results are either LRC timestamps or plain lines
 * spread evenly over the track's duration. Entries are only ever added to the map, never removed.
 */
package vibe.launch.client.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

/** Synced-lyric resolution (LRCLIB) with a persistent disk cache. The cache is content-addressed
 *  per track; cached misses are re-searched after a few days, while a young cached miss shows
 *  instantly instead of re-searching. */
public final class Lyrics {

    /**
     * timeMs is the offset from the start of the track, in milliseconds, at which text becomes the
     * current line.
     */
    public record Line(long timeMs, String text) {}

    /**
     * LOADING is empty while NONE holds one blank line, so a caller can tell "still fetching" from
     * "nothing found" by size.
     */
    public static final List<Line> LOADING = List.of();
    public static final List<Line> NONE = List.of(new Line(0, "")); // fetched, nothing found

    /** Re-search cached misses older than this. */
    private static final long TTL_MS = 3L * 24 * 60 * 60 * 1000;

    /**
     * Keyed by the lower-cased "title|artist" pair from clean; a value is LOADING until the
     * background load replaces it.
     */
    private static final Map<String, List<Line>> CACHE = new ConcurrentHashMap<>();
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    /**
     * Matches [mm:ss], [mm:ss.xx] or [mm:ss:xx]; group 3 is the optional fraction.
     */
    private static final Pattern LRC = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final String AGENT = "VibeLaunch/1.0 (FogSMP Minecraft client)";

    private Lyrics() {}

    /** Returns cached/loaded lyrics; kicks off a background fetch on miss. */
    public static List<Line> get(MediaSession.Track t) {
        // Example: title "Artist - Song (Official Video)" with artist "Artist - Topic" cleans to
        // ["Song", "Artist"] and key "song|artist".
        var at = clean(t.title(), t.artist());
        String key = (at[0] + "|" + at[1]).toLowerCase();
        List<Line> cached = CACHE.get(key);
        if (cached != null) return cached;
        // The placeholder goes in before the thread starts, so repeated calls during a fetch
        // return LOADING instead of starting more fetches.
        CACHE.put(key, LOADING);
        // A network failure makes load return NONE, which then stays in the map for the rest of
        // the run even though nothing is written to disk.
        Thread.ofVirtual().start(() -> CACHE.put(key, load(key, at[0], at[1], t.durationMs())));
        return LOADING;
    }

    /** Strips YouTube title noise and splits a "Artist - Title" title when present. */
    static String[] clean(String title, String artist) {
        String t = stripTitle(title == null ? "" : title);
        // Drops a trailing "- Topic", then one trailing "vevo", "official" or "music" word,
        // ignoring case.
        String a = artist == null ? "" : artist.replaceAll("(?i)\\s*-\\s*topic$", "").replaceAll("(?i)\\s*(vevo|official|music)$", "").trim();
        String[] split = splitArtist(t);
        // The split is used only if the artist is empty, absent from the title, or equal to the
        // split-off artist, and the split-off artist also contains or is contained in the given
        // artist; otherwise title and artist stay as given.
        if (split != null && (a.isEmpty() || !t.toLowerCase().contains(a.toLowerCase()) || split[1].equalsIgnoreCase(a))
                && (a.isEmpty() || split[1].toLowerCase().contains(a.toLowerCase()) || a.toLowerCase().contains(split[1].toLowerCase())))
            return new String[]{split[0], split[1]};
        return new String[]{t, a};
    }

    private static String stripTitle(String t) {
        // Removes bracketed groups holding promo words, bracketed prod/feat credits, trailing
        // "feat ..." text and anything after a pipe, then quote marks and hashtags, and finally
        // collapses runs of spaces.
        return t.replaceAll("(?i)\\s*[(\\[【][^)\\]】]*(official|video|lyric|audio|clip|mv|m/v|visuali[sz]er|hd|4k|remaster|live|клип|текст|премьера|караоке)[^)\\]】]*[)\\]】]", "")
                .replaceAll("(?i)\\s*[(\\[]\\s*(prod|feat|ft)\\.?[^)\\]]*[)\\]]", "")
                .replaceAll("(?i)\\s+(feat|ft)\\.?\\s+.*$", "")
                .replaceAll("(?i)\\s*[|｜].*$", "")
                .replaceAll("[«»\"“”]", "").replaceAll("#\\S+", "").replaceAll("\\s{2,}", " ").trim();
    }

    /** "Artist - Song" -> [title, artist], or null. */
    private static String[] splitArtist(String t) {
        // Separators are tried in this order and each is split at its first occurrence, so "A - B
        // - C" gives title "B - C" and artist "A".
        for (String sep : new String[]{" - ", " — ", " – ", " -- "}) {
            int i = t.indexOf(sep);
            // A separator at the very start or end gives no split.
            if (i > 0 && i + sep.length() < t.length())
                return new String[]{t.substring(i + sep.length()).trim(), t.substring(0, i).trim()};
        }
        return null;
    }

    private static String mainArtist(String a) {
        // Keeps the first name of a credit list, e.g. "A, B & C" becomes "A".
        return a.split("(?i)\\s*(,|&| x | feat\\.? | ft\\.? |\\bи\\b)\\s*")[0].trim();
    }

    private static List<Line> load(String key, String title, String artist, long durationMs) {
        Path file = cacheFile(key);
        try {
            // An empty file records an earlier miss. A non-blank file is used whatever its age.
            // Any read error falls through to the network.
            if (Files.exists(file)) {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                boolean fresh = System.currentTimeMillis() - Files.getLastModifiedTime(file).toMillis() < TTL_MS;
                if (!text.isBlank()) return parse(text, durationMs); // real hit, keep
                if (fresh) return NONE; // known miss, young -> show instantly
                // stale miss -> fall through and re-search (lyrics may exist now)
            }
        } catch (Exception ignored) {}

        String lrc;
        try { lrc = find(title, artist, durationMs); }
        catch (Exception e) { return NONE; } // network failure: show nothing, don't cache

        try {
            // A miss is stored as an empty file. Overwriting refreshes the modification time,
            // which restarts the TTL. Write errors are ignored and the result is still returned.
            Files.createDirectories(file.getParent());
            Files.writeString(file, lrc == null ? "" : lrc, StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
        return lrc == null ? NONE : parse(lrc, durationMs);
    }

    /** Tries several (title, artist) variants against LRCLIB with duration scoring and fuzzy
     *  reconciliation. Returns the best lyrics body (synced LRC text or a "#plain" block), or null. */
    private static String find(String title, String artist, long durationMs) throws Exception {
        // Variants in order: as given, main artist only, title split on its separator, and title
        // with bracketed parts removed. The same pair may be queried more than once.
        List<String[]> variants = new ArrayList<>();
        variants.add(new String[]{title, artist});
        if (!artist.isEmpty() && !mainArtist(artist).equals(artist)) variants.add(new String[]{title, mainArtist(artist)});
        String[] split = splitArtist(title);
        if (split != null) variants.add(new String[]{split[0], split[1]});
        String bare = title.replaceAll("\\s*[(\\[].*?[)\\]]", "").trim();
        if (!bare.equals(title) && !bare.isEmpty()) variants.add(new String[]{bare, artist});

        for (String[] v : variants) {
            if (v[0].isEmpty()) continue;
            var url = new StringBuilder(server() + "/api/get?track_name=").append(enc(v[0]));
            if (!v[1].isEmpty()) url.append("&artist_name=").append(enc(v[1]));
            // Duration is sent in whole seconds, e.g. 215400 ms becomes 215.
            if (durationMs > 0) url.append("&duration=").append(Math.round(durationMs / 1000.0));
            JsonObject got = request(url.toString());
            // A non-200 reply or one without lyrics yields null, so the next variant is tried.
            String lrc = lyricsOf(got);
            if (lrc != null) return lrc;
        }

        // Falls back to free-text search, scoring every result that has lyrics against the current
        // variant.
        String best = null; double bestScore = -1;
        for (String[] v : variants) {
            String q = (v[1].isEmpty() ? "" : v[1] + " ") + v[0];
            JsonArray found = requestArray(server() + "/api/search?q=" + enc(q.trim()));
            if (found == null) continue;
            for (JsonElement e : found) {
                JsonObject o = e.getAsJsonObject();
                String lrc = lyricsOf(o);
                if (lrc == null) continue;
                double score = 0;
                if (o.has("duration") && !o.get("duration").isJsonNull() && durationMs > 0) {
                    double diff = Math.abs(o.get("duration").getAsDouble() - durationMs / 1000.0);
                    // Duration off by d seconds scores 3 - d/3 up to 6 s (0 s gives 3, 6 s gives
                    // 1), 0.5 up to 20 s, and -2 beyond that.
                    score += diff <= 6 ? 3 - diff / 3 : diff <= 20 ? 0.5 : -2;
                }
                String name = o.has("trackName") && !o.get("trackName").isJsonNull() ? o.get("trackName").getAsString().toLowerCase() : "";
                if (name.contains(v[0].toLowerCase()) || v[0].toLowerCase().contains(name)) score += 2;
                // For example, 3 s off with a name match and synced lyrics scores 2 + 2 + 1 = 5.
                if (o.has("syncedLyrics") && !o.get("syncedLyrics").isJsonNull()) score += 1;
                if (score > bestScore) { bestScore = score; best = lrc; }
            }
            // A score of 4, such as an exact duration plus synced lyrics, ends the search early.
            if (bestScore >= 4) break;
        }
        // At least 1.5 is required; a name match alone (2) passes, and so does 20 s off plus
        // synced lyrics (0.5 + 1).
        return bestScore >= 1.5 ? best : null;
    }

    private static String lyricsOf(JsonObject o) {
        if (o == null) return null;
        // Synced lyrics win over plain. Plain text is tagged with a "#plain" first line so that
        // parse can route it to spread, also when it is read back from disk.
        if (o.has("syncedLyrics") && !o.get("syncedLyrics").isJsonNull() && !o.get("syncedLyrics").getAsString().isBlank())
            return o.get("syncedLyrics").getAsString();
        if (o.has("plainLyrics") && !o.get("plainLyrics").isJsonNull() && !o.get("plainLyrics").getAsString().isBlank())
            return "#plain\n" + o.get("plainLyrics").getAsString();
        return null;
    }

    /** Spreads unsynced lines evenly across the song so they scroll in step. */
    private static List<Line> spread(String plain, long durationMs) {
        List<String> lines = new ArrayList<>();
        for (String s : plain.split("\\r?\\n")) if (!s.isBlank() && !s.startsWith("#plain")) lines.add(s.trim());
        if (lines.isEmpty()) return NONE;
        // Without a known duration, 3.5 s is assumed per line.
        long total = durationMs > 0 ? durationMs : lines.size() * 3500L;
        // Lines sit between 6% and 90% of the track; for 200000 ms and 10 lines, start is 12000,
        // span is 168000, and line i falls at 12000 + 16800·i.
        long start = (long) (total * 0.06), span = (long) (total * 0.9) - start;
        List<Line> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) out.add(new Line(start + span * i / lines.size(), lines.get(i)));
        return out;
    }

    static List<Line> parse(String lrc, long durationMs) {
        return lrc.startsWith("#plain") ? spread(lrc, durationMs) : parse(lrc);
    }

    /** Parses an LRC body into time-sorted lines (multi-timestamp lines expanded). */
    static List<Line> parse(String lrc) {
        List<Line> out = new ArrayList<>();
        for (String raw : lrc.split("\\r?\\n")) {
            Matcher m = LRC.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Only timestamps that follow one another from the line start count, so
            // "[00:12][00:45]Hi" gives two entries for "Hi", and a line with no leading tag adds
            // nothing.
            while (m.find() && m.start() == end) { // consecutive leading timestamps only
                long ms = Long.parseLong(m.group(1)) * 60_000 + Long.parseLong(m.group(2)) * 1000;
                if (m.group(3) != null) {
                    String frac = (m.group(3) + "00").substring(0, 3); // .5 -> 500ms, .52 -> 520ms
                    ms += Long.parseLong(frac);
                }
                times.add(ms);
                end = m.end();
            }
            String text = raw.substring(end).trim();
            for (long t : times) out.add(new Line(t, text));
        }
        // List.sort is stable, so entries with equal times keep their file order while lines
        // expanded from several timestamps move to their place in time.
        out.sort((a, b) -> Long.compare(a.timeMs(), b.timeMs()));
        return out.isEmpty() ? NONE : out;
    }

    private static JsonObject request(String url) throws Exception {
        var r = HTTP.send(HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(10)).header("User-Agent", AGENT).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        // A body that is not a JSON object throws, which load turns into NONE.
        return r.statusCode() == 200 ? JsonParser.parseString(r.body()).getAsJsonObject() : null;
    }

    private static JsonArray requestArray(String url) throws Exception {
        var r = HTTP.send(HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(10)).header("User-Agent", AGENT).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        return r.statusCode() == 200 ? JsonParser.parseString(r.body()).getAsJsonArray() : null;
    }

    /** config.lyricsServer if set, otherwise LRCLIB. */
    private static String server() {
        String s = vibe.launch.client.VibeConfig.get().lyricsServer;
        // Trailing slashes are removed so that appending "/api/..." does not give a double slash.
        return s == null || s.isBlank() ? "https://lrclib.net" : s.trim().replaceAll("/+$", "");
    }

    private static String enc(String s) {
        // Form encoding turns spaces into "+".
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Path cacheFile(String key) {
        try {
            // A hex SHA-1 gives a fixed-length file name whatever characters the key holds; any
            // failure is rethrown unchecked.
            byte[] h = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            return FabricLoader.getInstance().getConfigDir().resolve("vibelaunch").resolve("lyrics")
                    .resolve(HexFormat.of().formatHex(h) + ".lrc");
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
